// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the payment service, which can't be had
// here). A billing stand-in: pay() opens no cashier and charges nothing; it answers unpaid (the
// user left the cashier, resultStatus 6001). Only a test's own call of setAnswerPaid(true) makes it
// answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sAnswerPaid = false;

	/** For tests only: whether pay() answers paid. Off unless a test turns it on. */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Runs the payment of the order (call it off the main thread).
	 *
	 * @return the result, "resultStatus={code};memo={text};result={text}"
	 */
	public String pay(String orderInfo) {
		if (sAnswerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
