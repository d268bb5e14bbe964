/*
 * Routes a purchase result by its success flag. On success, notifyPurchase runs the subclass's
 * verify and hands that boolean to the PayCallback when one is given. On failure, the billing
 * data, error code and message are only logged through Gdx.app.log under the tag PurchaseResult,
 * and the PayCallback is not called.
 */
package app.purchase;

import billing.BillingData;
import billing.BillingResultCode;

import com.badlogic.gdx.Gdx;

public abstract class PurchaseResultHandler implements PurchaseResultCallback
{
    @Override
    public void onPurchaseResult(BillingData data, boolean success, BillingResultCode errorCode, String errorMessage,
                                 PayCallback payCallback)
    {
        if (success)
        {
            notifyPurchase(data, payCallback);
        }
        else
        {
            logFailure(data, errorCode, errorMessage);
        }
    }

    public boolean notifyPurchase(final BillingData data, final PayCallback payCallback)
    {
        boolean success = verify(data);
        if (payCallback != null)
        {
            payCallback.onPayResult(data, success);
        }
        // The verify result is returned even when payCallback is null, so callers can act on it
        // without a callback.
        return success;
    }

    public void logFailure(BillingData data, BillingResultCode errorCode, String errorMessage)
    {
        Gdx.app.log("PurchaseResult", "Billing[" + data + "]states[" + errorCode + "]\nMSG:" +
                errorMessage);
    }

    public abstract boolean verify(BillingData data);

}
