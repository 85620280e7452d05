// Stand-in for the Alipay demo's result holder com.alipay.sdk.pay.demo.PayResult (part of the
// payment SDK's sample code, which can't be had here). It parses the string the stand-in PayTask
// returns, "resultStatus={code};memo={text};result={text}"; a missing part stays null.
package com.alipay.sdk.pay.demo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	private static final Pattern PART = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		while (m.find()) {
			// The Alipay demo class keeps memo and offers getMemo. Here memo is matched but
			// dropped.
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	/** The status code: 9000 paid, 8000 being confirmed, anything else not paid. */
	public String getResultStatus() {
		return resultStatus;
	}

	/** The signed result text of the payment. */
	public String getResult() {
		return result;
	}
}
