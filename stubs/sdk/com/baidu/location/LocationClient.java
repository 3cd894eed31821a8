/*
 * Stand-in for the Baidu location SDK: a client that hands the device's last known position,
 * taken from Android's LocationManager, to its listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the newest last known position of any location provider and reports it to the
 * registered listeners on the main thread. Nothing is reported when no provider knows a position
 * (or the app may not read it). start() only switches the client on; requestLocation() asks for
 * one position, and with a scan span of a second or more the client asks again after each span
 * while it is started, as the SDK locates periodically. stop() drops a position that has not been
 * reported yet and ends the periodic positioning.
 */
public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private int mScanSpan;
	private final Runnable mNextScan = new Runnable() {
		@Override
		public void run() {
			requestLocation();
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Of the options, which steer the SDK's own positioning service, the stand-in keeps the scan
	 * span.
	 */
	public void setLocOption(LocationClientOption option) {
		mScanSpan = option.getScanSpan();
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mNextScan);
	}

	/**
	 * Looks the position up on a worker thread, as the Geocoder may wait on the network, and
	 * reports it on the main thread if the client is still started by then.
	 */
	public void requestLocation() {
		if (!mStarted)
			return;
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = lastKnownLocation();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mStarted)
							return;
						if (location != null) {
							for (BDLocationListener listener : mListeners) {
								listener.onReceiveLocation(location);
							}
						}
						if (mStarted && mScanSpan >= 1000) {
							mHandler.removeCallbacks(mNextScan);
							mHandler.postDelayed(mNextScan, mScanSpan);
						}
					}
				});
			}
		}.start();
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// The user has not granted the location permission.
				continue;
			}
			if (location != null
					&& (newest == null || location.getTime() > newest.getTime()))
				newest = location;
		}
		if (newest == null)
			return null;
		return new BDLocation(newest.getLatitude(), newest.getLongitude(),
				cityOf(newest));
	}

	/** The city name in Chinese, as the app shows and sends it, or null when unknown. */
	private String cityOf(Location location) {
		if (!Geocoder.isPresent())
			return null;
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty())
				return addresses.get(0).getLocality();
		} catch (IOException e) {
			// No network or no geocoding service: the city stays unknown.
		}
		return null;
	}
}
