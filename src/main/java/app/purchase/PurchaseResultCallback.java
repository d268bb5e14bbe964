/*
 * Receives a purchase outcome: billing data, a success flag, an error code and message, and a
 * PayCallback to forward the verification result to.
 */
package app.purchase;

import billing.BillingData;
import billing.BillingResultCode;

public interface PurchaseResultCallback
{
    void onPurchaseResult(BillingData data,
            boolean success,
            BillingResultCode errorCode,
            String errorMessage,
            PayCallback payCallback);
}
