/*
 * Stand-in for the Baidu location SDK: one position found by LocationClient.
 */
package com.baidu.location;

/**
 * A position in plain GPS coordinates (WGS84) with the city name when the Geocoder knew it.
 */
public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;

	BDLocation(double latitude, double longitude, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The city, or null when no Geocoder could name it. */
	public String getCity() {
		return mCity;
	}
}
