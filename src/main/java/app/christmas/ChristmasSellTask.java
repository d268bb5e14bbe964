package app.christmas;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import app.ui3.EffectLayer;
import billing.BillingData;
import christmas.ChristmasSellPage;
import exec.WalletUtils;
import game.manager.ModuleManager;
import gamedata.SellType;
import item2.ShopProduct;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;
import valdenix.ValdeNixButton;
import valdenix.ValdeNixDialog;

/**
 * Host of the Christmas sale: two single gifts and a bundle of both, each bought once.
 */
public class ChristmasSellTask extends ActiveController<ChristmasSellPage> {
    private static final String TAG = ":AMChristmasSell";
    /** The selector the bundle passes instead of a gift number. */
    public static final int BUNDLE = 99;

    protected ChristmasSellTask() {
        super("_TmpChristmasSellDataSave", UnlockManager.getFunctionParam(SellType.SellLink), ChristmasSellPage.class);
        prefix = TAG;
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
        ChristmasSellPage page = dialog != null ? dialog.getOwner() : getInstance().getFlow();
        if (page == null) {
            Log.debug(TAG, "grantReward: no sale for sku[", data.sku, "]");
            return false;
        }
        ShopProduct product = gift == 1 ? ShopProduct.ValdeNix1 : gift == 2 ? ShopProduct.ValdeNix2 : ShopProduct.ValdeNixAll;
        WalletUtils.markPurchased(data.orderId, data.sku, product.price);
        if (gift == BUNDLE) {
            page.flushSell(1);
            page.flushSell(2);
        } else {
            page.flushSell(gift);
        }
        if (dialog != null) {
            dialog.onRefresh(gift);
        }
        return true;
    }

    @Override
    public void play(LevelSession session, RewardCounter counter) {
    }

    @Override
    public BaseDialog getOverlay() {
        if (data != null) {
            return new ValdeNixDialog(data);
        }
        return super.getOverlay();
    }

    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return new PageBinder<ValdeNixButton>(layer, ChristmasSellPage.class, this) {
            @Override
            public ValdeNixButton createPage(Object... args) {
                return new ValdeNixButton((ChristmasSellPage) args[0]);
            }
        };
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getStep() {
        return 12;
    }
}
