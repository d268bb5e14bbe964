/*
 * Holds the settings and hooks shared by PurchaseHelper and PurchaseManager: the product catalogue
 * keyed by product id, the confirm mode, and optional callbacks for results, logging, restore
 * delivery, network checks and user id. Setters return this so that they can be chained, and the
 * notify, log and network helpers treat a missing hook as a no-op.
 */
package app.billing;

import billing.BillingData;
import billing.BillingItem;
import billing.ConfirmType;

import app.purchase.ErrorReporter;
import app.purchase.ItemPurchaseCallback;
import app.purchase.LogCallback;
import app.purchase.OrderCallback;
import app.purchase.RestoreCallback;
import app.purchase.Task;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class PurchaseConfig {
  protected OrderCallback resultListener;
  protected ItemPurchaseCallback store;
  /**
   * Keyed by productId, so adding a second item with the same id replaces the first.
   */
  protected Map<String, BillingItem> products = new HashMap<>();
  protected LogCallback logger;
  protected RestoreCallback handler;
  /**
   * Any mode other than ServerConfirm makes PurchaseHelper.verifyOrder report immediate success
   * without asking the store hook.
   */
  protected ConfirmType confirmMode =  ConfirmType.NoneConfirm;
  protected String statusText = "None";
  protected Task<Boolean> networkChecker;
  protected Task<String> userIdProvider;
  protected ErrorReporter callback;

  public PurchaseConfig addProduct(BillingItem produt) {
    this.products.put(produt.productId, produt);
    return this;
  }

  public void notifyResult(BillingData data) {
    if (resultListener != null) resultListener.onOrderComplete(data);
  }

  public ItemPurchaseCallback getStore() {
    return this.store;
  }

  public RestoreCallback getHandler() {
    return this.handler;
  }


  public BillingItem getProduct(String productId) {
      return products.get(productId);
  }

  /**
   * Returns the backing map itself, so changes made through it change what getProduct finds.
   */
  public Map<String, BillingItem> getProducts() {
      return products;
  }

  /**
   * With no checker set, the network is assumed to be available and purchases are not blocked.
   */
  public boolean isNetworkOk() {
    if (networkChecker != null)
      return networkChecker.call();
    return true;
  }

  public void logMessage(String message) {
    if (logger != null) logger.log(message);
  }

  /**
   * Defers the log call to the render thread for callers running off it; the logger field is read
   * when the runnable runs.
   */
  public void logMessageAsync(final String message) {
    if (logger != null) {
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          logger.log(message);
        }
      });
    }
  }

  public void setResultListener(OrderCallback listener) {
      this.resultListener = listener;
  }

  public PurchaseConfig setNetworkChecker(Task<Boolean> networkChecker) {
    this.networkChecker = networkChecker;
    return this;
  }
  
  public PurchaseConfig setUserIdProvider(Task<String> userIdProvider) {
    this.userIdProvider = userIdProvider;
    return this;
  }

  public PurchaseConfig setStore(ItemPurchaseCallback store) {
    this.store = store;
    return this;
  }

  public PurchaseConfig setConfirmMode(ConfirmType mode) {
    this.confirmMode =  mode;
    return this;
  }

  public PurchaseConfig setHandler(RestoreCallback handler) {
    this.handler = handler;
    return this;
  }

  public PurchaseConfig setLogger(LogCallback logger) {
    this.logger = logger;
    return this;
  }

  public PurchaseConfig setCallback(ErrorReporter callback) {
    this.callback = callback;
    return this;
  }
}
