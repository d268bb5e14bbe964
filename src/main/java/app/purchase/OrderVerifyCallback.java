/*
 * Receives the billing data of a verified order, along with a PayCallback for reporting the
 * payment result.
 */
package app.purchase;

import billing.BillingData;

public interface OrderVerifyCallback
{
    void onOrderVerified(BillingData data, PayCallback payCallback);
}
