/*
 * Stand-in for the Umeng SNS share SDK: shares a text through Android's share chooser instead of
 * the SDK's own share screens.
 */
package com.umeng.api.sns;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a text to the apps that can share it.
 */
public class UMSnsService {

	/** How a share ended. */
	public enum RETURN_STATUS {
		UPDATED
	}

	/** Where a share went. */
	public enum SHARE_TO {
		/** Android's share chooser, which lets the user pick the app. */
		CHOOSER
	}

	/** Told how a share ended. */
	public interface DataSendCallbackListener {
		void onDataSendFinished(RETURN_STATUS status, SHARE_TO shareTo);

		void onDataSendFailedWithException(UMSNSException exception, SHARE_TO shareTo);
	}

	/**
	 * Opens Android's share chooser with the text (plain text) and reports UPDATED to the
	 * listener, which may be null, once the chooser is open.
	 */
	public static void share(Context context, String text, DataSendCallbackListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享到"));
		if (listener != null)
			listener.onDataSendFinished(RETURN_STATUS.UPDATED, SHARE_TO.CHOOSER);
	}
}
