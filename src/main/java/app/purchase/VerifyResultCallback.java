/*
 * Receives a verification outcome: billing data, a success flag, a skipKonsum flag and a message.
 */
package app.purchase;

import billing.BillingData;

public interface VerifyResultCallback
{
    void onVerifyResult(BillingData data, boolean success, boolean skipKonsum, String message);
}
