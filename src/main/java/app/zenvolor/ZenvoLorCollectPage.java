/*
 * Shows a compact bar toward the next reward tier and plays a catch-up when the stored count has
 * moved on. setBatch saves the new count as the hint, registers this page as an event on the top
 * screen and, after 0.2 s, starts updateBarAndClaim. That method calls itself from animation
 * callbacks to fill the bar once per passed tier, claim each tier and finally play any queued
 * rewards. pendingCallback runs either when the chain ends with nothing to show or after a reward
 * popup hides. Tapping the page opens ZenvoLorDialogPage.
 */
package app.zenvolor;

import actions.CallAction;
import actions.SetTouchableAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.debug.Log;
import app.layout.json.BindingRegistry;
import app.model.UploadTag;
import com.badlogic.gdx.math.Vector2;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.ui.layout.AnchorLayout;
import app.ui.text.ShadowLabel;
import app.ui.widgets.RewardItemBox;
import callback.Callback;
import exec.GameUtils;
import exec.RewardAnimator;
import game.config.MessageStrings;
import game.util.GameUtil;
import item.ItemDatas;
import beldania.BeldaNiaRedBall;
import beldania.RedBallConfig;
import fenvatix.ShowHideCallback;
import scene.AbstractSellScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.ProgressBar;
import ui.layer.BaseDialog;
import ui.widget.ImageActor;
import app.ui.UiHelper;

public class ZenvoLorCollectPage extends AbstractSellScreen {
    ImageActor boxBg;
    ImageActor barBox;
    ImageActor bar;
    ShadowLabel progressLabel;
    ImageActor targetIcon;
    ImageActor rewardIcon;
    ProgressBar progressBar;
    RewardItemBox rewardBox;
    public final BeldaNiaRedBall levelData;
    int currentLevel;
    int currentProgress;
    int pendingHintExp;
    ItemDatas rewardQueue;
    /**
     * Set when any tier's bar fills during a chain; while it is set, unregisterAndRunPending
     * leaves pendingCallback to hideCallback, because every claiming path ends in a reward popup.
     */
    boolean claiming;
    // 连续动画链完成后的回调（调用者传入）
    Callback pendingCallback;

    // 奖励弹窗关闭后触发 pendingCallback
    private ShowHideCallback hideCallback = new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {
        @Override
        public void onResult(BaseDialog dialog) {
            if (pendingCallback != null) {
                pendingCallback.call();
                pendingCallback = null;
            }
        }
    };

