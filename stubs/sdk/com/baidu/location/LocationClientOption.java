/*
 * Stand-in for the Baidu location SDK: the options of LocationClient.
 */
package com.baidu.location;

/**
 * Options of the SDK's own positioning service. The stand-in client reads the device's last
 * known position, which none of these options but the scan span affect, so the other setters
 * accept and drop them.
 */
public class LocationClientOption {
	private int mScanSpan;

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	/** Milliseconds between two positionings while the client is started; below 1000 only on request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
