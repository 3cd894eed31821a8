/*
 * Stand-in for the Tencent QQ sign-in SDK: there is no QQ to sign in with, so a sign-in ends as
 * cancelled and there is never a session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ sign-in. Without QQ, no session is ever valid.
 */
public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	/** Reports onCancel at once: the sign-in did not happen. */
	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	/** There is no session to end. */
	public void logout(Context context) {
	}

	/** No QQ screen is ever started, so no result belongs to it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