    public ZenvoLorCollectPage(BeldaNiaRedBall levelData, BindingRegistry bindings) {
        setLocked(false);
        // Only children receive touches; the page's own area does not.
        setTouchable(Touchable.childrenOnly);
        this.levelData = levelData;

        Group container = GameUtil.newGroup();
        UiHelper.attachPage(
"ui_pages/actives/collect_redBallonce/pageMainStageRedballonceBox.json", container, bindings, true);
        addActor(container);
        GameUtil.centerOnActor(container, this);
        // The container is anchored to the top of the layout.
        bindings.bind(container, AnchorLayout.alignTop());

        boxBg = (ImageActor) findActor("boxBg");
        barBox = (ImageActor) findActor("barBox");
        bar = (ImageActor) findActor("bar");
        progressLabel = (ShadowLabel) findActor("lbProgress");
        targetIcon = (ImageActor) findActor("targetIcon");
        rewardIcon = (ImageActor) findActor("rewardIcon");

        progressBar = GameUtils.createHorizonEffect(bar);
        // rewardBox takes over from the rewardIcon placeholder: same size, placed right after it
        // among its parent's children, centered on its bounds, with the placeholder hidden. The
        // two binds below give the new actors the layout bindings of the actors they replace.
        rewardBox = new RewardItemBox(rewardIcon.getWidth(), rewardIcon.getHeight());
        rewardIcon.getParent().addActorAfter(rewardIcon, rewardBox);
        GameUtil.centerOnBounds(rewardBox, rewardIcon);
        rewardIcon.setVisible(false);

        bindings.bind(progressBar, bindings.getBinding(bar));
        bindings.bind(rewardBox, bindings.getBinding(rewardIcon));

        GameUtils.addActorListener(container, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                openDialog();
            }
        });
        GameUtil.enableActor(rewardBox);

        initState();
    }

    /**
     * 尚未初始化时初始化提示值与计数，然后刷新进度条
     */
    private void initState() {
        // Hint and count are set up only on first use, so a reopened page keeps the saved values.
        if (!this.levelData.isHintInit()) {
            this.levelData.initHint();
        }

        if (!this.levelData.isCountInit()) {
            this.levelData.initCount();
        }

        updateProgress(false);
    }

    private void claimLevel(int level) {
        // Tiers are numbered from 1 (see getConfig(currentIndex + 1) below), so a level above
        // getConfigCount() is ignored; a valid claim is saved and then reported.
        if (level > this.levelData.getConfigCount()) {
            return;
        }

        this.levelData.saveClaimed(level);
        UploadTag.reportLcredbClaim(this.levelData, level);
    }

    /**
     * instant is passed negated as setTarget's second argument. In updateBarAndClaim, false there
     * is followed by a wait of getRate(), and true goes with an immediate reset to 0.
     */
    private void updateProgress(boolean instant) {
        int currentCount = this.levelData.getCurrentCount();
        int currentIndex = this.levelData.getCurrentIndex();
        // Once every tier is passed, the reward is hidden, the label shows the max text and the
        // bar is full.
        if (currentIndex >= this.levelData.getConfigCount()) {
            this.rewardBox.setVisible(false);
            this.progressLabel.setText(MessageStrings.maxLabel);
            this.progressBar.setTarget(1.0F, !instant);
        } else {
            RedBallConfig config = this.levelData.getConfig(currentIndex + 1);
            // Progress is measured from the next tier's start; e.g. count 35, startIndex 30 and
            // rewardCount 20 give 5 of 20 and a bar at 0.25.
            int progress = currentCount - config.startIndex;
            this.progressBar.setTarget((float) progress / config.rewardCount, !instant);
            this.progressLabel.setText(GameUtils.formatRatio(progress, config.rewardCount));
            this.rewardBox.setItem(config.rewardPath, config.extraReward);
        }

        // These values become the starting point that the claim chain compares against.
        this.currentLevel = currentIndex;
        this.currentProgress = currentCount;
    }

    /**
     * Pops in the reward of tier index (scale 0 to 1.1, then 1.0, over 0.25 s) and leaves the box
     * untouchable; an index past the last tier hides the box instead.
     */
    private void showLevelItem(int index) {
        if (index > this.levelData.getConfigCount()) {
            this.rewardBox.setVisible(false);
        } else {
            RedBallConfig config = this.levelData.getConfig(index);
            this.rewardBox.setItem(config.rewardPath, config.extraReward);
            this.rewardBox.setLocked(true);
            this.rewardBox.setZIndex(1);
            this.rewardBox.setScale(0.0F);
            this.rewardBox.addAction(Actions.sequence(Actions.scaleTo(1.1F, 1.1F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.05F), new SetTouchableAction(false)));
        }
    }

    @Override
    public ImageActor getSceneGroup() {
        // The target icon is this page's scene actor; getPosition below reports its center in
        // stage coordinates.
        return this.targetIcon;
    }

    @Override
    public Vector2 getPosition() {
        return GameUtils.getCenterInStage(this.targetIcon);
    }

    /**
     * When the stored current count differs from getCount(), the callback is held until the chain
     * ends; with nothing new it runs at once.
     */
    @Override
    public void setBatch(Callback callback) {
        if (this.levelData.getCurrentCount() != this.levelData.getCount()) {
            this.pendingCallback = callback;
            this.pendingHintExp = this.levelData.getCount();
            // The hint is saved before any animation starts, and again at each end of the chain.
            this.levelData.saveHint(this.levelData.getCount());
            Log.debug(":AMLocalCRedBall", "childShowDone lastLv[" + this.currentLevel + "] showHintExp[" + this.pendingHintExp + "]");
            this.addAction(Actions.delay(0.2F, new CallAction() {
                @Override
                public void invoke() {
                    // Each chain starts with an empty queue and with claiming cleared.
                    ZenvoLorCollectPage.this.rewardQueue = new ItemDatas();
                    ZenvoLorCollectPage.this.claiming = false;
                    ZenvoLorCollectPage.this.updateBarAndClaim();
                }
            }));

            // unregisterSelf or unregisterAndRunPending undoes this registration when the chain
            // ends.
            ScreenManager.getTopScreen().addEvent(this);
        } else {
            callback.call();
        }
    }

    protected void updateBarAndClaim() {
        // nextLevel is the tier index that the pending count reaches; comparing it with
        // currentLevel picks one of three branches.
        final int nextLevel = this.levelData.indexForCount(pendingHintExp);
        Log.debug(":AMCFly", GameUtil.concatStrings("barUpdateAndClaim currLv[", nextLevel, "] lastLv[", currentLevel, "]"));
        // Exactly one new tier with nothing queued: that tier's reward plays straight from
        // rewardBox. E.g. currentLevel 2 with nextLevel 3 takes this branch.
        if (nextLevel == this.currentLevel + 1 && this.rewardQueue.size() < 1) {
            this.currentLevel = nextLevel;
            this.progressBar.setTarget(1.0F, false);
            // 直接领取当前进度对应的奖励（不需要连续领取）
            final RedBallConfig cfg = this.levelData.getConfig(this.currentLevel);
            int count = cfg.rewardCount;
            this.progressLabel.setText(GameUtils.formatRatio(count, count));
            claiming = true;

            this.addAction(Actions.delay(this.progressBar.getRate(), new CallAction() {
                @Override
                public void invoke() {
                    Group parent = rewardBox.getParent();
                    // Parent, center and z-order are captured so the callback can put rewardBox
                    // back in its place after the reward animation.
                    Vector2 center = new Vector2(rewardBox.getPosX(1), rewardBox.getPosY(1));
                    int z = rewardBox.getZIndex();

                    RewardAnimator.playRewardFrom(null, rewardBox, cfg.rewardPath, new Callback() {
                        @Override
                        public void call() {
                            progressBar.setTarget(0.0F, true);
                            // The recursive call finds nextLevel equal to currentLevel and takes
                            // the last branch, which leaves currentLevel unchanged, so the claim
                            // on the next line still targets the tier that just filled.
                            updateBarAndClaim();
                            claimLevel(currentLevel);
                            parent.addActorAt(z, rewardBox);
                            rewardBox.setPosition(center.x, center.y, 1);

                            showLevelItem(currentLevel + 1);
                            levelData.saveHint(pendingHintExp);
                            // This only unregisters; pendingCallback runs from hideCallback when
                            // the popup hides.
                            unregisterSelf();
                        }
                    }).addEvent(hideCallback);
                }
            }));
        } else if (nextLevel > currentLevel) {
            this.currentLevel = this.currentLevel + 1;
            this.progressBar.setTarget(1.0F, false);
            final RedBallConfig cfg = this.levelData.getConfig(this.currentLevel);
            int count = cfg.rewardCount;
            this.progressLabel.setText(GameUtils.formatRatio(count, count));
            this.rewardQueue.mergeAll(cfg.rewardPath);
            claiming = true;
            this.addAction(Actions.delay(this.progressBar.getRate(), new CallAction() {
                @Override
                public void invoke() {
                    rewardBox.setLocked(true);
                    GameUtils.createCollectEffect(rewardBox);
                    rewardBox.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.2F), Actions.scaleTo(0.0F, 0.0F, 0.2F), new CallAction() {
                        @Override
                        public void invoke() {
                            showLevelItem(currentLevel + 1);
                            claimLevel(currentLevel);
                            ZenvoLorCollectPage.this.addAction(Actions.delay(0.3F, new CallAction() {
                                @Override
                                public void invoke() {
                                    progressBar.setTarget(0.0F, true);
                                    updateBarAndClaim();
                                }
                            }));
                        }
                    }));
                }
            }));
        } else {
            // No tier is left to claim: the bar shows partial progress, then after the bar's rate
            // the queued rewards play or the chain finishes directly.
            this.currentLevel = nextLevel;
            if (this.currentLevel < this.levelData.getConfigCount()) {
                RedBallConfig cfg = this.levelData.getConfig(this.currentLevel + 1);
                int count = cfg.rewardCount;
                // E.g. a pending count of 47 with startIndex 40 and rewardCount 20 gives 7 of 20
                // and a bar at 0.35.
                float progress = pendingHintExp - cfg.startIndex;
                this.progressBar.setTarget(progress / (float) count, false);
                this.progressLabel.setText(GameUtils.formatRatio((int) progress, count));
                this.addAction(Actions.delay(this.progressBar.getRate(), new CallAction() {
                    @Override
                    public void invoke() {
                        // Queued rewards come from the several-tier branch; playing them ends
                        // through hideCallback.
                        if (rewardQueue.size() > 0) {
                            RewardAnimator.playRewardFrom(UploadTag.forLocalCRedB(levelData, currentLevel),
                                    null, rewardQueue, new Callback() {
                        @Override
                        public void call() {
                                    levelData.saveHint(pendingHintExp);
                                    unregisterSelf();
                                }
                            }).addEvent(hideCallback);
                        } else {
                            levelData.saveHint(pendingHintExp);
                            // With nothing queued, the callback runs here, unless a tier was
                            // claimed in this chain.
                            unregisterAndRunPending();
                        }
                    }
                }));
            } else {
                // Past the last tier, the bar is filled and the label shows the max text.
                this.progressBar.setTarget(1.0F, false);
                this.progressLabel.setText(MessageStrings.maxLabel);
                this.addAction(Actions.delay(this.progressBar.getRate(), new CallAction() {
                    @Override
                    public void invoke() {
                        if (rewardQueue.size() > 0) {
                            RewardAnimator.playRewardFrom(UploadTag.forLocalCRedB(levelData, currentLevel),
                                    null, rewardQueue, new Callback() {
                        @Override
                        public void call() {
                                    levelData.saveHint(pendingHintExp);
                                    unregisterSelf();
                                }
                            }).addEvent(hideCallback);
                        } else {
                            levelData.saveHint(pendingHintExp);
                            unregisterAndRunPending();
                        }
                    }
                }));
            }
        }
    }

    /** 只取消事件注册，不触发 pendingCallback */
    private void unregisterSelf() {
        ScreenManager.getTopScreen().removeEvent(this);
    }

    /** 取消事件注册，未处于领取状态时触发 pendingCallback */
    private void unregisterAndRunPending() {
        ScreenManager.getTopScreen().removeEvent(this);
        if (!claiming && pendingCallback != null) {
            pendingCallback.call();
            pendingCallback = null;
        }
    }

    @Override
    public BeldaNiaRedBall getScene() {
        return this.levelData;
    }

    public void openDialog() {
        // Opened by tapping the container; the dialog works on the same levelData.
        new ZenvoLorDialogPage(this.levelData).showNow();
    }
}
