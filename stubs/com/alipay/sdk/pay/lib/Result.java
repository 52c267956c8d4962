// Stand-in for com.alipay.sdk.pay.lib.Result of the Alipay demo: reads the status code out of
// a pay answer "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.pay.lib;

public class Result {
	private static final String KEY = "resultStatus={";
	private String resultStatus = "";

	public Result(String rawResult) {
		int start = rawResult.indexOf(KEY);
		if (start >= 0) {
			start += KEY.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf('}', start));
		}
	}

	/** "9000" paid, "8000" pending, anything else failed. */
	public String getResultStatus() {
		return resultStatus;
	}
}
