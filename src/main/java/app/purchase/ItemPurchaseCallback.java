/*
 * Callback that receives a purchased item's billing data, its purchase config and a callback for
 * the verification result.
 */
package app.purchase;

import app.billing.PurchaseConfig;

import billing.BillingData;

public interface ItemPurchaseCallback
{
    void onItemPurchase(BillingData data, PurchaseConfig config, VerifyResultCallback verifyCallback);
}
