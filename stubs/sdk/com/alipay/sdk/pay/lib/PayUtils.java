/*
 * Stand-in for the Alipay payment SDK: there is no payment service here, so no order is ever paid.
 */
package com.alipay.sdk.pay.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Pays an order. It never pays: every call reports the order as unpaid through the broadcast
 * "Broadcast_alipay" with the int extra "payState" 0, which the order lists listen for (1 would
 * mean paid).
 */
public class PayUtils {
	private final Activity mActivity;

	public PayUtils(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Reports the order as unpaid. The order data and the merchant's keys are not used, as there
	 * is nothing to send them to.
	 */
	public void pay(String subject, String body, String price, String outTradeNo,
			String partner, String seller, String rsaPrivate) {
		Intent intent = new Intent("Broadcast_alipay");
		intent.setPackage(mActivity.getPackageName());
		intent.putExtra("payState", 0);
		mActivity.sendBroadcast(intent);
	}
}
