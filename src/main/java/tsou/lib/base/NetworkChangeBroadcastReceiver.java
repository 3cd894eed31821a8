package tsou.lib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

import tsou.lib.config.TsouConfig;
import tsou.lib.util.MyPreference;
import tsou.notification.TsouNotificationService;

/**
 * Starts the push service again when the network comes back, if push is on (the same rule as at
 * start-up in AppStart).
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The push state handed to TsouNotificationService: the ids of the messages already shown (a
	 * set of Strings), or null before the service first ran. AppStart keeps it in the file
	 * "NotifyData", from which a new process takes it up again.
	 */
	public static Serializable sIntentData = TsouApplication.sTsouApplication == null ? null
			: TsouApplication.sTsouApplication.readObject("NotifyData");

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return;
		}
		boolean pushOn = new MyPreference(context).ispushopen;
		if (TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING && !TsouConfig.SETTING_IS_PUSH_DEFAULT) {
			pushOn = false;
		}
		if (pushOn) {
			context.startService(TsouNotificationService.getStartIntent(context, sIntentData));
		}
	}
}
