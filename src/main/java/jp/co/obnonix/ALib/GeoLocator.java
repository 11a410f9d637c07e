/*
 * Gets one device location and its prefecture for a native caller identified by callbackId.
 * startLocating checks the location service, the geocoder and the allowed providers, then posts a
 * single-update request and a timeout to the shared handler. The first fix to reach
 * onLocationReceived wins through the locating flag, which the timeout also clears, and that fix
 * goes to ReverseGeocodeTask. Failures go through showError, whose dialog reports 0.0, 0.0 and an
 * empty prefecture when closed.
 */
package jp.co.obnonix.ALib;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

public class GeoLocator {
	private static final String LOG_TAG = "GeoLocationUtil";

	LocationManager locationManager;
	LocationListener locationListener;
	private int timeoutMillis;
	int callbackId;

	/**
	 * True from startLocating until a fix or the timeout claims the request. Whichever clears it
	 * first decides the outcome.
	 */
	boolean locating;

	public static final int RESULT_UNKNOWN = 0;

	public static final int ERROR_NO_LOCATION_SERVICE = 1;
	public static final int ERROR_NO_GEOCODER = 2;
	public static final int ERROR_LOCATION_DISABLED = 3;
	public static final int ERROR_TIMEOUT = 4;
	public static final int ERROR_NO_PREFECTURE = 5;
	public static final int ERROR_LOCATION_UNAVAILABLE = 6;

	public GeoLocator(int callbackId, int timeoutMillis) {
		this.callbackId = callbackId;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Returns true only when both the request and the timeout were posted. Each failure path shows
	 * its error dialog and returns false.
	 */
	boolean startLocating() {
		boolean result = false;
		locating = true;
		locationManager = (LocationManager) ALibJni.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			AppLog.error(LOG_TAG, "Location service is not exist.");
			showError(ERROR_NO_LOCATION_SERVICE);
		} else if (!Geocoder.isPresent()) {
			AppLog.error(LOG_TAG, "Geocoder is not presented.");
			showError(ERROR_NO_GEOCODER);
		} else {
			String provider = Settings.Secure.getString(
					ALibJni.getContext().getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			boolean accessGPS = false;
			// The allowed-providers setting is a comma-separated list, so a substring search tells
			// whether gps or network appears. For example, "gps,network" enables both.
			if (provider.indexOf(LocationManager.GPS_PROVIDER, 0) >= 0) {
				accessGPS = true;
			}
			boolean accessNet = false;
			if (provider.indexOf(LocationManager.NETWORK_PROVIDER, 0) >= 0) {
				accessNet = true;
			}

			if ((accessGPS == false) && (accessNet == false)) {
				showError(ERROR_LOCATION_DISABLED);
			} else {
				// The listener must exist before the request runnable runs, because that runnable
				// reads it from this object.
				locationListener = new LocationUpdateListener(this);
				ALibJni.getHandler().post(
						new LocationRequestRunnable(this, accessGPS, accessNet));
				ALibJni.getHandler().postDelayed(
						new LocationTimeoutRunnable(this), timeoutMillis);
				result = true;
			}
		}
		return result;
	}

	void onLocationReceived(Location location) {
		if (locating) {
			locating = false;
			// You need to unregister listener
			locationManager.removeUpdates(locationListener);

			double lat = location.getLatitude();
			double lng = location.getLongitude();
			AppLog.info(LOG_TAG, "(lat,lng) = " + lat + "," + lng);
			new ReverseGeocodeTask(this, callbackId)
					.execute(new GeoLocationResult(lat, lng));
		}
	}

	public void showError(int errorCode) {
		// An unknown code leaves the message empty but still posts the dialog.
		String message = "";

		switch (errorCode) {
		case ERROR_NO_LOCATION_SERVICE:
			message = "お使いの端末の位置情報機能が有効でないか存在しません。";
			break;
		case ERROR_NO_GEOCODER:
			message = "お使いの端末の位置情報機能が有効でないか存在しません。";
			break;
		case ERROR_LOCATION_DISABLED:
			message = "お使いの端末の位置情報の使用設定が無効になっています。\n位置情報の使用設定を有効にした上で再度実行してください。";
			break;
		case ERROR_TIMEOUT:
			message = "位置情報の取得がタイムアウトしました。通信状況を見直して再度実行してください。";
			break;
		case ERROR_NO_PREFECTURE:
			message = "県名の取得に失敗しました。";
			break;
		case ERROR_LOCATION_UNAVAILABLE:
			message = "お使いの端末の位置情報サービスが無効です。端末の再起動することで直る場合があります。";
			break;
		}

		ALibJni.getHandler().post(new LocationErrorDialog(this, message));
	}

}
