// Stands in for the Alipay app (a billing service): it takes the signed order string and answers as
// that app would. No payment happens: the answer is "user cancelled" unless a test sets paid.
package stubs;

public class AlipayStandIn {
	public static boolean paid = false;
	// the order string last handed over
	public static String lastOrder;

	public static String pay(String orderInfo) {
		lastOrder = orderInfo;
		return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
