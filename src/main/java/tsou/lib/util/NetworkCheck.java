package tsou.lib.util;

import android.content.Context;

/**
 * Checks the network when a load came back empty or failed, and tells the user when there is no
 * connection.
 */
public class NetworkCheck {

	public NetworkCheck(Context context) {
		if (!Utils.isConnect(context)) {
			ToastShow.getInstance(context).show();
		}
	}
}
