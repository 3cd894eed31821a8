/*
 * Stand-in for the Umeng social SDK: the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

/**
 * Sign-in platforms.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
