/*
 * Stand-in for the Umeng social SDK: sign-in with Sina Weibo and WeChat. There is no such service
 * here, so no sign-in happens; sign-outs succeed, as there is nothing to sign out of.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Sign-in and sign-out with the social platforms. Every call reports at once, on the caller's
 * thread.
 */
public class UMSocialService {
	/** Status of a finished call. */
	private static final int STATUS_OK = 200;
	/** Status of a call that got nothing. */
	private static final int STATUS_NO_SERVICE = -1;

	UMSocialService() {
	}

	/** Reports onStart, then onError: the platform cannot be reached to sign in. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		listener.onError(new SocializeException("无法连接" + platform + "授权服务"), platform);
	}

	/** Reports onStart, then onComplete without data: there is no signed-in account. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_NO_SERVICE, null);
	}

	/** Reports onStart, then onComplete with 200: no sign-in of the platform remains. */
	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_OK, null);
	}

	/** Reports onStart, then onComplete with 200: the user is signed out. */
	public void loginout(Context context, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_OK, null);
	}
}
