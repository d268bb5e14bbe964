/*
 * Shows a small progress box for a collect activity on a screen. When the activity count has run
 * ahead of the shown count, it moves the bar forward level by level and hands out each level's
 * rewards. setBatch starts such a run: it stores the caller's callback, puts activity.getCount()
 * in targetLevel, registers the box as a fly target on the top screen and, 0.2 s later, enters
 * updateBarAndClaim. That method calls itself through delayed actions, one level per pass. It ends
 * by writing the shown count, unregistering, and running the stored callback, either directly or
 * through claimHandler. Tapping the box opens CollectFlyDialog.
 */
package activity.collectfly;

import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimeUpdateAction;
import activity.CollectActivity;
import activity.CollectLevel;
import app.model.UploadTag;
import app.ui.layout.AnchorLayout;
import callback.Callback;
import app.debug.Log;
import exec.GameUtils;
import exec.RewardAnimator;
import com.badlogic.gdx.math.Vector2;
import item2.ActivityIcon;
import ui.widget.ImageActor;
import item.ItemDatas;
import app.ui.text.ShadowLabel;
import ui.layer.BaseDialog;
import app.layout.json.BindingRegistry;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fenvatix.ShowHideCallback;
import app.pelrator.HighlightPressHandler;
import ui.ProgressBar;
import scene.AbstractSellScreen;
import app.scene.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.config.MessageStrings;
import app.ui.UiHelper;
import game.util.GameUtil;
import app.ui.widgets.RewardItemBox;

public class CollectFlyBoxDialog extends AbstractSellScreen {
    public final CollectActivity activity;

    ImageActor boxBackground;
    ImageActor barBox;
    ImageActor bar;
    ShadowLabel progressLabel;
    ImageActor targetIcon;
    ImageActor rewardIcon;
    Group timeBox;
    ShadowLabel timeLabel;
    ProgressBar progressBar;
    RewardItemBox rewardBox;

    /**
     * Level the bar currently shows as reached. refreshProgress sets it to the claimed level, and
     * updateBarAndClaim moves it up during a run.
     */
    int lastLevel;

    int currentValue;
    /**
     * Holds the activity.getCount() value captured in setBatch, the count the bar animates toward;
     * updateBarAndClaim turns it into a level with getLevelForCount.
     */
    int targetLevel;

