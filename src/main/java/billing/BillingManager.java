/*
 * Holds shared billing state: two concurrent maps keyed by string, one of orders and one of
 * pending flags, plus a busy flag. Status messages go to an error reporter. Order notices use its
 * error display, while confirmations and step status updates both use its warning display. The
 * public static strings name billing steps and tags.
 */
package billing;

import java.util.concurrent.ConcurrentHashMap;

import app.purchase.ErrorReporter;

public class BillingManager {
	final ErrorReporter listener;
	/**
	 * The getters hand out these live maps, so every caller shares and mutates the same instances.
	 */
	ConcurrentHashMap<String, BillingData> orders = new ConcurrentHashMap<String, BillingData>();
	ConcurrentHashMap<String, Boolean> pendingFlags = new ConcurrentHashMap<String, Boolean>();

	public static String STEP_CONNECT = "Link To Google";
	public static String STEP_SYNC_PRODUCTS = "Sync Products";
	public static String STEP_QUERY_PURCHASES = "Query Purchases";
	public static String checkConfirms = "Check Confirms";
	public static String endTask = "END";
	public static String billingTag = "Billing";
	public static String consumeProducts = "Consume Products";
	public static String pendingTag = "Pending";
	boolean busy;

	public BillingManager(ErrorReporter listener) {
		super();
		this.listener = listener;
	}

	public ConcurrentHashMap<String, Boolean> getPendingFlags() {
		return pendingFlags;
	}

	public ConcurrentHashMap<String, BillingData> getOrders() {
		return orders;
	}

	public boolean isBusy() {
		return busy;
	}

	public void notifyOrder(boolean ok, String message, String shortStr) {
		listener.showError(ok, message, shortStr);
	}

	public void notifyConfirm(boolean ok, String message, String shortStr) {
		listener.showWarning(ok, message, shortStr);
	}

	/**
	 * A platform's step status; reported like a confirmation.
	 */
	public void updateStatus(boolean ok, String message, String shortStr) {
		notifyConfirm(ok, message, shortStr);
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

}
