/*
 * Stand-in for the Tencent QQ sign-in SDK: told how a sign-in went.
 */
package com.tencent.tauth;

/**
 * Told how a QQ sign-in ended.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