    /**
     * Builds the box from its JSON page, swaps the reward icon for a RewardItemBox and shows the
     * initial progress. bindingRegistry must hold bindings for the page's bar and rewardIcon
     * nodes, because those bindings are copied onto the new actors.
     */
    public CollectFlyBoxDialog(CollectActivity activity, BindingRegistry bindingRegistry) {
        setTransform(false);
        this.activity = activity;
        setTouchable(Touchable.childrenOnly);

        Group layer = GameUtil.newGroup();

        UiHelper.attachPage("ui_pages/actives/collect_fly_redBall/pageMainStageCollectActiveBox2.json", layer, bindingRegistry, true);
        addActor(layer);
        GameUtil.centerOnActor(layer, this);
        bindingRegistry.bind(layer, AnchorLayout.alignTop());

        boxBackground = (ImageActor) findActor("boxBg");
        barBox = (ImageActor) findActor("barBox");
        bar = (ImageActor) findActor("bar");
        progressLabel = (ShadowLabel) findActor("lbProgress");
        targetIcon = (ImageActor) findActor("targetIcon");
        rewardIcon = (ImageActor) findActor("rewardIcon");
        timeBox = (Group) findActor("timeBox");
        timeLabel = (ShadowLabel) timeBox.findActor("lbTime");

        progressBar = GameUtils.createHorizonEffect(bar);
        rewardBox = new RewardItemBox(rewardIcon.getWidth(), rewardIcon.getHeight());

        // The RewardItemBox goes right after the icon in the same parent and is centred on the
        // icon's bounds, so it takes the icon's place and draw order while the icon is hidden.
        rewardIcon.getParent().addActorAfter(rewardIcon, rewardBox);
        GameUtil.centerOnBounds(rewardBox, rewardIcon);
        rewardIcon.setVisible(false);

        // The progress bar and reward box reuse the bindings of bar and rewardIcon, so layout
        // handles them as it did the nodes they replace.
        bindingRegistry.bind(progressBar, bindingRegistry.getBinding(bar));
        bindingRegistry.bind(rewardBox, bindingRegistry.getBinding(rewardIcon));

        GameUtils.addActorListener(layer, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor target) {
                openDialog();
            }
        });
        GameUtil.enableActor(rewardBox);

        initView();

        // activate() is called only while isActivated() is false, so building a second box does
        // not activate the activity again.
        if (!activity.isActivated()) {
            activity.activate();
        }
    }

    private void initView() {
        timeLabel.addAction(new TimeUpdateAction(activity, timeLabel, true));
        // Only types 2 and 1 change the target icon; any other type keeps the texture from the
        // page.
        if (activity.getType() == 2) {
            GameUtils.setImageTexture(targetIcon, ActivityIcon.ActRedBall.path);
        } else if (activity.getType() == 1) {
            GameUtils.setImageTexture(targetIcon, ActivityIcon.ActFly.path);
        }
        refreshProgress(false);
    }

    /**
     * Stores level as claimed and reports it; a level above getMaxLevel is dropped without storing
     * or reporting.
     */
    private void saveLevel(int level) {
        if (level > activity.getMaxLevel()) {
            return;
        }
        activity.setClaimedLevel(level);
        UploadTag.reportCflyClaim(activity, level);
    }

    /**
     * Removes the fly target but leaves pendingCallback alone; it is used where a reward display
     * was started with claimHandler, which runs the callback instead.
     */
    private void unregister() {
        ScreenManager.getTopScreen().removeFlyTarget(this);
    }

    /**
     * Removes the fly target, then runs and clears pendingCallback unless claimBusy is set. A
     * level-up branch sets claimBusy, and in that case the callback is left to claimHandler so it
     * runs once, not twice.
     */
    private void unregisterAndFinish() {
        ScreenManager.getTopScreen().removeFlyTarget(this);
        if (claimBusy) {
            return;
        }

        if (pendingCallback != null) {
            pendingCallback.call();
            pendingCallback = null;
        }
    }

    /**
     * Sets the bar straight from stored state. Progress toward level claimed+1 is (shownCount -
     * startCount) / needCount. Example: startCount 10, needCount 20 and shown count 15 give 5 / 20
     * = 0.25, with the label from formatRatio(5, 20). setProgress is passed the inverse of
     * animate.
     */
    private void refreshProgress(boolean animate) {
        int mainLevel = activity.getShownCount();
        int barLevel = activity.getClaimedLevel();
        // At or past the last level, the reward box is hidden and the bar is full with the max
        // label.
        if (barLevel >= activity.getMaxLevel()) {
            rewardBox.setVisible(false);
            progressLabel.setText(MessageStrings.maxLabel);
            progressBar.setProgress(1.0f, !animate);

        } else {
            CollectLevel childData = activity.getLevel(barLevel + 1);
            int levelDeltaValue = mainLevel - childData.startCount;
            int target = childData.needCount;
            progressBar.setProgress(((float) levelDeltaValue) / target, !animate);
            progressLabel.setText(GameUtils.formatRatio(levelDeltaValue, target));
            rewardBox.setRewards(childData.rewards);
        }
        // The next updateBarAndClaim run starts from this level.
        lastLevel = barLevel;
        currentValue = mainLevel;
    }

    /**
     * Shows the rewards of level with a pop around its centre (origin 1 is libGDX Align.center):
     * scale 0 to 1.1 in 0.2 s, then to 1 in 0.05 s. A level above getMaxLevel hides the box
     * instead, which is what happens once the last level has been reached.
     */
    private void showLevelReward(int level) {
        if (level > activity.getMaxLevel()) {
            rewardBox.setVisible(false);
            return;
        }
        CollectLevel childData = activity.getLevel(level);
        rewardBox.setRewards(childData.rewards);
        rewardBox.setTransform(true);
        rewardBox.setOrigin(1);
        rewardBox.setScale(0f);
        rewardBox.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.scaleTo(1f, 1f, 0.05f),
                new SetTouchableAction(false)
        ));
    }


    /**
     * getSceneGroup and getPosition both point at the target icon: the actor itself and its centre
     * in stage coordinates.
     */
    @Override
    public ImageActor getSceneGroup() {
        return targetIcon;
    }

    @Override
    public Vector2 getPosition() {
        return GameUtils.getCenterInStage(targetIcon);
    }

    @Override
    public CollectActivity getScene() {
        return activity;
    }

    public void openDialog() {
        new CollectFlyDialog(activity).showNow();
    }

    /**
     * Starts a catch-up run. If the shown count already equals the count, the callback runs at
     * once. Otherwise the callback is stored, the box is registered as a fly target and, 0.2 s
     * later, pendingClaims is renewed and claimBusy cleared before the first pass.
     */
    @Override
    public void setBatch(final Callback o) {
        int mainLv = activity.getShownCount();
        int maxLv = activity.getCount();
        if (mainLv != maxLv) {
            pendingCallback = o;
            targetLevel = maxLv;

            addAction(Actions.delay(0.2f, new CallAction() {
                @Override
                public void invoke() {
                    pendingClaims = new ItemDatas();
                    claimBusy = false;
                    updateBarAndClaim();
                }
            }));

            ScreenManager.getTopScreen().addFlyTarget(this);
        } else {
            o.call();
        }
    }

    /**
     * State shared by one setBatch run. pendingCallback is the caller's callback, pendingClaims
     * collects rewards from levels passed in a multi-level jump, and claimBusy marks that a
     * level-up branch ran, so the callback is left to claimHandler.
     */
    Callback pendingCallback;
    ItemDatas pendingClaims;
    boolean claimBusy;

    /**
     * Added to every reward display that updateBarAndClaim starts. onResult runs pendingCallback
     * and nulls it, so whichever of this and unregisterAndFinish gets to it first makes the only
     * call.
     */
    private ShowHideCallback claimHandler = new ShowHideCallback(ShowHideCallback.ShowHideState.CallOnce_HideDone) {

        @Override
        public void onResult(BaseDialog dialog) {
            if (CollectFlyBoxDialog.this.pendingCallback != null) {
                CollectFlyBoxDialog.this.pendingCallback.call();
                CollectFlyBoxDialog.this.pendingCallback = null;
            }
        }
    };

    /**
     * One pass of the catch-up, chosen by comparing currLevel with lastLevel. Example: with
     * lastLevel 2 and nothing batched, a count that maps to level 3 takes the single-level branch.
     * One that maps to level 5 takes the multi-level branch for levels 3, 4 and 5, batching their
     * rewards; the final branch then plays them together.
     */
    protected void updateBarAndClaim() {
        int currLevel = activity.getLevelForCount(targetLevel);

        Log.debug(":AMCFly", GameUtil.concat("barUpdateAndClaim currLv[", currLevel, "] lastLv[", lastLevel, "]"));
        // Exactly one level gained and nothing batched yet: fill the bar and play that level's
        // rewards out of the reward box itself.
        if (currLevel == lastLevel + 1 && pendingClaims.size() < 1) {

            lastLevel = currLevel;
            progressBar.setProgress(1, false);
            final CollectLevel levelCfg = activity.getLevel(lastLevel);
            int levelValue = levelCfg.needCount;
            progressLabel.setText(GameUtils.formatRatio(levelValue, levelValue));

            // With claimBusy set, the unregisterAndFinish in the following pass skips the
            // callback, and claimHandler runs it instead.
            claimBusy = true;
            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // Parent, centre point (align 1) and z-index are saved because rewardBox
                    // itself is handed to playRewards; the completion callback puts it back at the
                    // same index and position.
                    final Group effectRoot = rewardBox.getParent();
                    final Vector2 beginPos = new Vector2(rewardBox.getX(1), rewardBox.getY(1));
                    final int effectZIndex = rewardBox.getZIndex();
                    RewardAnimator.playRewards(null, rewardBox, levelCfg.rewards, new Callback() {
                        @Override
                        public void call() {
                            // The recursive pass now finds currLevel equal to lastLevel, takes the
                            // final branch and sets the bar to the partial progress of the next
                            // level.
                            progressBar.setProgress(0f, true);
                            updateBarAndClaim();

                            saveLevel(lastLevel);

                            //aniActor -> rewardBox
                            effectRoot.addActorAt(effectZIndex, rewardBox);
                            rewardBox.setPosition(beginPos.x, beginPos.y, 1);
                            showLevelReward(lastLevel + 1);
                            activity.setShownCount(targetLevel);
                            unregister();
                        }
                    }).addShowHideCallback(claimHandler);
                }
            }));
            return;
        }

        // Several levels gained, or rewards already batched: advance lastLevel by one, fill the
        // bar, add that level's rewards to pendingClaims instead of playing them, and loop after
        // the effect. Once pendingClaims is non-empty, the single-level branch above can no longer
        // be taken in this run.
        if (currLevel > lastLevel) {
            lastLevel++;
            progressBar.setProgress(1, false);

            final CollectLevel levelCfg = activity.getLevel(lastLevel);
            int levelValue = levelCfg.needCount;
            progressLabel.setText(GameUtils.formatRatio(levelValue, levelValue));

            pendingClaims.mergeAll(levelCfg.rewards);
            claimBusy = true;

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // The box grows to 1.2 and shrinks to 0 over 0.4 s. Then the next level's
                    // rewards pop in, the level is saved, and 0.3 s later the bar empties and the
                    // next pass runs.
                    rewardBox.setTransform(true);
                    GameUtils.createCollectEffect(rewardBox);

                    //show effect
                    rewardBox.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.2f),
                            Actions.scaleTo(0, 0, 0.2f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    showLevelReward(lastLevel + 1);
                                    saveLevel(lastLevel);
                                    addAction(Actions.delay(
                                            0.3f, new CallAction() {
                                                @Override
                                                public void invoke() {
                                                    progressBar.setProgress(0f, true);
                                                    updateBarAndClaim();
                                                }
                                            }
                                    ));
                                }
                            }
                    ));
                }
            }));
            return;
        }

        // No level left to gain. The bar settles on the final count and the run ends after the bar
        // animation.
        lastLevel = currLevel;
        if (currLevel < activity.getMaxLevel()) {
            final CollectLevel childData = activity.getLevel(lastLevel + 1);
            int levelValue = childData.needCount;
            // Partial progress in the next level. Example: targetLevel 27, startCount 20 and
            // needCount 10 give 7 / 10 = 0.7 and the label formatRatio(7, 10).
            float progress = targetLevel - childData.startCount;
            progressBar.setProgress(progress / (float) levelValue, false);
            progressLabel.setText(GameUtils.formatRatio((int) progress, levelValue));

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // Rewards batched from a multi-level jump are played here in one display,
                    // tagged with the last level. With nothing batched, the run ends directly and
                    // unregisterAndFinish decides whether to run the callback.
                    if (pendingClaims.size() > 0) {
                        RewardAnimator.playRewards(UploadTag.forCFly(activity, lastLevel), null, pendingClaims, new Callback() {
                            @Override
                            public void call() {
                                activity.setShownCount(targetLevel);
                                unregister();
                            }
                        }).addShowHideCallback(claimHandler);
                    } else {
                        activity.setShownCount(targetLevel);
                        unregisterAndFinish();
                    }
                }
            }));
        } else {
            // The count reached the last level: full bar and max label, then batched rewards are
            // handled as in the branch above.
            progressBar.setProgress(1, false);
            progressLabel.setText(MessageStrings.maxLabel);

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    if (pendingClaims.size() > 0) {
                        RewardAnimator.playRewards(UploadTag.forCFly(activity, lastLevel), null, pendingClaims, new Callback() {
                            @Override
                            public void call() {
                                activity.setShownCount(targetLevel);
                                unregister();
                            }
                        }).addShowHideCallback(claimHandler);
                    } else {
                        activity.setShownCount(targetLevel);
                        unregisterAndFinish();
                    }
                }
            }));
        }
    }
}
