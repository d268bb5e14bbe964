/*
 * Registers one sale controller with ModuleManager and completes gift purchases for it.
 * grantReward finds the sale page from an open dialog or from the running flow, records the paid
 * order, marks the bought gifts on the page and refreshes the dialog.
 */
package app.christmas;

import app.active.SaleController;
import app.core.UnlockManager;
import app.debug.Log;
import billing.BillingData;
import christmas.ChristmasSellPage;
import exec.WalletUtils;
import game.manager.ModuleManager;
import gamedata.SellType;
import item2.ShopProduct;
import ui.layer.BaseDialog;
import valdenix.ValdeNixButton;
import valdenix.ValdeNixDialog;

/**
 * Host of the Christmas sale: two single gifts and a bundle of both, each bought once.
 */
public class ChristmasSellTask extends SaleController<ChristmasSellPage> {
    private static final String TAG = ":AMChristmasSell";
    /** The selector the bundle passes instead of a gift number. */
    public static final int BUNDLE = 99;

    protected ChristmasSellTask() {
        super(TAG, "_TmpChristmasSellDataSave", UnlockManager.getFunctionParam(SellType.SellLink), ChristmasSellPage.class, 12);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static ChristmasSellTask getInstance() {
        ChristmasSellTask ins = ModuleManager.get(ChristmasSellTask.class);
        if (ins == null) ModuleManager.addInstance2(ChristmasSellTask.class, ins = new ChristmasSellTask());
        return ins;
    }

    /**
     * Completes a purchase of gift 1, gift 2 or the bundle (99, both gifts): the order is marked
     * done, the gifts are recorded as bought and an open dialog is refreshed. Returns false when
     * no sale is running.
     */
    public static boolean grantReward(ValdeNixDialog dialog, int gift, BillingData data) {
        // An open dialog's owner page takes precedence over the controller's flow, so the purchase
        // finishes on the page the player bought from.
        ChristmasSellPage page = dialog != null ? dialog.getOwner() : getInstance().getFlow();
        if (page == null) {
            Log.debug(TAG, "grantReward: no sale for sku[", data.sku, "]");
            return false;
        }
        // Any gift other than 1 or 2, BUNDLE included, is priced as the bundle product.
        ShopProduct product = gift == 1 ? ShopProduct.ValdeNix1 : gift == 2 ? ShopProduct.ValdeNix2 : ShopProduct.ValdeNixAll;
        // The order is recorded before the page is updated; when no page is found the method has
        // already returned, and nothing is recorded.
        WalletUtils.markPurchased(data.orderId, data.sku, product.price);
        if (gift == BUNDLE) {
            // The bundle covers both single gifts, so both are flushed as bought.
            page.flushSell(1);
            page.flushSell(2);
        } else {
            page.flushSell(gift);
        }
        if (dialog != null) {
            // The gift value is passed on unchanged, BUNDLE included.
            dialog.onRefresh(gift);
        }
        return true;
    }

    @Override
    protected BaseDialog createDialog(ChristmasSellPage data) {
        return new ValdeNixDialog(data);
    }

    @Override
    protected ValdeNixButton createButton(ChristmasSellPage data) {
        return new ValdeNixButton(data);
    }
}
