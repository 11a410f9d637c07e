/*
 * Asks each enabled provider, GPS and network, for one location update, and both feed the same
 * listener. Looper.myLooper() is the looper of the thread running this, so callbacks arrive on the
 * handler's thread. With both providers on, GeoLocator keeps only the first fix.
 */
package jp.co.obnonix.ALib;

import android.location.LocationManager;
import android.os.Looper;

class LocationRequestRunnable implements Runnable {

	final GeoLocator owner;
	final boolean gpsEnabled;
	final boolean networkEnabled;

	LocationRequestRunnable(GeoLocator owner, boolean gpsEnabled, boolean networkEnabled) {
		this.owner = owner;
		this.gpsEnabled = gpsEnabled;
		this.networkEnabled = networkEnabled;
	}

	@Override
	public void run() {
		if (gpsEnabled) {
			owner.locationManager.requestSingleUpdate(
					LocationManager.GPS_PROVIDER,
					owner.locationListener,
					Looper.myLooper()
				);
		}
		if (networkEnabled) {
			owner.locationManager.requestSingleUpdate(
					LocationManager.NETWORK_PROVIDER,
					owner.locationListener,
					Looper.myLooper()
				);
		}
	}
}
