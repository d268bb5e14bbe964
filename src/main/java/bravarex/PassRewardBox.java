/*
 * Shows one claimable reward slot, free or VIP, for one level of the pass. updateState reads the
 * claimed state, the locked state and the reward list from the pass and level data, and
 * refreshView picks the icon layout and applies the lock visuals. Tapping the claim button
 * rechecks the state against the pass's current level and may first show a rewarded ad. It then
 * plays the reward animation and records the claim on the pass. unlockIfReached is how the page
 * animates a slot from locked to open when the level rises.
 */
package bravarex;

import actions.SetTouchableAction;
import app.core.AdManager;
import lorvidor.LorviDor;
import lorvidor.LorviDorLevel;
import callback.ValueCallback;
import com.badlogic.gdx.math.Interpolation;
import game.manager.ResourceManager;
import exec.GameUtils;
import exec.RewardAnimator;
import app.ui.widgets.AnimatedIconActor;
import item.ItemDatas;
import layout.LayoutUtil;
import app.lorvidor.LorviDorManager;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.skeleton.SkeletonActor;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.model.UploadTag;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class PassRewardBox extends Group {
    AnimatedIconActor rewardPile;
    boolean locked;
    boolean claimed;
    ItemDatas rewards;
    public final int level;
    public final LorviDorLevel levelData;
    public final LorviDor pass;
    ImageActor signLock;
    Group unlimitBox;
    public final boolean vip;
    ImageActor boxBgNormal;
    ImageActor boxBgVip;
    Group btnClaim;
    ImageActor adSign;
    ImageActor iconReward;
    ShadowLabel lbCount;
    ShadowLabel lbTime;
    ImageActor signClaimed;

    public PassRewardBox(LorviDor pass, LorviDorLevel levelData, int level, boolean vip, int currentLevel) {
        setTransform(false);
        this.pass = pass;
        this.levelData = levelData;
        this.level = level;
        this.vip = vip;
        LayoutUtil.attachPage("ui_pages/actives/lorviDor/pageActpassLvBox.json", this, null, true);
        this.boxBgNormal = (ImageActor) findActor("boxBgNormal");
        this.boxBgVip = (ImageActor) findActor("boxBgVip");
        this.iconReward = (ImageActor) findActor("iconReward");
        this.signClaimed = (ImageActor) findActor("signClaimed");
        this.signLock = (ImageActor) findActor("signLock");
        this.lbCount = (ShadowLabel) findActor("lbCount");
        this.unlimitBox = (Group) findActor("unlimitBox");
        // the time label lives inside the unlimited-time box
        this.lbTime = (ShadowLabel) this.unlimitBox.findActor("lbTime");
        this.adSign = (ImageActor) findActor("adSign");
        this.btnClaim = (Group) findActor("btnClaim");
        refreshView(currentLevel);
        GameUtils.addActorListener(this.btnClaim, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                PassRewardBox.this.onClaimClick();
            }
        });
    }

    /**
     * The claim is recorded on the pass first. The button is then hidden and the claimed mark pops
     * in from scale 0 with a swing.
     */
    private void showClaimed() {
        this.pass.setClaimed(this.level, this.vip);
        this.btnClaim.setVisible(false);
        this.signClaimed.setVisible(true);
        this.signClaimed.setScale(0.0f);
        this.signClaimed.addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingIn));
    }

    /**
     * Several items play as a pile from the reward icon, and a single item flies from this box's
     * stage centre. Either way, showClaimed is called right after the animation call.
     */
    private void grantReward() {
        UploadTag tag = UploadTag.forBpass(this.pass, this.level, this.vip);
        if (this.rewards.size() > 1) {
            RewardAnimator.playRewardPile(tag, this.iconReward, this.rewards, null);
            showClaimed();
            return;
        }
        RewardAnimator.playRewardFly(tag, GameUtils.getCenterInStage(this), this.rewards);
        showClaimed();
    }

    /**
     * A missing or empty reward list hides every element and leaves a blank slot. One item uses
     * the plain icon, count and time box. Several items hide those and add an AnimatedIconActor of
     * the same size, drawn just after the hidden icon and centred on it.
     */
    private void refreshView(int currentLevel) {
        this.boxBgNormal.setVisible(!this.vip);
        this.boxBgVip.setVisible(this.vip);
        updateState(currentLevel);
        updateAdSign();
        ItemDatas itemDatas = this.rewards;
        if (itemDatas != null) {
            if (itemDatas.size() >= 1) {
                if (this.rewards.size() == 1) {
                    ItemDatas itemDatas2 = this.rewards;
                    GameUtils.updateRewardState(itemDatas2.get(0), this.iconReward, this.lbCount, this.unlimitBox, this.lbTime);
                } else {
                    this.iconReward.setVisible(false);
                    this.lbCount.setVisible(false);
                    this.unlimitBox.setVisible(false);
                    this.rewardPile = new AnimatedIconActor(this.iconReward.getWidth(), this.iconReward.getHeight(), this.rewards.size() - 1, this.rewards);
                    this.iconReward.getParent().addActorAfter(this.iconReward, this.rewardPile);
                    GameUtil.centerOnBounds(this.rewardPile, this.iconReward);
                }
                // Reapplies the lock, claimed and button visuals from the state just read.
                setLocked(this.locked);
                return;
            }
        }
        this.signLock.setVisible(false);
        this.signClaimed.setVisible(false);
        this.iconReward.setVisible(false);
        this.lbCount.setVisible(false);
        this.btnClaim.setVisible(false);
        this.unlimitBox.setVisible(false);
        this.adSign.setVisible(false);
    }

    /**
     * A free slot is locked while currentLevel is at or below its level, and a VIP slot is also
     * locked whenever the pass is not VIP. For level 4, current level 5 unlocks the free slot, but
     * the VIP slot only if isVip is true. This also sets rewards to the list for this slot's kind.
     */
    private void updateState(int currentLevel) {
        this.claimed = this.pass.isClaimed(this.level, this.vip);
        boolean z = false;
        if (this.vip) {
            if (!this.pass.isVip() || currentLevel <= this.level) {
                z = true;
            }
            this.locked = z;
            this.rewards = this.levelData.vipReward;
        } else {
            if (currentLevel <= this.level) {
                z = true;
            }
            this.locked = z;
            this.rewards = this.levelData.freeReward;
        }
    }

    /**
     * The state is reread from the pass's current level at tap time, so the decision does not use
     * the level the view was built with. A locked, claimed or empty slot only hides the button. An
     * ad claim grants the reward only when the callback reports true; any other result leaves the
     * slot claimable.
     */
    protected void onClaimClick() {
        updateState(this.pass.getCurrentLevel());
        if (!this.locked && !this.claimed) {
            ItemDatas itemDatas = this.rewards;
            if (itemDatas != null && itemDatas.size() >= 1) {
                if (needsAdClaim()) {
                    AdManager.showRewardAd("bPassAdClaim_" + this.levelData.level, new ValueCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean success) {
                            if (success) {
                                PassRewardBox.this.grantReward();
                            }
                        }
                    });
                } else {
                    grantReward();
                }
                return;
            }
        }
        this.btnClaim.setVisible(false);
    }

    /**
     * Only free slots can need an ad, and only when the level asks for one and the manager does
     * not report the pass as expired.
     */
    public boolean needsAdClaim() {
        return !this.vip && this.levelData.needAd && !LorviDorManager.isExpired();
    }

    /**
     * The claimed mark needs unlocked and claimed, and the button needs unlocked and not claimed,
     * so the two never show together.
     */
    public void setLocked(boolean locked2) {
        this.locked = locked2;
        this.signLock.setVisible(locked2);
        this.signClaimed.setVisible(this.claimed && !locked2);
        this.btnClaim.setVisible(!locked2 && !this.claimed);
    }

    /**
     * A slot that is already unlocked only refreshes its ad sign. A locked slot rereads its state,
     * and only if that unlocks it does it play the lock-open skeleton in place of signLock and
     * remove it after frame 0's duration. The claim button then pops in after 0.4 s, growing from
     * 0 to 1.3 and settling at 1.
     */
    public void unlockIfReached(int currentLevel) {
        updateAdSign();
        if (this.locked) {
            updateState(currentLevel);
            if (!this.locked) {
                SkeletonActor open = ResourceManager.getSkeletonLoader().load("image/ui/icons/lock/Open_suo.json");
                addActor(open);
                GameUtil.centerOnBounds(open, this.signLock);
                this.signLock.setVisible(false);
                open.playAnimation(0, false);
                open.addAction(Actions.sequence(Actions.delay(open.getFrameDuration(0)), Actions.removeActor()));
                // Transform and a centre origin let the pop grow from the button's middle.
                this.btnClaim.setTransform(true);
                this.btnClaim.setVisible(true);
                this.btnClaim.setOrigin(1);
                this.btnClaim.setScale(0.0f);
                this.btnClaim.addAction(Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1.0f, 1.0f, 0.05f), new SetTouchableAction(false)));
            }
        }
    }

    public void updateAdSign() {
        if (needsAdClaim()) {
            this.adSign.setVisible(true);
        } else {
            this.adSign.setVisible(false);
        }
    }
}
