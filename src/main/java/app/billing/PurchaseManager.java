/*
 * Base class a game extends to run purchases. The constructor builds a PurchaseConfig whose
 * network check, user id and logger call back into the subclass, plus a PurchaseHelper that shares
 * it. start begins a restore query with this object as the reporter. purchase wraps the caller's
 * callback so results arrive on the render thread after the waiting dialog is hidden. Reporter
 * events are also posted to the render thread: showError and onResult reach onPlatformReady, while
 * showWarning and onProgress reach onPlatformError.
 */
package app.billing;

import billing.BillingData;
import billing.BillingResultCode;

import app.purchase.ErrorReporter;
import app.purchase.LogCallback;
import app.purchase.PayCallback;
import app.purchase.PurchaseResultCallback;
import app.purchase.Task;

import com.badlogic.gdx.Gdx;

public abstract class PurchaseManager implements LogCallback, ErrorReporter {
  protected PurchaseConfig config;
  protected PurchaseHelper helper;

  public PurchaseManager() {
    config = new PurchaseConfig();
    config.setNetworkChecker(new Task<Boolean>() {
        @Override
        public Boolean call() {
          return isNetworkReady();
        }
    }).setUserIdProvider(new Task<String>() {
        @Override
        public String call() {
          return getUserId();
        }
    }).setLogger(this);
    helper = new PurchaseHelper(config);
  }

  protected void dispatchPurchase(PurchaseResultCallback callback, BillingData result,
   boolean success, BillingResultCode errorCode, String message, PayCallback listener
  ) {
    // Hidden before the callback runs, so the dialog is gone by the time the caller reacts to the
    // result.
    hideWaitingDialog();
    callback.onPurchaseResult(result, success, errorCode, message, listener);
  }

  public void start() {
    beforeStart();
    helper.startQuery(this);
  }

  @Override
  public void onResult(boolean ok,final String title, final String message) {
      // Posted so that subclass UI code runs on the render thread, whichever thread reported.
      Gdx.app.postRunnable(new Runnable() {
          @Override
          public void run() {
              onPlatformReady(ok, title, message);
          }
      });

  }


    @Override
    public void onProgress(boolean ok, final String title, final String message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                onPlatformError(ok, title, message);
            }
        });
    }

  /** An order outcome is the task's result. */
  @Override
  public void showError(boolean ok, String title, String message) {
      onResult(ok, title, message);
  }

  /** A confirmation is a step of the task. */
  @Override
  public void showWarning(boolean ok, String title, String message) {
      onProgress(ok, title, message);
  }

  public void purchase(String productId,final PurchaseResultCallback callback) {
    beforePurchase();
    helper.startPurchase(productId, new PurchaseCallbackWrapper(this, callback));
  }

  protected abstract void beforePurchase();
  
  protected abstract void beforeStart();
  
  protected abstract void hideWaitingDialog();
  
  protected abstract boolean isNetworkReady();

  protected abstract String getUserId();
  
  protected abstract void onPlatformReady(boolean ok, String title, String message);
  
  protected abstract void onPlatformError(boolean ok, String title, String message);
}
