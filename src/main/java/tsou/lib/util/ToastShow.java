package tsou.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts. One toast is reused, so a new message replaces the one still showing
 * instead of queueing behind it.
 */
public class ToastShow {

	private static ToastShow sInstance;

	private final Context mContext;

	private Toast mToast;

	public ToastShow(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	/** The toast helper of the application the context belongs to. */
	public static synchronized ToastShow getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new ToastShow(context);
		}
		return sInstance;
	}

	/** The message for a missing network connection. */
	public void show() {
		show("网络连接失败，请检查网络设置");
	}

	public void show(int resId) {
		show(mContext.getString(resId));
	}

	public void show(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
