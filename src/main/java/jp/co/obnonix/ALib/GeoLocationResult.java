/*
 * Holds one location fix and its prefecture name, which stays empty until reverse geocoding fills
 * it.
 */
package jp.co.obnonix.ALib;

public class GeoLocationResult {
	double latitude;
	double longitude;
	String prefecture;

	GeoLocationResult(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
		prefecture = "";
	}
}
