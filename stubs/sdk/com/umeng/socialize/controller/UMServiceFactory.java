/*
 * Stand-in for the Umeng social SDK: hands out the social service.
 */
package com.umeng.socialize.controller;

/**
 * Creates {@link UMSocialService} instances.
 */
public class UMServiceFactory {

	/** The descriptor names the service at the SDK's server, which the stand-in has not. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
