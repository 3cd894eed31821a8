/*
 * Stand-in for the WeChat open SDK: the app cannot talk to a WeChat app, so to it no WeChat app is
 * installed on this phone.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the link to the WeChat app.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
