/*
 * Does no filtering of its own, so every fix, including repeated ones, reaches the owner's
 * onLocationReceived.
 */
package jp.co.obnonix.ALib;

import android.location.Location;
import android.location.LocationListener;

/** Hands each location to its GeoLocator. */
class LocationUpdateListener implements LocationListener {

	/**
	 * The GeoLocator that receives every update, fixed at construction.
	 */
	final GeoLocator owner;

	LocationUpdateListener(GeoLocator owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.onLocationReceived(location);
	}
}
