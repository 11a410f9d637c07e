/*
 * Runnable that shows a dismiss-only alert saying the LINE app is not installed, meant to be
 * posted to a handler.
 */
package jp.co.obnonix.ALib;

import android.app.AlertDialog;
import android.content.Context;

final class LineNotInstalledDialog implements Runnable {
	final Context context;

	LineNotInstalledDialog(final Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(context).setMessage("LINEアプリがインストールされていません").setPositiveButton("閉じる",null).create().show();
	}

}
