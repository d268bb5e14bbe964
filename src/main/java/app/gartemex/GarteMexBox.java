/*
 * Builds one gift tile for the GarteMex offer: a background, the gift's items, a buy button whose
 * label shows either a price or the free text, and a lock sign. The constructor loads the layout
 * and fills in the items. The owning dialog then calls setLockVisible to unlock the tile for the
 * current gift, or showCheckmark to mark it as claimed. Pressing the button leads to claimReward,
 * either directly or through a purchase. After the reward display finishes, onHideDone hands the
 * tile back to the parent's playOpenAnimation.
 */
package app.gartemex;

import actions.CallAction;
import app.core.PaymentManager;
import app.dialogs.RewardDialog;
import app.veldetec.SellGarteMexPage;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AnimatedIconActor;
import billing.BillingData;
import exec.ActionFactory;
import exec.GameUtils;
import exec.RewardAnimator;
import game.config.MessageStrings;
import game.util.ActorLayout;
import game.util.GameUtil;
import item.Gift;
import item.ItemDatas;
import fenvatix.ShowHideCallback;
import galrenex.SellGarteMexManager;
import ui.layer.BaseDialog;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Tile for one Gift; parent is the dialog that arranges tiles, and context is the page that tracks
 * the claim index.
 */
public class GarteMexBox extends Group {
    public final GarteMexDialogBase parent;
    public final SellGarteMexPage context;
    public final Gift reward;

    protected Image boxBg;
    protected Group itemBox;
    protected Group btnBuy;
    protected ShadowLabel lbBtn;
    protected Image signLock;

    /**
     * bindViews must run before setupRewardDisplay, which writes into lbBtn and itemBox; subclass
     * overrides of both run here, before the subclass constructor body.
     */
    public GarteMexBox(GarteMexDialogBase parent, SellGarteMexPage context, Gift reward) {
        setTransform(false);
        this.parent = parent;
        this.context = context;
        this.reward = reward;
        bindViews();
        setupRewardDisplay();
    }

    /**
     * A positive price starts a purchase for the gift's sku, and the handler's return value comes
     * from SellGarteMexManager.claimNextGift; a price of zero or less skips payment and claims at
     * once.
     */
    protected void onBuyClicked() {
        if (reward.price > 0) {
            PaymentManager.startPurchase(reward.sku, new PaymentManager.PurchaseHandler() {
                @Override
                public boolean onResult(BillingData billingData) {
                    return SellGarteMexManager.claimNextGift(GarteMexBox.this, billingData);
                }
            });
        } else {
            claimReward();
        }
    }

    /**
     * Lets the owning dialog checkmark this tile and move its window along.
     */
    protected void onHideDone() {
        parent.playOpenAnimation(this);
    }

