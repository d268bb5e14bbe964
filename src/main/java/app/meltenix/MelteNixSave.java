/*
 * Controller for the MelteNix sale, built on ActiveController with this class's save key and tag.
 * It reports itself inactive, does nothing on play, and offers a sale dialog and page bound to the
 * current activity data. applySelection grants a completed purchase: it resolves the gift tier,
 * records the order, animates coin and item rewards, marks the tier bought and posts a tier event.
 * getInstance creates and registers one instance with ModuleManager on first use.
 */
package app.meltenix;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import com.badlogic.gdx.math.Vector2;
import app.model.UploadTag;
import app.mimedex.StartBoosterBox;
import app.travel.TravelGiftConfig;
import app.travel.MelteNixActivity;
import app.travel.tier.TravelTierB;
import app.ui3.EffectLayer;
import billing.BillingData;
import travelview.TravelSellDialog;
import travelview.TravelSellPage;
import exec.EventBus;
import exec.RewardAnimator;
import exec.WalletUtils;
import gamedata.SellType;
import game.manager.ModuleManager;
import game.util.GameUtil;
import item.ItemData;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

/** MelteNix 活动的临时存档 */
public class MelteNixSave extends ActiveController<MelteNixActivity> {


    protected MelteNixSave(){
        super("_TmpMelteNixDataSave",UnlockManager.getFunctionParam(SellType.MelteNix),MelteNixActivity.class);
        prefix = ":AMMelteNix";
    }

    @Override
    public int getStep() {
        return 8;
    }

    /** The current sale, or null. */
    public MelteNixActivity getActivity() {
        return data;
    }

    @Override
    public String getTag() {
        return ":AMMelteNix";
    }

    @Override
    public boolean isActive() {
        return false;
    }


    @Override
    public void play(LevelSession session, RewardCounter reward) {

    }

    @Override
    public BaseDialog getOverlay() {
        // With no current sale, the parent's overlay is used.
        if (data!=null){
            return new TravelSellDialog(data);
        }
        return super.getOverlay();
    }


    /** 发放购买奖励, 标记支付完成并触发事件; activity 为空时按 data.sku 查找档位配置*/
    public static boolean applySelection(MelteNixActivity activity, TravelGiftConfig config, BillingData data){
        // Coins and items both start from the screen center.
        Vector2 center = GameUtil.screenCenter();
        Vector2 posMain = GameUtil.screenCenter();
        // With no activity given, the sale comes from the singleton and config is replaced by any
        // gift whose skuId equals data.sku; the loop does not stop, so the last match wins, and a
        // passed config survives only when none matches.
        if (activity==null){
            activity = getInstance().getFlow();
            if (activity==null) return false;
            // 按 sku 查找对应的档位配置
            for (TravelGiftConfig conf : activity.getGifts()){
                if (conf == null) continue;
                String sku = conf.sku.skuId;
                if (sku==null || !sku.equals(data.sku)) continue;
                config = conf;
            }
            if (config==null) return false;
        }

        WalletUtils.markPurchased(data.orderId,data.sku,config.sku.productId);
        // 发放
        RewardAnimator.putItem(UploadTag.forPay("MelteNix",config.sku.skuId), center,ItemData.ofCoin(config.coins));
        RewardAnimator.putItems(UploadTag.forPay("MelteNix",config.sku.skuId), posMain,config.items);
        StartBoosterBox.blockUpdateThisTick();
        // 标记该档位已购买
        activity.flushLevel(config.id);
        EventBus.post(new TravelTierB());
        return true;
    }


    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return new PageBinder<TravelSellPage>(layer,MelteNixActivity.class,this){
            @Override
            public TravelSellPage createPage(Object... args) {
                // args[0] must be a MelteNixActivity, or the cast throws.
                return new TravelSellPage((MelteNixActivity) args[0]);
            }
        };
    }

    public static MelteNixSave getInstance(){
        MelteNixSave ins = ModuleManager.get(MelteNixSave.class);
        // Created and registered on the first call, so later calls get the same instance back from
        // ModuleManager.
        if (ins==null) ModuleManager.addInstance2(MelteNixSave.class,ins=new MelteNixSave());
        return ins;
    }
}
