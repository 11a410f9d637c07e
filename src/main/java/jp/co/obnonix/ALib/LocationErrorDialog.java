/*
 * Runnable that shows the error message from GeoLocator in an alert titled as a location error.
 * Its close button sends the empty result through LocationErrorClickListener.
 */
package jp.co.obnonix.ALib;

import android.app.AlertDialog;

class LocationErrorDialog implements Runnable {

	final GeoLocator owner;
	final String message;

	LocationErrorDialog(GeoLocator owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(ALibJni.getContext())
				.setTitle("位置情報の取得エラー").setMessage(message)
				.setPositiveButton("閉じる", new LocationErrorClickListener(this))
				.create().show();
	}

}
