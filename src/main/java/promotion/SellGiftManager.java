/*
 * Singleton sale controller for the gift-pack popup. deliverGift handles a paid receipt: it finds
 * the running sale, matches the receipt's sku against its packs, shows the rewards, marks the pack
 * bought and credits the order. createDialog and createButton supply the base controller with the
 * sale's dialog and menu button.
 */
package promotion;

import app.active.SaleController;
import app.core.UnlockManager;
import app.debug.Log;
import app.model.UploadTag;
import app.sellpage.SellDialog;
import app.sellpage.SellMenuButton;
import billing.BillingData;
import com.badlogic.gdx.math.Vector2;
import exec.RewardAnimator;
import exec.WalletUtils;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import item.ItemData;
import sell.SellGiftConfig;
import sell.SellGiftPopup;
import ui.layer.BaseDialog;

/**
 * Host of the gift-pack sale (SellGiftPopup): each pack is bought once with its own sku, and
 * PaymentManager hands matching receipts to deliverGift.
 */
public class SellGiftManager extends SaleController<SellGiftPopup> {
    private static final String TAG = ":IOSSellSKUM";

    protected SellGiftManager() {
        // The unlock parameter for SellLink is read once, when the singleton is built.
        super(TAG, "_TmpIOSSellDataSave", UnlockManager.getFunctionParam(SellType.SellLink), SellGiftPopup.class, 17);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static SellGiftManager getInstance() {
        SellGiftManager ins = ModuleManager.get(SellGiftManager.class);
        if (ins == null) ModuleManager.addInstance2(SellGiftManager.class, ins = new SellGiftManager());
        return ins;
    }

    /** The running sale, or null when none is loaded. */
    public SellGiftPopup getCurrentGift() {
        return data;
    }

    /**
     * Grants the pack whose sku the receipt carries: its coins and items fly from the screen
     * centre, the pack is recorded as bought and the order is credited. Returns false when no
     * running pack matches.
     */
    public static boolean deliverGift(BillingData receipt) {
        // Goes through getInstance, so a receipt that arrives before anything else has touched the
        // manager still creates it.
        SellGiftPopup gift = getInstance().getCurrentGift();
        if (gift == null || gift.getConfigs() == null) {
            Log.debug(TAG, "deliverGift: no sale for sku[", receipt.sku, "]");
            return false;
        }
        // The first pack whose sku equals the receipt's wins, and later packs are not checked.
        for (SellGiftConfig cfg : gift.getConfigs()) {
            if (cfg.tsku.equals(receipt.sku)) {
                // Coins and items both fly from the screen centre under one pay tag built from the
                // pack's sku.
                Vector2 pt = GameUtil.screenCenter();
                UploadTag tag = UploadTag.forPay("IOSSell", cfg.tsku);
                // Zero or negative coins show no coin reward, and a null item list shows no items.
                if (cfg.coin > 0) {
                    RewardAnimator.showReward(tag, pt, ItemData.ofCoin(cfg.coin));
                }
                if (cfg.items != null) {
                    RewardAnimator.showRewards(tag, pt, cfg.items);
                }
                // The pack is recorded as bought before the wallet is credited with its cost for
                // this order id.
                gift.onPurchased(cfg.sellId);
                WalletUtils.creditWallet(receipt.orderId, receipt.sku, cfg.cost);
                Log.debug(TAG, "deliverGift: ", cfg);
                return true;
            }
        }
        Log.debug(TAG, "deliverGift: no pack for sku[", receipt.sku, "]");
        return false;
    }

    @Override
    protected BaseDialog createDialog(SellGiftPopup data) {
        return new SellDialog(data);
    }

    @Override
    protected SellMenuButton createButton(SellGiftPopup data) {
        return new SellMenuButton(data);
    }
}
