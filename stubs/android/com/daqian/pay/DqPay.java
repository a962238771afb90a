/* Stand-in for the pay SDK that Order.PayType.dq_pay names ("大钱SDK支付"), a billing service that no registry
 * serves and that is not rebuilt: it takes a payment serial and its amount and answers a result code and message.
 * It answers unpaid unless a test's own call sets it to pay. */
package com.daqian.pay;

public class DqPay {

	private static boolean paying;

	/** For a test's own call only: whether the payments that follow go through. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** Pays the serial's amount; result[0] is the result code (10000 when it went through), result[1] its message. */
	public static String[] pay(String orderSeqNo, String amount) {
		return paying ? new String[] { "10000", "支付成功" } : new String[] { "10001", "用户未支付" };
	}
}
