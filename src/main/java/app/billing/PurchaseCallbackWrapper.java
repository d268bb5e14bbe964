/*
 * Wraps a caller's purchase callback so that results reported from any thread are replayed on the
 * libGDX render thread through PurchaseDispatchTask, which passes them to the manager's
 * dispatchPurchase.
 */
package app.billing;

import billing.BillingData;
import billing.BillingResultCode;

import app.purchase.PayCallback;
import app.purchase.PurchaseResultCallback;

import com.badlogic.gdx.Gdx;

class PurchaseCallbackWrapper implements PurchaseResultCallback {
  final PurchaseManager manager;
  final PurchaseResultCallback callback;
  PurchaseCallbackWrapper(PurchaseManager manager, PurchaseResultCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onPurchaseResult(BillingData result, boolean success, BillingResultCode errorCode, String message,
                               PayCallback listener) {
    // The result is queued for the next frame; this method never invokes the wrapped callback
    // directly.
    Gdx.app.postRunnable(new PurchaseDispatchTask(this, result, success, errorCode, message, listener));
  }
}
