/*
 * Runnable that shows a dismiss-only alert saying the LINE app has not been activated.
 */
package jp.co.obnonix.ALib;

import android.app.AlertDialog;
import android.content.Context;

final class LineNotActivatedDialog implements Runnable {
	final Context context;

	LineNotActivatedDialog(final Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(context).setMessage("LINEアプリがアクティブにされていません").setPositiveButton("閉じる",null).create().show();
	}
}
