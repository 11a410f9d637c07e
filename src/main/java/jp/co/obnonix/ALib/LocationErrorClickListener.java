/*
 * Closing the location error dialog reports a failed lookup to the native callback as 0.0, 0.0 and
 * an empty prefecture.
 */
package jp.co.obnonix.ALib;

import android.content.DialogInterface;

class LocationErrorClickListener implements DialogInterface.OnClickListener {

	final LocationErrorDialog errorDialog;

	LocationErrorClickListener(LocationErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ALibJni.callGeoLocationResult(errorDialog.owner.callbackId,
				0.0, 0.0, "");
	}

}
