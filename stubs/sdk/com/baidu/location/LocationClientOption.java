/*
 * Stand-in for the Baidu location SDK: the options of LocationClient.
 */
package com.baidu.location;

/**
 * Options of the SDK's own positioning service. The stand-in client reads the device's last
 * known position, which none of these options affect, so the setters accept and drop them.
 */
public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
