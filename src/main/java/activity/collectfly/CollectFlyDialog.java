/*
 * Dialog for a collect activity, with a scrolling track (ChargeBar) of all levels, a progress bar
 * toward the next level and a countdown. When it finishes showing and the shown count is behind
 * the activity count, up to six collect icons fly from the dialog centre into the target icon.
 * updateBarAndClaim then steps the bar level by level; each claimed level scrolls the track and
 * plays that entry's unlock animation. A single-level gain plays its rewards straight from the
 * reward view, while a multi-level gain batches them into one display at the end. Every run ends
 * by writing the count as shown and calling unregister, which pairs with register in
 * onShowFinished.
 */
package activity.collectfly;

import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimeUpdateAction;
import activity.CollectActivity;
import activity.CollectLevel;
import app.model.UploadTag;
import callback.Callback;
import app.debug.Log;
import app.ui2.BaseDialog;
import exec.ActionFactory;
import exec.GameUtils;
import exec.RewardAnimator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import item2.ActivityIcon;
import ui.widget.ImageActor;
import item.ItemDatas;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.ProgressBar;
import app.welnero.CFlyDataSave;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.config.MessageStrings;
import game.util.GameUtil;
import game.util.RandomUtil;
import app.ui.widgets.RewardItemBox;

public class CollectFlyDialog extends BaseDialog {
    public final CollectActivity activity;

    Group centerBox;
    Group timeBox;
    Group barBox;
    Group scrollBox;

    ShadowLabel timeLabel;

    ImageActor barPic;
    ImageActor targetIcon;
    Group rewardBox;
    ImageActor rewardIcon;
    ShadowLabel rewardCountLabel;
    ShadowLabel barLabel;

    ProgressBar progressBar;

    ChargeBar levelScroll;

    RewardItemBox rewardBoxView;

    /**
     * Level the bar shows as reached; refreshProgress starts it at the claimed level.
     */
    int lastLevel;
    int currentValue;
    /**
     * Holds activity.getCount() captured in onShowFinished; updateBarAndClaim maps it to a level.
     */
    int targetLevel;

    /**
     * Refreshes the activity state before the dialog is used. Type 2 only changes the title text,
     * and only when a titleLabel exists.
     */
    public CollectFlyDialog(CollectActivity activity) {
        this.activity = activity;

        activity.refreshState();

        if (activity.getType() == 2) {
            ShadowLabel titleLb = titleLabel;
            if (titleLb != null) {
                titleLb.setText(MessageStrings.redBallTitle);
            }
        }
    }

    /**
     * Claims level: stores it, scrolls the track to it, plays the unlock animation on items[level
     * - 1] (items are zero-based, levels one-based, so level 3 is items[2]) and reports the claim.
     * A level above getMaxLevel is dropped before any of these steps.
     */
    private void setClaimedLevel(int level) {
        if (level > activity.getMaxLevel()) {
            return;
        }
        activity.setClaimedLevel(level);
        levelScroll.scrollToItem(level);
        levelScroll.items[level - 1].playUnlockAnimation();
        UploadTag.reportCflyClaim(activity, level);
    }

    /**
     * Builds the level track once the nodes are bound: the ChargeBar fills scrollBox and creates
     * its items. refreshProgress runs before the track is put into the state for level claimed+1
     * and scrolled there.
     */
    private void initScroll() {
        timeLabel.addAction(new TimeUpdateAction(activity, timeLabel, true));
        levelScroll = new ChargeBar(activity);
        scrollBox.addActor(levelScroll);
        levelScroll.setSize(scrollBox.getWidth(), scrollBox.getHeight());
        levelScroll.buildItems();

        if (activity.getType() == 2) {
            GameUtils.setImageTexture(targetIcon, ActivityIcon.ActRedBall.path);
        }

        refreshProgress(false);
        levelScroll.applyState(activity.getClaimedLevel() + 1);
        levelScroll.scrollToItem(activity.getClaimedLevel() + 1);
        levelScroll.refreshScroll();
    }

