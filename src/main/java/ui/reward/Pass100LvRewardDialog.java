/*
 * Builds and runs a reward dialog for reaching a level. buildContent looks up the widgets from the
 * layout and wires the two buttons. The constructor relies on those widgets to fill in the level
 * text and a scaled reward preview. Both close and the ad-backed claim go through grantReward,
 * which plays the reward animation from the preview's centre and records the level as claimed
 * before the dialog hides.
 */
package ui.reward;

import com.badlogic.gdx.math.Vector2;
import app.core.AdManager;
import app.dialogs.RewardDialog;
import app.input.ClickHandler;
import app.model.UploadTag;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.ClickUtils;
import exec.RewardAnimator;
import game.config.MessageStrings;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import levelreward.LevelClaimStore;
import ui.widget.ImageActor;

/**
 * 通关 100 关奖励弹窗。
 * <p>
 * 关闭按钮按普通版（×1）发放奖励后关闭；{@code btnClaim} 通过
 * {@link AdManager#showRewardAd(String, ValueCallback) 看广告}，成功后按双倍版（×2）发放并关闭。
 */
public class Pass100LvRewardDialog extends BaseDialog {
    /**
     * 普通版奖励：UnlimitTimeLife ×30，GSProp1 / GSProp2 / GSProp3 / IGProp1 各 ×1。
     * 双倍版为普通版数量 ×2（见 {@link #grantReward(boolean)}）。
     */
    public static final ItemDatas rewardCosts = ItemDatas.of(
            new ItemData(AdType.UnlimitTimeLife, 30),
            new ItemData(AdType.GSProp1, 1),
            new ItemData(AdType.GSProp2, 1),
            new ItemData(AdType.GSProp3, 1),
            new ItemData(AdType.IGProp1, 1)
    );

    Group dialogBox9;
    ImageActor btnClose;
    Group topBox;
    ShadowLabel lbTxt;
    Group rewardBox;
    Group btnClaim;
    ShadowLabel lbLvCount;

    /** topBox 中的礼盒骨骼动画，资源路径为 {@code image/ui/p100r/100gift.json}。 */
    SkeletonActor giftAnim;

    /** 当次传入的关卡号；{@link #grantReward(boolean)} 记账时使用。 */
    int level;

    /**
     * @param level 目标关卡号；在 lbLvCount 展示，作为广告 location 后缀，并在发放奖励时通过
     *              {@link LevelClaimStore#markClaimed(int)} 记账。
     */
    public Pass100LvRewardDialog(int level) {
        // The widgets used here must already have been found by buildContent.
        this.level = level;
        this.lbLvCount.setText(level);
        this.lbTxt.setText(ParseUtil.formatEnglish(MessageStrings.passLevelsReward, level));
        // The local rewardBox is the generated preview; this.rewardBox is the layout slot it is
        // placed into.
        Group rewardBox = RewardDialog.createRewardDialog(rewardCosts);
        this.rewardBox.addActor(rewardBox);
        GameUtil.centerOnActor(rewardBox, this.rewardBox);
        rewardBox.setOrigin(1);
        rewardBox.setTransform(true);
        // Origin 1 is Align.center, so scaling to the slot keeps the preview centred; a 400-high
        // preview in a 200-high slot gets scale 0.5.
        rewardBox.setScale(this.rewardBox.getHeight() / rewardBox.getHeight());
    }

    @Override
    protected void buildContent() {
        dialogBox9 = (Group) findActor("dialogBox");
        btnClose = (ImageActor) dialogBox9.findActor("btnClose");
        topBox = (Group) dialogBox9.findActor("topBox");
        lbTxt = (ShadowLabel) dialogBox9.findActor("lbTxt");
        rewardBox = (Group) dialogBox9.findActor("rewardBox");
        btnClaim = (Group) dialogBox9.findActor("btnClaim");
        lbLvCount = (ShadowLabel) topBox.findActor("lbLvCount");

        giftAnim = ResourceManager.getSoundLoader().find("image/ui/p100r/100gift.json");
        // Index 0 puts the animation first among topBox's children, so it is drawn behind the
        // level label.
        topBox.addActorAt(0, giftAnim);
        GameUtil.centerOnActor(giftAnim, topBox);
        actions.unbind(lbLvCount, false);
        GameUtil.centerOnActor(lbLvCount, topBox);
        // Both are centred on topBox first, then shifted down by fixed amounts: 40 for the label
        // and 360 for the gift.
        lbLvCount.moveBy(0, -40);
        giftAnim.moveBy(0, -360);

        btnClose.addListener(new ClickHandler() {
            @Override
            public void onClick(Actor event) {
                // Closing still pays out the single reward before hiding.
                grantReward(false);
                tryHide(true);
            }
        });
        ClickUtils.bindOnClick(btnClaim, new ClickHandler() {
            @Override
            public void onClick(Actor event) {
                // The level number makes the ad location distinct per level, for example
                // P100Lv_100 for level 100.
                AdManager.showRewardAd("P100Lv_" + level, new ValueCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        // On false nothing is granted and the dialog stays open.
                        if (success) {
                            grantReward(true);
                            tryHide(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/p100r/pageDialogPass100LvReward.json";
    }

    /**
     * 以 {@code rewardBox} 的中心为落点，按倍率缩放 {@link #rewardCosts} 后播放发放动画并记账。
     *
     * @param doubled true 表示走广告双倍领取（×2）；false 为普通版（×1）
     */
    protected void grantReward(boolean doubled) {
        // tempVector is a shared scratch vector, so the stage position is only valid until it is
        // next used elsewhere.
        Vector2 center = GameUtil.tempVector;
        center.set(rewardBox.getWidth() / 2f, rewardBox.getHeight() / 2f);
        // The centre is taken in rewardBox's own coordinates and converted in place to stage
        // coordinates for the animation's start point.
        rewardBox.localToStageCoordinates(center);
        ItemDatas scaled = rewardCosts.scale(doubled ? 2 : 1);
        RewardAnimator.play(UploadTag.forPass100Lv(level), center, scaled);
        // 业务记账：每次领取都记录（含普通版/双倍版）。
        LevelClaimStore.markClaimed(level);
    }

    @Override
    protected void showAnimated() {
        super.showAnimated();
        giftAnim.playAnimation(0, false);
    }
}
