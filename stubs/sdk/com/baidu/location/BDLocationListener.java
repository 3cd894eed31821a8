/*
 * Stand-in for the Baidu location SDK: the listener that LocationClient reports positions to.
 */
package com.baidu.location;

/**
 * Receives the positions found by {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Never called by the stand-in client, which finds no points of interest. */
	void onReceivePoi(BDLocation poiLocation);
}
