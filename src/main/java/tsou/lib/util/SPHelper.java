package tsou.lib.util;

import android.content.Context;

/**
 * Keeps the QQ login (open id and access token) in the preferences.
 */
public class SPHelper {

	private static final String PREF_NAME = "qq_login";

	public static void setOpenId(Context context, String openId) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("openid", openId).commit();
	}

	public static void setAccessToken(Context context, String accessToken) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString("access_token", accessToken).commit();
	}
}
