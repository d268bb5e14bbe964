/*
 * Carries one purchase result captured by PurchaseCallbackWrapper and, when run on the render
 * thread, passes it with the wrapped callback to PurchaseManager.dispatchPurchase.
 */
package app.billing;

import billing.BillingData;
import billing.BillingResultCode;

import app.purchase.PayCallback;

class PurchaseDispatchTask implements Runnable {
    final PurchaseCallbackWrapper wrapper;
    final BillingData data;
    final boolean success;
    final BillingResultCode errorCode;
    final String message;
    final PayCallback listener;

    PurchaseDispatchTask(PurchaseCallbackWrapper wrapper, BillingData data, boolean success, BillingResultCode errorCode, String message, PayCallback listener) {
        this.wrapper = wrapper;
        this.data = data;
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Goes through the manager rather than calling the callback, so the waiting dialog is
        // hidden first.
        wrapper.manager.dispatchPurchase(wrapper.callback, data, success, errorCode, message, listener);
    }
}