    /**
     * Same calculation as the box: progress toward level claimed+1 is (shownCount - startCount) /
     * needCount, so startCount 10, needCount 20 and shown count 15 give 0.25. At the last level,
     * the group returned by attachTo is hidden instead.
     */
    private void refreshProgress(boolean animate) {
        int mainLevel = activity.getShownCount();
        int barLevel = activity.getClaimedLevel();
        if (barLevel >= activity.getMaxLevel()) {
            rewardBox.setVisible(false);
            barLabel.setText(MessageStrings.maxLabel);
            progressBar.setProgress(1.0f, !animate);
        } else {
            CollectLevel childData = activity.getLevel(barLevel + 1);
            int levelDeltaValue = mainLevel - childData.startCount;
            int target = childData.needCount;
            progressBar.setProgress(((float) levelDeltaValue) / target, !animate);
            barLabel.setText(GameUtils.formatRatio(levelDeltaValue, target));
            rewardBoxView.setRewards(childData.rewards);
        }
        lastLevel = barLevel;
        currentValue = mainLevel;

    }

    /**
     * Pops in the rewards of level around its centre (origin 1 is libGDX Align.center): scale 0 to
     * 1.1 in 0.2 s, then to 1 in 0.05 s. A level above getMaxLevel hides the view.
     */
    private void showLevelReward(int level) {
        if (level > activity.getMaxLevel()) {
            rewardBoxView.setVisible(false);
            return;
        }
        CollectLevel childData = activity.getLevel(level);
        rewardBoxView.setRewards(childData.rewards);
        rewardBoxView.setTransform(true);
        rewardBoxView.setOrigin(1);
        rewardBoxView.setScale(0f);
        rewardBoxView.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.scaleTo(1f, 1f, 0.05f),
                new SetTouchableAction(false)
        ));
    }

    /**
     * Looks up the layout nodes under centerBox. The existing icon, count label and unlimit box
     * are handed to a RewardItemBox. rewardBox is then replaced by what attachTo returns, so later
     * code using rewardBox works on that returned group.
     */
    @Override
    protected void buildContent() {
        bindNodes();

        centerBox = (Group) dialogBox.findActor("centerBox");
        timeBox = (Group) centerBox.findActor("timeBox");
        barBox = (Group) centerBox.findActor("barBox");
        scrollBox = (Group) centerBox.findActor("scrollBox");

        timeLabel = (ShadowLabel) timeBox.findActor("lbTime");

        barPic = (ImageActor) barBox.findActor("barPic");
        targetIcon = (ImageActor) barBox.findActor("iconTarget");
        rewardBox = (Group) barBox.findActor("rewardBox");
        barLabel = (ShadowLabel) barBox.findActor("lbBar");

        rewardIcon = (ImageActor) rewardBox.findActor("iconReward");
        rewardCountLabel = (ShadowLabel) rewardBox.findActor("lbRewardCount");
        Group unlimitBox = (Group) rewardBox.findActor("unlimitBox");
        ShadowLabel unlimitLabel = (ShadowLabel) unlimitBox.findActor("lbTime");

        rewardBoxView = new RewardItemBox(
                rewardBox.getWidth(), rewardBox.getHeight(),
                rewardIcon, rewardCountLabel, unlimitBox, unlimitLabel
        );
        rewardBox = rewardBoxView.attachTo(rewardBox);

        progressBar = GameUtils.createHorizonEffect(barPic);
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/collect_fly_redBall/page_dialog_cfly.json";
    }

    /**
     * Same three-branch pass as in the box: a single-level gain plays rewards from rewardBoxView,
     * multi-level gains batch into pendingClaims, and the final branch settles the bar and plays
     * any batch. Every ending here calls unregister; there is no stored callback to run.
     */
    protected void updateBarAndClaim() {
        int currLevel = activity.getLevelForCount(targetLevel);

        Log.debug(":AMCFly", GameUtil.concat("barUpdateAndClaim currLv[", currLevel, "] lastLv[", lastLevel, "]"));

        if (currLevel == lastLevel + 1 && pendingClaims.size() < 1) {

            //show reward
            //claim when animation end
            lastLevel = currLevel;

            progressBar.setProgress(1, false);

            final CollectLevel levelCfg = activity.getLevel(lastLevel);
            int levelValue = levelCfg.needCount;
            barLabel.setText(GameUtils.formatRatio(levelValue, levelValue));

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // Parent, centre point (align 1) and z-index are saved because rewardBoxView
                    // itself is animated by playRewardsInDialog; the completion callback puts it
                    // back where it was.
                    final Group effectRoot = rewardBoxView.getParent();
                    final Vector2 beginPos = new Vector2(rewardBoxView.getX(1), rewardBoxView.getY(1));
                    final int effectZIndex = rewardBoxView.getZIndex();

                    RewardAnimator.playRewardsInDialog(null, rewardBoxView, levelCfg.rewards, new Callback() {
                        @Override
                        public void call() {
                            //claim
                            progressBar.setProgress(0f, true);
                            // The recursive pass finds currLevel equal to lastLevel and takes the
                            // final branch, which shows the next level's partial progress.
                            updateBarAndClaim();

                            // lastLevel still equals the level just reached, so this claims that
                            // level on the track.
                            setClaimedLevel(lastLevel);

                            //aniActor -> rewardBox
                            effectRoot.addActorAt(effectZIndex, rewardBoxView);
                            rewardBoxView.setPosition(beginPos.x, beginPos.y, 1);
                            showLevelReward(lastLevel + 1);
                            activity.setShownCount(targetLevel);
                            unregister();
                        }
                    });
                }
            }));

            return;
        }

        if (currLevel > lastLevel) {
            // Several levels gained, or rewards already batched: advance one level, fill the bar
            // and add its rewards to pendingClaims. A non-empty batch keeps later passes out of
            // the single-level branch.
            lastLevel++;
            progressBar.setProgress(1, false);

            final CollectLevel levelCfg = activity.getLevel(lastLevel);
            int levelValue = levelCfg.needCount;
            barLabel.setText(GameUtils.formatRatio(levelValue, levelValue));

            pendingClaims.mergeAll(levelCfg.rewards);

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // The box grows to 1.2 and shrinks to 0 over 0.4 s. Then the next level's
                    // rewards pop in and the track claims lastLevel; 0.3 s later the bar empties
                    // and the next pass runs.
                    rewardBoxView.setTransform(true);
                    GameUtils.createCollectEffect(rewardBoxView);

                    //show effect
                    rewardBoxView.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.2f),
                            Actions.scaleTo(0, 0, 0.2f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    showLevelReward(lastLevel + 1);
                                    setClaimedLevel(lastLevel);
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

        // No level left to gain; the bar moves to the final count.
        lastLevel = currLevel;
        if (currLevel < activity.getMaxLevel()) {
            final CollectLevel childData = activity.getLevel(lastLevel + 1);
            int levelValue = childData.needCount;
            // Partial progress in the next level. Example: targetLevel 27, startCount 20 and
            // needCount 10 give 0.7 and formatRatio(7, 10).
            float progress = targetLevel - childData.startCount;
            progressBar.setProgress(progress / (float) levelValue, false);
            barLabel.setText(GameUtils.formatRatio((int) progress, levelValue));

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    // Batched rewards are played together in one display, tagged with the last
                    // level; with nothing batched, the run ends at once.
                    if (pendingClaims.size() > 0) {
                        RewardAnimator.playRewardsInDialog(UploadTag.forCFly(activity, lastLevel), null, pendingClaims, new Callback() {
                            @Override
                            public void call() {
                                activity.setShownCount(targetLevel);
                                unregister();
                            }
                        });
                    } else {
                        activity.setShownCount(targetLevel);
                        unregister();
                    }
                }
            }));
        } else {
            // The count reached the last level: full bar and max label, then the batch is handled
            // as in the branch above.
            progressBar.setProgress(1, false);
            barLabel.setText(MessageStrings.maxLabel);

            addAction(Actions.delay(progressBar.getDuration(), new CallAction() {
                @Override
                public void invoke() {
                    if (pendingClaims.size() > 0) {
                        RewardAnimator.playRewardsInDialog(UploadTag.forCFly(activity, lastLevel), null, pendingClaims, new Callback() {
                            @Override
                            public void call() {
                                activity.setShownCount(targetLevel);
                                unregister();
                            }
                        });
                    } else {
                        activity.setShownCount(targetLevel);
                        unregister();
                    }
                }
            }));
        }
    }

    /**
     * Rewards batched during a multi-level jump. onShowFinished creates it just before the first
     * pass, so it stays null until a run starts.
     */
    ItemDatas pendingClaims;

    /**
     * The track is built when the show animation starts, because initScroll needs the nodes that
     * buildContent bound.
     */
    @Override
    protected void showAnimated() {
        super.showAnimated();

        initScroll();
    }

    /**
     * Runs only when the shown count differs from the count. It launches the flying icons, starts
     * the bar passes after they land, and registers the dialog.
     */
    @Override
    protected void onShowFinished() {

        if (activity.getShownCount() != activity.getCount()) {
            int currentValue = activity.getShownCount();
            int maxValue = activity.getCount();
            int cnt = maxValue - currentValue;

            targetLevel = maxValue;

            // number of collect icons flying to the target, between 1 and 6
            if (cnt > 6) {
                cnt = 6;
            }
            // A shown count above the count makes cnt negative; clamping raises it to 1, so at
            // least one icon flies.
            if (cnt < 1) {
                cnt = 1;
            }
            // tempVector is shared, but its x and y are passed as floats when each arcMoveTo is
            // built, so later reuse of the vector does not move icons already launched.
            final Vector2 tPos = GameUtil.tempVector;
            tPos.set(targetIcon.getWidth() / 2, targetIcon.getHeight() / 2);
            targetIcon.localToActorCoordinates(dialogBox, tPos);
            // Icon i waits i * 0.1 s, pops in over 0.2 s and arcs for 0.4 s. Example: with cnt 4,
            // the last flight ends at 0.3 + 0.2 + 0.4 = 0.9 s, before the bar starts at 1 + 4 *
            // 0.1 = 1.4 s.
            for (int i = 0; i < cnt; i++) {
                Actor group = GameUtil.newImage(CFlyDataSave.getInstance().getCollectIconName());
                dialogBox.addActor(group);
                GameUtil.centerOnActor(group, dialogBox);
                // A random offset of up to 50 on each axis keeps the icons from stacking at the
                // centre.
                group.moveBy(RandomUtil.range(-50f, 50f), RandomUtil.range(-50f, 50f));
                group.getColor().a = 0f;
                group.addAction(Actions.sequence(
                        Actions.delay(i * 0.1f),
                        Actions.parallel(
                                Actions.fadeIn(0.2f),
                                Actions.sequence(
                                        Actions.scaleTo(0.9f, 1.2f, 0.1f),
                                        Actions.scaleTo(1.1f, 1, 0.05f),
                                        Actions.scaleTo(1f, 1f, 0.05f)
                                )
                        ),
                        ActionFactory.arcMoveTo(0f, -200f, tPos.x, tPos.y, 0.4f, 1, Interpolation.pow2),
                        new CallAction() {
                            @Override
                            public void invoke() {
                                GameUtils.createCollectEffect(targetIcon);
                            }
                        },
                        Actions.removeActor()
                ));
            }
            addAction(Actions.delay(1f + (cnt * 0.1f), new CallAction() {
                @Override
                public void invoke() {
                    pendingClaims = new ItemDatas();
                    updateBarAndClaim();
                }
            }));

            register();
        }
    }
}
