/*
 * Shows star progress toward the current stage's reward and lets the player claim it.
 * refreshStarBox rebuilds the view from LevelManager and the star amount, and advances to the next
 * stage when a claimed one is refreshed with anim. claimReward plays the collect and reward
 * animations, spends the stars and marks the stage claimed, then refreshes and reports to its
 * listener. rewardAnim exists only while the current stage is unclaimed, which is how claimReward
 * knows there is something to take.
 */
package app.mimedex;

import actions.CallAction;

import app.callbacks.CallOnceHideDoneTask;
import app.core.LevelManager;
import com.badlogic.gdx.math.Vector2;
import app.mainpage.MainStagePage;
import app.model.ItemData;
import app.model.RewardEntry;
import app.model.UploadTag;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AnimatedIconActor;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;

import e2.ResultListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;
import exec.RewardAnimator;

import game.util.GameUtil;

import item2.AdType;

import ui.ProgressBar;
import ui.layer.BaseDialog;
import ui.widget.ImageActor;

public class StarRewardBox extends Group {
    ImageActor iconStar;
    AnimatedIconActor rewardAnim;
    ImageActor barPic;
    ProgressBar barProgress;
    ShadowLabel lbCount;
    ImageActor rewardBoxPic;
    MainStagePage host;

    public StarRewardBox(MainStagePage host) {
        setTransform(false);
        // Touches go only to children, so the group's own bounds catch no input.
        this.setTouchable(Touchable.childrenOnly);
        this.host = host;
        UiHelper.attachPage("ui_pages/main_stage/base/page_box_starBox.json", this, null, true);
        iconStar = findActor("iconStar");
        barPic = findActor("barPic");
        lbCount = findActor("lbCount");
        rewardBoxPic = findActor("rewardBoxPic");
        barProgress = GameUtils.createHorizonEffect(barPic);
        // rewardBoxPic is only a placement frame; rewardAnim is sized and centred on it.
        rewardBoxPic.setVisible(false);
        refreshStarBox(false);
    }

    public void claimReward(final ResultListener listener) {
        if (rewardAnim != null) {
            final RewardEntry entry = LevelManager.getCurrentStage();
            int l = LevelManager.getCurrentBuildLevel();
            int cnt = 0;
            // Stars needed are the sum of kind over cards from the current build level to the end;
            // kinds 2, 3 and 5 at build level 1 need 8.
            for (int i = l; i < entry.cards.size; i++) {
                cnt += ((ItemData) entry.cards.get(i)).kind;
            }
            // With 10 stars against 8 needed, the claim goes ahead and leaves 2. With fewer stars,
            // the listener gets true at once and nothing is spent.
            if (AdType.Star.getAmount() >= cnt) {
                final int amount = cnt;
                GameUtils.createCollectEffect(rewardAnim);
                addAction(Actions.delay(0.5f, new CallAction() {
                    @Override
                    public void invoke() {
                        rewardAnim.setVisible(false);
                        // The callback spends the stars and marks the stage and its cards claimed.
                        // Once the reward dialog hides, the box refreshes with anim and the
                        // listener gets true 0.4 seconds later.
                        RewardAnimator.play(UploadTag.fromId(entry.id), rewardAnim, rewardAnim.texture, new Callback() {
                            @Override
                            public void call() {
                                AdType.Star.addAmount(-amount);
                                LevelManager.markStageClaimed(entry.id);
                                LevelManager.markStageCardClaimed(entry.id);
                            }
                        }).setOnHide(new CallOnceHideDoneTask() {
                            @Override
                            public void onDone(BaseDialog dialog) {
                                refreshStarBox(true);
                                addAction(Actions.delay(0.4f, new CallAction() {
                                    @Override
                                    public void invoke() {
                                        listener.onResult(true);
                                    }
                                }));
                            }
                        });
                    }
                }));
                return;
            }
        }
        listener.onResult(true);
    }

    public ImageActor getIconStar() {
        return iconStar;
    }

    public Vector2 getStarProgressBar() {
        return GameUtils.getCenterInStage(iconStar);
    }

    public void refreshStarBox(boolean anim) {
        RewardEntry entry = LevelManager.getCurrentStage();
        if (LevelManager.isStageClaimed(entry.id)) {
            // A claimed stage with a next config advances only when anim is true. The recursive
            // call passes false, so it runs at most one level deep.
            if (LevelManager.getStageConfig(entry.id + 1) != null && anim) {
                LevelManager.getNextStage();
                this.host.refreshStagePic();
                refreshStarBox(false);
                return;
            }
            if (rewardAnim != null) {
                rewardAnim.remove();
                rewardAnim = null;
            }
            lbCount.setNumber(AdType.Star.getAmount());
            return;
        }

        // A reward anim built for another stage's item is replaced.
        if (rewardAnim != null && rewardAnim.texture != entry.item) {
            rewardAnim.remove();
            rewardAnim = null;
        }
        if (this.rewardAnim == null) {
            this.rewardAnim = new AnimatedIconActor(rewardBoxPic.getWidth(), rewardBoxPic.getHeight(), 4, entry.item);
            this.addActor(rewardAnim);
            GameUtil.centerOnBounds(rewardAnim, rewardBoxPic);
        }
        int l = LevelManager.getCurrentBuildLevel();
        int cnt = 0;
        for (int i = l; i < entry.cards.size; i++) {
            cnt += ((ItemData) entry.cards.get(i)).kind;
        }
        lbCount.setText(GameUtils.formatRatio(AdType.Star.getAmount(), cnt));
        // Fill is the star amount over the needed count, so 4 of 8 gives 0.5.
        barProgress.setTarget((float) AdType.Star.getAmount() / (float) cnt, true);
    }
}
