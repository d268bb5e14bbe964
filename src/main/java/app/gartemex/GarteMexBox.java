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

public class GarteMexBox extends d6.e_2 {
    public final GarteMexDialogBase parent;
    public final SellGarteMexPage context;
    public final Gift reward;

    protected f6.d_2 boxBg;
    protected d6.e_2 itemBox;
    protected d6.e_2 btnBuy;
    protected ShadowLabel lbBtn;
    protected f6.d_2 signLock;

    /**
     * bindViews must run before setupRewardDisplay, which uses lbBtn and itemBox. The button stays
     * disabled until setLockVisible enables it.
     */
    public GarteMexBox(GarteMexDialogBase parent, SellGarteMexPage context, Gift reward) {
        R2(false);
        this.parent = parent;
        this.context = context;
        this.reward = reward;
        bindViews();
        setupRewardDisplay();
    }

    protected void onBuyClicked() {
        // Paid gifts are claimed through the purchase handler. Free gifts are claimed at once.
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

    protected void onHideDone() {
        parent.playOpenAnimation(this);
    }

    public void claimReward() {
        // The button is disabled before claiming so that a second press cannot claim the same gift
        // twice.
        GameUtil.disableActor(btnBuy);
        context.claim(context.getIndex() + 1);
        UploadTag tag = UploadTag.forGarteMex(context, reward.id);
        // The more-than-3 threshold must match setupRewardDisplay. Large rewards continue once the
        // reward dialog has hidden, small ones through an action on this box.
        if (reward.reward.size() > 3) {
            RewardAnimator.showRewardDialog(tag, itemBox.I2(0), reward.reward, null)
                    .addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
                        @Override
                        public void onResult(BaseDialog dialog) {
                            onHideDone();
                        }
                    });
        } else {
            RewardAnimator.showRewards(tag, GameUtils.getCenterInStage(itemBox), reward.reward);
            O0(e6.a_2.f(0.4F, new CallAction() {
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
        // Prices at or below 0 show the free label.
        if (reward.price > 0) {
            lbBtn.J2(PaymentManager.getPriceText(reward.sku, reward.price));
        } else {
            lbBtn.J2(MessageStrings.free);
        }
        ItemDatas rewardItems = reward.reward;
        if (rewardItems.size() > 3) {
            layoutSingleItem(rewardItems);
        } else {
            layoutItemsRow(rewardItems);
        }
    }

    protected void bindViews() {
        UiHelper.attachPage(getLayoutPath(), this, null, true);
        boxBg = (f6.d_2) H2("boxBg");
        itemBox = (d6.e_2) H2("itemBox");
        btnBuy = (d6.e_2) H2("btnBuy");
        lbBtn = (ShadowLabel) btnBuy.H2("lbBtn");
        signLock = (f6.d_2) H2("signLock");
        GameUtils.addActorListener(btnBuy, new HighlightPressHandler() {
            @Override
            public void onActivate(d6.b_2 actor) {
                onBuyClicked();
            }
        });
        GameUtil.disableActor(btnBuy);
    }

    public void showCheckmark(boolean animate) {
        // Checked boxes are never purchasable, so the button is disabled in both branches.
        signLock.L1();
        GameUtil.disableActor(btnBuy);
        d6.b_2 checkmark = GameUtil.newImage("image/ui/icons/ty-duigou.png");
        GameUtil.fitHeight(checkmark, 80.0F);
        checkmark.V1(1);
        u2(checkmark);
        GameUtil.centerOnBounds(checkmark, btnBuy);
        if (animate) {
            btnBuy.V1(1);
            btnBuy.O0(
                    e6.a_2.G(e6.a_2.C(0.0F, 0.0F, 0.2F), e6.a_2.u())
            );
            checkmark.O().a = 0.0F;
            checkmark.c2(2.0F);
            checkmark.O0(
                    e6.a_2.G(e6.a_2.e(0.2F),
                            e6.a_2.s(e6.a_2.C(1.0F, 1.0F, 0.2F), e6.a_2.g(0.2F)))
            );
        } else {
            btnBuy.L1();
        }
    }

    public void setLockVisible(boolean visible) {
        if (visible) {
            signLock.O0(
                    e6.a_2.G(e6.a_2.s(
                            ActionFactory.moveEased(0.0F, 100.0F,
                                    signLock.u1() + 100.0F,
                                    signLock.v1() - 300.0F,
                                    0.3F, 1, a5.e_2.x),
                            e6.a_2.i(0.26F)),
                            e6.a_2.u())
            );
        } else {
            signLock.L1();
        }
        // The only place shown that enables the button, so only the box marked as current can be
        // bought.
        GameUtil.enableActor(btnBuy);
    }

    protected void layoutItemsRow(ItemDatas items) {
        // With more than 2 items the 3-slot style is used; 0, 1 or 2 items use 2. This path only
        // gets at most 3 items, so the 3-slot style means exactly 3.
        int uiCount = items.size() > 2 ? 3 : 2;
        d6.e_2[] boxes = new d6.e_2[items.size()];
        for (int i = 0; i < items.size(); i++) {
            d6.e_2 box = RewardDialog.createItemBox(items.get(i), uiCount);
            itemBox.u2(box);
            boxes[i] = box;
        }
        ActorLayout.arrangeChain(0.0F, itemBox.t1() / 2.0F, itemBox.f1() / 2.0F, boxes);
        // Zigzag for 3 items: the outer boxes shift by +19 and the middle one by -19.
        if (uiCount == 3) {
            boxes[0].H1(0.0F, 19.0F);
            boxes[2].H1(0.0F, 19.0F);
            boxes[1].H1(0.0F, -19.0F);
        }
    }

    protected void layoutSingleItem(ItemDatas items) {
        // Called only with more than 3 items, so this count is at least 1. For example, 5 items
        // pass 2.
        AnimatedIconActor icon = new AnimatedIconActor(itemBox.t1(), itemBox.f1(), items.size() - 3, items);
        itemBox.u2(icon);
        GameUtil.centerOnActor(icon, itemBox);
    }
}
