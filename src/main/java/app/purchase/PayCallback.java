/*
 * Receives billing data and whether its verification succeeded;
 * PurchaseResultHandler.notifyPurchase is one caller.
 */
package app.purchase;

import billing.BillingData;

public interface PayCallback
{

    void onPayResult(BillingData data, boolean verifySuccess);
}
