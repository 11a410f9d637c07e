/*
 * Turns a located latitude and longitude into a prefecture name and hands all three values to the
 * native callback. reverseGeocode runs on the worker thread. onGeocodeResult runs on the main
 * thread, and only when the task was not cancelled. Lookup failures show a GeoLocator error and
 * cancel the task instead.
 */
package jp.co.obnonix.ALib;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<GeoLocationResult, Integer, GeoLocationResult> {
	private static final String LOG_TAG = "GeocoderTask";
	private int callbackId;
	private GeoLocator owner;

	@Override
	protected GeoLocationResult doInBackground(GeoLocationResult... param) {
		return reverseGeocode(param);
	}

	@Override
	protected void onPostExecute(GeoLocationResult result) {
		onGeocodeResult(result);
	}

	ReverseGeocodeTask(GeoLocator owner, int callbackId){
		this.owner = owner;
		this.callbackId = callbackId;
	}

	protected GeoLocationResult reverseGeocode(GeoLocationResult... param) {
		GeoLocationResult result = param[0];
		String prefecture = "";

		// Locale.JAPAN asks the geocoder for address names in Japanese.
		Geocoder geocoder = new Geocoder(ALibJni.getContext(), Locale.JAPAN);

		try {
			// At most one address is requested. Null when nothing matches or no backend service
			// is there.
			List<Address> addressList = geocoder.getFromLocation(result.latitude, result.longitude, 1);

			if (addressList != null && !addressList.isEmpty()) {
				Address address = addressList.get(0);

				// The admin area is the first-level division, which is a prefecture for Japanese
				// addresses. It can be null, and onGeocodeResult then sends an empty string.
				prefecture = address.getAdminArea();
			} else {
				AppLog.debug(LOG_TAG, "Fail Geocoding");
				// Closing this error dialog reports 0.0, 0.0. Cancelled, the task skips
				// onGeocodeResult, so the game gets that one result alone.
				owner.showError(GeoLocator.ERROR_NO_PREFECTURE);
				cancel(false);
			}
		} catch (IOException e) {
			AppLog.error(LOG_TAG, "Location service not Available.");
			owner.showError(GeoLocator.ERROR_LOCATION_UNAVAILABLE);
			cancel(false);
		}

		result.prefecture = prefecture;

		return result;
	}

	protected void onGeocodeResult(GeoLocationResult result) {
		AppLog.info(LOG_TAG, String.format("lat = %f : lng = %f : pref = %s",
				result.latitude,
				result.longitude,
				result.prefecture));

		// A null or empty prefecture is sent as "", so the native side never receives null from
		// here.
		if (result.prefecture != null && !result.prefecture.isEmpty()){
			ALibJni.callGeoLocationResult(callbackId, result.latitude, result.longitude, result.prefecture);
		}
		else{
			ALibJni.callGeoLocationResult(callbackId, result.latitude, result.longitude, "");
		}

		super.onPostExecute(result);
	}
}
