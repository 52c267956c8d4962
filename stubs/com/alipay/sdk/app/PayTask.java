// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (the billing service). It takes no
// payment: pay answers "cancelled by the user" unless a test has set another answer with setPayResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
	private static String payResult = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the answer of the following pay calls; null restores the unpaid answer. */
	public static void setPayResult(String result) {
		payResult = result == null ? UNPAID : result;
	}

	public String pay(String payInfo) {
		return payResult;
	}

	/**
	 * Fixed false here; the real call checks whether an Alipay account is present.
	 */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "PayTask stand-in 1.0";
	}
}
