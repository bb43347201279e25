// Stand-in for the payment SDKs (billing services, not rebuilt): answers unpaid unless a test says otherwise.
package payment;

public class PaymentStandIn {

	private static volatile boolean answerPaid = false;

	/**
	 * Answers whether the order was paid: false, unless a test has called setAnswerPaid(true).
	 */
	public static boolean pay(String channel, String orderCode, float amount) {
		// The channel, order code and amount are ignored, so every call gets the same answer:
		// false until setAnswerPaid(true) is called. A real payment service would answer for the
		// order it is given.
		return answerPaid;
	}

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

}