    /**
     * Advances the page's claim index by one and shows the rewards, then calls onHideDone once the
     * display is over.
     */
    public void claimReward() {
        GameUtil.disableActor(btnBuy);
        context.claim(context.getIndex() + 1);
        UploadTag tag = UploadTag.forGarteMex(context, reward.id);
        // More than three items go through a reward dialog, and the tile continues only when that
        // dialog has hidden; three or fewer fly out from the item box's stage centre, and the tile
        // continues after a fixed 0.4 s delay.
        if (reward.reward.size() > 3) {
            RewardAnimator.showRewardDialog(tag, itemBox.getChild(0), reward.reward, null)
                    .addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
                        @Override
                        public void onResult(BaseDialog dialog) {
                            GarteMexBox.this.onHideDone();

                        }
                    });
        } else {
            RewardAnimator.showRewards(tag, GameUtils.getCenterInStage(itemBox), reward.reward);
            addAction(Actions.delay(0.4F, new CallAction() {
                @Override
                public void invoke() {
                    onHideDone();
                }
            }));
        }
    }

    protected String getLayoutPath() {
        return "ui_pages/actives/sell_garteMex/page_box_garteMexBox.json";
    }

    protected void setupRewardDisplay() {
        // Paid gifts show the formatted price for their sku; anything else shows the free label.
        if (reward.price > 0) {
            lbBtn.setText(PaymentManager.getPriceText(reward.sku, reward.price));
        } else {
            lbBtn.setText(MessageStrings.free);
        }
        ItemDatas rewardItems = reward.reward;
        // Four or more items share one animated icon, while up to three each get their own box.
        if (rewardItems.size() > 3) {
            layoutSingleItem(rewardItems);
        } else {
            layoutItemsRow(rewardItems);
        }
    }

    /**
     * Child lookups assume the layout defines boxBg, itemBox, btnBuy with lbBtn inside it, and
     * signLock.
     */
    protected void bindViews() {
        UiHelper.attachPage(getLayoutPath(), this, null, true);
        boxBg = (Image) findActor("boxBg");
        itemBox = (Group) findActor("itemBox");
        btnBuy = (Group) findActor("btnBuy");
        lbBtn = (ShadowLabel) btnBuy.findActor("lbBtn");
        signLock = (Image) findActor("signLock");
        GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                onBuyClicked();
            }
        });
        // The button starts disabled; in this class only setLockVisible enables it again.
        GameUtil.disableActor(btnBuy);
    }

    /**
     * Marks the tile as claimed by dropping the lock and swapping the buy button for a checkmark
     * 80 units high.
     */
    public void showCheckmark(boolean animate) {
        signLock.remove();
        GameUtil.disableActor(btnBuy);
        Actor checkmark = GameUtil.newImage("image/ui/icons/ty-duigou.png");
        GameUtil.fitHeight(checkmark, 80.0F);
        checkmark.setOrigin(1);
        addActor(checkmark);
        // The checkmark is centred on the button's bounds while the button is still in place,
        // before it shrinks or is removed.
        GameUtil.centerOnBounds(checkmark, btnBuy);
        // Animated: the button scales to zero in 0.2 s and is removed, then the checkmark goes
        // from transparent at double scale to full size and opacity over another 0.2 s.
        if (animate) {
            btnBuy.setOrigin(1);
            btnBuy.addAction(
                    Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeActor())
            );
            checkmark.getColor().a = 0.0F;
            checkmark.setScale(2.0F);
            checkmark.addAction(
                    Actions.sequence(Actions.delay(0.2F),
                            Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.2F), Actions.fadeIn(0.2F)))
            );
        } else {
            btnBuy.remove();
        }
    }

    /**
     * Unlocks the tile: true slides the lock away while it fades, then removes it; false removes
     * it at once. Both paths enable the buy button.
     */
    public void setLockVisible(boolean visible) {
        if (visible) {
            signLock.addAction(
                    Actions.sequence(Actions.parallel(
                            ActionFactory.moveEased(0.0F, 100.0F,
                                    signLock.getX() + 100.0F,
                                    signLock.getY() - 300.0F,
                                    0.3F, 1, Interpolation.sine),
                            Actions.fadeOut(0.26F)),
                            Actions.removeActor())
            );
        } else {
            signLock.remove();
        }
        GameUtil.enableActor(btnBuy);
    }

    /**
     * Three items use the three-slot box style and are chained around the item box centre; one or
     * two use the two-slot style.
     */
    protected void layoutItemsRow(ItemDatas items) {
        int uiCount = items.size() > 2 ? 3 : 2;
        Group[] boxes = new Group[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Group box = RewardDialog.createItemBox(items.get(i), uiCount);
            itemBox.addActor(box);
            boxes[i] = box;
        }
        ActorLayout.arrangeChain(0.0F, itemBox.getWidth() / 2.0F, itemBox.getHeight() / 2.0F, boxes);
        // With three boxes, the outer two are raised 19 units and the middle one is lowered 19,
        // giving a shallow V.
        if (uiCount == 3) {
            boxes[0].moveBy(0.0F, 19.0F);
            boxes[2].moveBy(0.0F, 19.0F);
            boxes[1].moveBy(0.0F, -19.0F);
        }
    }

    protected void layoutSingleItem(ItemDatas items) {
        // The count passed is the number of items beyond three; for example, 5 items give 2.
        AnimatedIconActor icon = new AnimatedIconActor(itemBox.getWidth(), itemBox.getHeight(), items.size() - 3, items);
        itemBox.addActor(icon);
        GameUtil.centerOnActor(icon, itemBox);
    }
}
