/*
 * Stand-in for the WeChat open SDK: the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The link to the WeChat app.
 */
public interface IWXAPI {
	boolean isWXAppInstalled();
}
