// Stands in for the UnionPay payment plugin (a billing service): it takes the transaction number and
// answers as the plugin would. No payment happens: the answer is "cancel" unless a test sets paid.
package stubs;

public class UnionpayStandIn {
	public static boolean paid = false;
	// the transaction number last handed over
	public static String lastTn;

	public static String startPay(String tn, String mode) {
		lastTn = tn;
		return paid ? "success" : "cancel";
	}
}
