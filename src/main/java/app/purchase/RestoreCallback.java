/*
 * Receives a restored purchase's billing data, with a PayCallback for reporting the verification
 * result.
 */
package app.purchase;

import billing.BillingData;

public interface RestoreCallback
{
    void onRestore(BillingData purchased, PayCallback payCallback);
}
