/*
 * Drives each in-app order through its stages (payment, verification, item delivery, consumption
 * and finishing) and repairs interrupted orders found by a platform query. startPurchase hands one
 * currentOrder to the PaymentPlatform. Results come back through handleIapResults, which marks
 * them as awaiting confirmation and calls verifyOrder. Its confirmListener moves on to sendItem
 * and sendCheck, and sendListener then saves, consumes and records the order as sent. Three
 * Preferences stores persist paid orders, finished orders by orderId and delivered order ids with
 * a timestamp. setPlatform and then loadProducts must run before any order work, because the
 * platform and the paid and finished stores are used without null checks.
 */
package app.billing;

import billing.BillingData;
import billing.BillingItem;
import billing.BillingManager;
import billing.BillingResultCode;
import billing.BillingStatus;

import app.purchase.ErrorReporter;
import app.purchase.PayCallback;
import app.purchase.PurchaseResultCallback;
import app.purchase.PurchaseStrings;
import app.purchase.VerifyResultCallback;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class PurchaseHelper {
    /**
     * Set by setPlatform, which also calls init on it with this helper.
     */
    PaymentPlatform platform;
    Preferences paidStore;
    Preferences orderStore;
    /**
     * Non-null only while a restore started by startQuery is running; removeFromRepair shrinks its
     * order map and finishRestore drops it once the map is empty and the queue is not busy.
     */
    BillingManager repairInventory;
    Preferences sentOrderStore;
    PurchaseConfig config;
    /**
     * The single order being paid for now; the synchronized methods compare it by identity to
     * decide whether the buyer's listener or only the log hears an outcome.
     */
    BillingData currentOrder;

   /**
    * Receives the verification outcome and continues on the render thread: success advances the
    * order to delivery, a user cancel drops it, and any other failure goes to retryDelivery.
    */
   VerifyResultCallback confirmListener = new VerifyResultCallback() {
            @Override
            public void onVerifyResult(BillingData data, boolean success, boolean userCanceled, String info) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        log("ConfirmRet:" + success + "|" + info + "|" + data);
                        if (success) {
                            data.setStatusType(BillingStatus.ConfirmOk_NeedSendItem);
                            sendItem(data);
                        } else {
                           String msgInfo = PurchaseStrings.verifyFailed + "\n" + data.sku + "\n" + data.orderId + "\n" + info;
                            if (userCanceled) {
                                // A cancelled order is removed from paidStore unless it was
                                // already delivered, and it leaves the repair queue.
                                forgetOrder(data);
                                removeFromRepair(data, "Cancelled!");
                            } else {
                                retryDelivery(data, msgInfo);
                                removeFromRepair(data, "Not completed!");
                            }
                        }
                    }
                });
            }
        };
   /**
    * On success the order is saved as delivered before it is consumed, so an interrupted consume
    * leaves it visible to getPendingConsumes; its id is then recorded so that sendCheck will not
    * deliver it twice.
    */
   PayCallback sendListener = new PayCallback() {
            @Override
            public void onPayResult(BillingData data, boolean sendSuccess) {
                if (sendSuccess) {
                    data.setStatusType(BillingStatus.SendItemOk_Consume);
                    data.save(paidStore);
                    platform.consumeItem(data);
                    markSent(data.orderId);
                    removeFromRepair(data, "Ok");
                } else {
                    // A failed delivery is only logged, and the order is forgotten.
                    config.logMessage(PurchaseStrings.payFailed + "\n" + data.sku);
                    forgetOrder(data);
                    removeFromRepair(data, "Send Failed");
                }
            }
        };

    public PurchaseHelper(PurchaseConfig config) {
        this.config = config;
    }

    private void clearRepairQueue() {
      this.repairInventory = null;
    }

    /**
     * Ends a restore only when no repair orders remain and the query is no longer busy; platforms
     * that need the consume fix get a consume notice before the end-task notice.
     */
    private void finishRestore() {
        if (this.repairInventory != null) {
          BillingManager hv = this.repairInventory;
          if (hv.getOrders().size() < 1 && !hv.isBusy()) {
              if (platform.needsConsumeFix()) {
                  hv.notifyConfirm(true, BillingManager.consumeProducts, "Fix consume..");
              }
              hv.notifyOrder(true, BillingManager.endTask, "Restore Done!");
              clearRepairQueue();
          }
        }
    }

    /**
     * Repair orders are keyed by sku, so this drops the entry for data's sku, reports how many are
     * left, and may end the restore.
     */
    private void removeFromRepair(BillingData data, String extra) {
        BillingManager hv = this.repairInventory;
        if (hv != null) {
            hv.getOrders().remove(data.sku);
            hv.notifyConfirm(true, BillingManager.billingTag,
                    "[" + data.sku + "] repair["+extra + "] Left:" + hv.getOrders().size());
            finishRestore();
        }
    }

    /**
     * Hands the failure to the buyer's listener only when data is the current order; for a
     * restored order it is just logged.
     */
    protected synchronized void failOrder(BillingData data, String info) {
        if (currentOrder == data) {
            currentOrder.notifyListener(false, BillingResultCode.ConfirmFailed, info, null);
        } else {
            config.logMessage(info);
        }
        forgetOrder(data);
    }

    public BillingData getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Scans every paidStore entry and keeps those whose saved status says the item was delivered
     * but not yet consumed; entries that BillingData.load returns as null are skipped.
     */
    public Array<BillingData> getPendingConsumes() {
        Array<BillingData> itemList = new Array<BillingData>(8);
        for (String orderIdKey : paidStore.get().keySet()) {
            BillingData data = BillingData.load(orderIdKey, paidStore.getString(orderIdKey));
            if (data != null && data.getStatusType() == BillingStatus.SendItemOk_Consume) {
                itemList.add(data);
            }
        }
        log("getNeedConsumes:" + itemList);

        return itemList;
    }

    /**
     * Three outcomes: TRUE when the id has a stored timestamp, FALSE when the lookup yields the -1
     * default, and null when sentOrderStore was never loaded, which sendCheck treats as a failure.
     */
    public Boolean isOrderSent(String orderId) {
        if (sentOrderStore != null) {
            return (sentOrderStore.getLong(orderId, -1L) < 0L)? Boolean.FALSE : Boolean.TRUE;
        }
        log("check:isOrderIdSended() NOT INITED!");
        ///nullable
        return null;
    }

    public void log(String message) {
        Gdx.app.log(":PurchaseHelper",message);
    }

    /**
     * Failures are reported straight to the callback with a fresh BillingData. Payment starts only
     * when the network check passes, the platform is ready and the product exists and has a value.
     */
    public synchronized void startPurchase(String skuItem, PurchaseResultCallback callback) {
        log("StartPurchase:" + skuItem);
        BillingData data = new BillingData(skuItem);

        if (!config.isNetworkOk()) {
            log("NoNetWork");
            callback.onPurchaseResult(data, false, BillingResultCode.NetWorkFailed, PurchaseStrings.noNetwork, null);
            return;
        }
        // A sku different from the current one starts a new order and replaces currentOrder;
        // repeating the current sku is refused with CurrentInBilling.
        if (currentOrder == null || !currentOrder.sku.equals(skuItem)) {
            if (platform.isReady()) {
                BillingItem item = config.getProduct(skuItem);
                if (item != null && item.hasValue()) {
                    currentOrder = data;
                    currentOrder.listener = callback;
                    currentOrder.purchase = item;
                    log("Platform start purchase..");
                    platform.startPayment(currentOrder);
                } else {
                    callback.onPurchaseResult(data, false, BillingResultCode.BillingError, 
                    PurchaseStrings.noSuchItem + "\n" + skuItem, null);
                    log("No product of[" + skuItem + "] found. Sync["
                            + ((item == null) ?"NULL" : item.hasValue()) + "]");
                }
            } else {
                String msg = PurchaseStrings.purchaseNotReady + "\n[" + platform.getPlatformName() + "]!\n" + PurchaseStrings.tryLater;
                  callback.onPurchaseResult(data, false, BillingResultCode.IAPNotReady,
                msg, null);
                log("Platform not ready.");
            }
        } else {
            log("CurrentBilling is working.");
            String msg = PurchaseStrings.purchasingItem + currentOrder.sku;
            // If the current order has already been delivered, it is resumed through
            // continueBilling, which consumes it; otherwise the buyer is told to restore.
            if (currentOrder.getStatusType() == BillingStatus.SendItemOk_Consume) {
                continueBilling(currentOrder);
            } else {
                msg +=  "\n" + PurchaseStrings.restorePrompt;
            }
            callback.onPurchaseResult(data, false, BillingResultCode.CurrentInBilling, 
            msg, null);
        }

    }

    /**
     * Creates the repair queue marked busy so that finishRestore cannot end it while the platform
     * is still querying; restoreOrders later clears the flag.
     */
    public void startQuery(ErrorReporter callback) {
        if (!config.isNetworkOk()) {
            callback.onResult(false,
           PurchaseStrings.checkingNetwork, PurchaseStrings.noNetwork);
            return;
        }

        repairInventory = new BillingManager(callback);
        repairInventory.setBusy(true);
        this.platform.queryOrders(repairInventory);
    }

    /**
     * Decides delivery from the sent-order record. An unknown state aborts the order. An order
     * already sent skips delivery. An order not yet sent goes with sendListener to the buyer's
     * listener, or for a restored order to the restore handler.
     */
    protected synchronized void sendCheck(final BillingData data) {
        Boolean sended = isOrderSent(data.orderId);
        log("sendCheck[" + sended + "]");
        if (sended == null) {
            if (currentOrder == data) {
                currentOrder.notifyListener(false, BillingResultCode.BillingError,
            "SendCheckFailed!", null);
            }
            removeFromRepair(data, "checkSentFailed.");
        } else if (sended) {//processed
            if (currentOrder == data) {
                currentOrder.notifyListener(false, BillingResultCode.SentOrder,
            "Sent", null);
            }
            BillingStatus status = data.getStatusType();
            // An already sent order that still awaits delivery is moved to the consume stage and
            // consumed without being delivered again.
            if (status == BillingStatus.ConfirmOk_NeedSendItem) {
                data.setStatusType(BillingStatus.SendItemOk_Consume);
                data.save(paidStore);
                this.platform.consumeItem(data);
                log("Sent Item,skip send,consume..");
            }
            removeFromRepair(data, "Sent");
        } else {
            if (currentOrder == data) {
                currentOrder.notifyListener(true, BillingResultCode.Ok, null, sendListener);
            } else if (config.getHandler() != null) {
                config.getHandler().onRestore(data, sendListener);
                removeFromRepair(data, "Delivery");
            }
        }
    }

    /**
     * Stores the current time under the order id; isOrderSent only checks that the stored value is
     * not negative.
     */
    public void markSent(String orderId) {
        if (sentOrderStore != null) {
            sentOrderStore.putLong(orderId, System.currentTimeMillis()).flush();
        }
    }
    
    public void setPlatform(PaymentPlatform platform) {
      this.platform = platform;
      platform.init(config, this);
    }

    /**
     * Counts attempts in data.extra. Starting from 0, the first three failures re-verify with
     * extra 1, 2 and 3. The fourth failure sees extra 3 and fails the order on the render thread.
     */
    public void retryDelivery(BillingData data, String info) {
        if (data.extra < 3) {
            data.extra += 1;
            verifyOrder(data);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    failOrder(data, info);
                }
            });
        }
    }

    /**
     * Resumes an order from its saved stage, so a restored order re-enters the pipeline where it
     * stopped; other statuses are left untouched.
     */
    public void continueBilling(BillingData data) {
        if (data == null) return;
        log("ContinueBill[" + data + "]");
        switch (data.getStatusType()) {
                case IAPResultOK_NeedConfrim: {
                    verifyOrder(data);
                }break;
                case ConfirmOk_NeedSendItem: {
                    sendItem(data);
                }break;
                case SendItemOk_Consume: {
                    platform.consumeItem(data);
                }break;
                case Finished: {
                    finishOrder(data, true);
                }break;
                default:
                    break;
        }
    }

    /**
     * Drops the paid entry by sku; when customOrder is set it also archives the serialized order
     * under its orderId in orderStore.
     */
    public synchronized void finishOrder(BillingData data, boolean customOrder) {
        if (currentOrder == data) {
            currentOrder = null;
        }
        paidStore.remove(data.sku);
        paidStore.flush();
        if (customOrder) {
            this.orderStore.putString(data.orderId, data.serialize());
            this.orderStore.flush();
        }
    }

    public void failWithError(BillingData data, BillingResultCode code, String message) {
        data.notifyListener(false, code, message, null);
        forgetOrder(data);
    }

    /**
     * Only ServerConfirm asks the store hook; every other mode reports immediate success, which
     * goes straight on to delivery.
     */
    public void verifyOrder(final BillingData data) {
        switch (config.confirmMode) {
            default: {
                confirmListener.onVerifyResult(data, true, false, null);
            } break;
            case ServerConfirm: {
                config.getStore().onItemPurchase(data, config, confirmListener);
            } break;
        }
    }

    /**
     * A failed finish removes the paid entry only when removeOrder is set, and never archives it.
     */
    public void handleFinish(BillingData data, boolean success, boolean removeOrder) {
        if (success) {
            data.setStatusType(BillingStatus.Finished);
            finishOrder(data, true);
            config.notifyResult(data);
        } else if (removeOrder) {
            finishOrder(data, false);
        }
    }

    public void onDispose() {
        platform.disconnect();
    }

    /**
     * Verification starts only when save is true; otherwise the orders are only marked as awaiting
     * confirmation.
     */
    public void handleIapResults(Array<BillingData> itemList, boolean save) {
        log("IAPResultOK:" + itemList);
        for (int i = 0; i < itemList.size; ++i) {
            itemList.get(i).setStatusType(BillingStatus.IAPResultOK_NeedConfrim);
        }
        if (save) {
            for (int i = 0; i < itemList.size; ++i) {
                verifyOrder(itemList.get(i));
            }
        }
    }

    /**
     * Opens the three stores before connecting, so anything run after connect can use them; the
     * platform is disconnected when the application is disposed.
     */
    public void loadProducts() {
        this.paidStore = Gdx.app.getPreferences("IAP_CBILLING.sv");
        this.orderStore = Gdx.app.getPreferences("IAP_FINISHBILL.sv");
        this.sentOrderStore = Gdx.app.getPreferences("IAP_SENDORDER.sv");
        this.platform.connect();
        Gdx.app.addLifecycleListener(new LifecycleListener() {
            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void dispose() {
                onDispose();
            }
        });
    }

    /**
     * Keeps a paid entry that was delivered and awaits consumption, so getPendingConsumes can
     * still find it.
     */
    public synchronized void forgetOrder(BillingData data) {
        log("Billing Removing:" + data);
        if (currentOrder == data) {
            currentOrder = null;
        }
        if (paidStore.contains(data.sku)) {
            BillingData paid = BillingData.load(data.sku, this.paidStore.getString(data.sku));
            if (paid == null || paid.getStatusType() != BillingStatus.SendItemOk_Consume) {
                paidStore.remove(data.sku);
                paidStore.flush();
            }
        }
    }

    /**
     * Run when the platform query finishes: marks the queue idle, merges in the current order,
     * reports pending entries, then resumes each order or ends the restore at once when none
     * remain.
     */
    public synchronized void restoreOrders()
    {
        if (repairInventory == null) return;
    BillingManager pv = this.repairInventory;
     pv.setBusy(false);
     if (currentOrder != null) {
         // An order that never got an order id is dropped unless the query returned the same sku;
         // putIfAbsent keeps the queried copy over currentOrder.
         if (currentOrder.getStatusType() == BillingStatus.BillingStartNoOrderId) {
             if (!pv.getOrders().containsKey(currentOrder.sku)) {
                  forgetOrder(currentOrder);
                  pv.notifyConfirm(true, "Current", "Clear current");
              } else {
                  pv.getOrders().putIfAbsent(currentOrder.sku, currentOrder);
              }
          } else {
              pv.getOrders().putIfAbsent(currentOrder.sku, currentOrder);
          }
      }
      if (pv.getPendingFlags().size() > 0) {
          StringBuilder builder = new StringBuilder();
          for (Map.Entry<String, Boolean> tmp : pv.getPendingFlags().entrySet()) {
              builder.append(tmp.getKey()).append("\n");
          }
          builder.append("pending count:").append(pv.getPendingFlags().size());
          pv.notifyConfirm(true, BillingManager.pendingTag, builder.toString());
      }

      if (pv.getOrders().size() > 0) {
          pv.notifyConfirm(true, BillingManager.checkConfirms, "Repair count:" + pv.getOrders().size());
          for (BillingData data : pv.getOrders().values()) {
                continueBilling(data);
         }
     } else {
        if (platform.needsConsumeFix()) {
            pv.notifyConfirm(true, BillingManager.consumeProducts, "Fix consume..");
         }
         pv.notifyOrder(true, BillingManager.endTask, "Restore Done!");
         clearRepairQueue();
      }
    }

    /**
     * Defers sendCheck to the render thread, so the check and delivery run there even when
     * sendItem is called from a billing callback.
     */
    public void sendItem(final BillingData data) {
        log("SendItem:" + data);

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                sendCheck(data);
            }
        });
    }
}
