/*
 * Callback that receives an order's billing data once the order completes.
 */
package app.purchase;

import billing.BillingData;

public interface OrderCallback
{
    void onOrderComplete(BillingData order);
}
