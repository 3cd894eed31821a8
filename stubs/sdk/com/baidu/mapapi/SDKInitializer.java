/*
 * Stand-in for the Baidu map SDK: only the start-up call the application makes. The stand-in
 * location client needs no native libraries or keys, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up hook of the map SDK; does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
