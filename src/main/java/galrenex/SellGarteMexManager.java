/*
 * Singleton activity controller for a staged gift-pack sale, registered with ModuleManager on
 * first use. claimNextGift settles a completed purchase, either through the box the player bought
 * from or by matching the order's sku against the next unclaimed gift. The overlay dialog depends
 * on the page's style, and the menu button is built through a PageBinder.
 */
package galrenex;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.veldetec.SellGarteMexPage;
import app.gartemex.GarteMexBox;
import app.gartemex.GarteMexDialog;
import app.gartemex.GarteMexDialogSecond;
import app.gartemex.GarteMexMenuButton;
import app.model.UploadTag;
import ui.layer.BaseDialog;

import app.ui3.EffectLayer;
import billing.BillingData;
import exec.RewardAnimator;
import exec.WalletUtils;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import item.Gift;
import ui.pages.PageBinder;

public class SellGarteMexManager extends ActiveController<SellGarteMexPage> {


    /**
     * billingData must be non-null on both paths. With a box, the purchase is recorded and the box
     * claims its own reward. Without one, only the next unclaimed gift is eligible, and the result
     * is false when there is no page or every gift is claimed.
     */
    public static boolean claimNextGift(GarteMexBox box, BillingData billingData){
        if(box != null){
            WalletUtils.recordPurchase(billingData.orderId, billingData.sku, box.reward.price);
            box.claimReward();
            return true;
        }else{
            SellGarteMexPage data = getInstance().getFlow();
            if(data == null)
                return false;

            int gId = data.getIndex(); // 下一个未领取的ID
            if(gId >= data.getGifts().length)
                return false;
            Gift g = data.getGifts()[gId];
            // That gift must cost more than 0 and carry a non-empty sku equal to the order's;
            // claiming index + 1 then marks it taken, e.g. index 1 of three gifts becomes 2, so
            // the next call checks gift 2.
            if(g.price > 0 && !GameUtil.isEmptyString(g.sku)  && g.sku.equals(billingData.sku)){
                // 价格大于0，sku不为空且与订单sku相同
                data.claim(data.getIndex() + 1);
                RewardAnimator.playReward(UploadTag.forGarteMex(data,g.id),
                        null,g.reward,null);
                return true;
            }
        }
        return false;
    }
    public static SellGarteMexManager getInstance() {
        SellGarteMexManager m = ModuleManager.get(SellGarteMexManager.class);
        if(m == null) {
            m = new SellGarteMexManager();
            ModuleManager.addInstance2(SellGarteMexManager.class, m);
        }
        return m;
    }

    protected SellGarteMexManager(){
        super("_TmpSellLinkGDataSave", UnlockManager.getFunctionParam(SellType.SellLink), SellGarteMexPage.class);
        prefix = ":AMSellGarteMex";
    }

    @Override
    public String getTag() { return ":AMSellGarteMex"; }

    @Override
    public boolean isActive() { return false; }

    @Override
    public BaseDialog getOverlay() {
        // Style 2 picks the second dialog layout; any other style picks the first.
        return data.getStyle() == 2? new GarteMexDialogSecond(data):new GarteMexDialog(data);
    }

    @Override
    public void play(LevelSession session, RewardCounter counter_s) {

    }

    @Override
    public int getStep() { return 5; }

    @Override
    public PageBinder<?> createView(EffectLayer layer){
        return new PageBinder<GarteMexMenuButton>(layer, SellGarteMexPage.class, this) {
            @Override
            public GarteMexMenuButton createPage(Object... args){
                // The page object bound to the view arrives as the first argument.
                return new GarteMexMenuButton((SellGarteMexPage) args[0]);
            }
        };
    }
}
