/*
 * Keeps the activity passed to register in a package-visible field so other classes in this
 * package can read it.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;

/** ALibを使うアクティビティを保持する */
public class ALibHelper {
	Activity activity;

	public void register(Activity activity) {
		this.activity = activity;
	}
}
