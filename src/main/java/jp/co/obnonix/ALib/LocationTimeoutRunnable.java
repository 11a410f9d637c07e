/*
 * Once the timeout fires, stops updates and, if no fix has arrived yet, clears locating and shows
 * the timeout error.
 */
package jp.co.obnonix.ALib;

class LocationTimeoutRunnable implements Runnable {

	final GeoLocator owner;

	LocationTimeoutRunnable(GeoLocator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.locationManager.removeUpdates(owner.locationListener);
		if (owner.locating) {
			owner.locating = false;
			owner.showError(GeoLocator.ERROR_TIMEOUT);
		}
	}

}
