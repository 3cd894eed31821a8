/*
 * Stand-in for the Umeng social SDK's WeChat part: adds WeChat to the social service.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * WeChat for the social service. The stand-in service signs in with no platform, so adding it
 * changes nothing.
 */
public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
