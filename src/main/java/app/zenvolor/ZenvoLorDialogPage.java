/*
 * Shows every reward tier in a scrollable list and claims the tiers passed since the last visit.
 * showAnimated builds the list scrolled to the tier in progress. onShowFinished starts
 * updateBarAndClaim after 0.2 s when the stored current count differs from getCount(). That method
 * walks currentLevel up to the tier the pending count reaches, claiming each tier, scrolling to it
 * and playing its unlock animation. It then plays a single tier's reward alone or the merged
 * rewards of several, saves the hint and dismisses.
 */
package app.zenvolor;

import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.debug.Log;
import app.model.UploadTag;
import app.ui2.BaseDialog;
import exec.RewardAnimator;
import callback.Callback;
import game.util.GameUtil;
import item.ItemDatas;
import beldania.BeldaNiaRedBall;
import beldania.RedBallConfig;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ZenvoLorDialogPage extends BaseDialog {
    Group centerBox;
    Group scrollBox;
    ItemListPage rewardPage;
    public final BeldaNiaRedBall levelData;
    int currentLevel;
    int currentProgress;
    int pendingLevel;
    ItemDatas rewardQueue;

    public ZenvoLorDialogPage(BeldaNiaRedBall levelData) {
        this.levelData = levelData;
        // Reward state is set up before the dialog builds its list.
        this.levelData.initRewardState();
    }

    private void claimLevel(int index) {
        if (index > this.levelData.getConfigCount()) {
            return;
        }

        this.levelData.saveClaimed(index);
        this.rewardPage.scrollTo(index);
        // Tier indexes start at 1 while items is 0-based, hence index - 1.
        this.rewardPage.items[index - 1].playUnlockAnimation();
        UploadTag.reportLcredbClaim(this.levelData, index);
    }

    /**
     * This needs scrollBox, which buildContent sets, so it runs from showAnimated.
     */
    private void initRewardPage() {
        this.rewardPage = new ItemListPage(this.levelData);
        this.scrollBox.addActor(this.rewardPage);
        this.rewardPage.setSize(this.scrollBox.getWidth(), this.scrollBox.getHeight());
        this.rewardPage.layoutItems();
        // The tier in progress is one past the completed index; the list is refreshed for it and
        // scrolled to it.
        this.rewardPage.updateItems(this.levelData.getCurrentIndex() + 1);
        this.rewardPage.scrollTo(this.levelData.getCurrentIndex() + 1);
        this.rewardPage.finishSetup();
        // These values set the baseline that the claim chain counts up from.
        this.currentProgress = this.levelData.getCurrentCount();
        this.currentLevel = this.levelData.getCurrentIndex();
    }

    @Override
    protected void buildContent() {
        this.bindNodes();
        this.centerBox = (Group) this.dialogBox.findActor("centerBox");
        this.scrollBox = (Group) this.centerBox.findActor("scrollBox");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/collect_redBallonce/page_dialog_redballonce.json";
    }

    protected void updateBarAndClaim() {
        final int nextLevel = this.levelData.indexForCount(pendingLevel);
        Log.debug(":AMCFly", GameUtil.concatStrings("barUpdateAndClaim currLv[", nextLevel, "] lastLv[", currentLevel, "]"));
        // Exactly one new tier with nothing queued: its reward plays alone after 0.2 s, and the
        // callback recurses, claims, saves the hint and dismisses.
        if (nextLevel == this.currentLevel + 1 && this.rewardQueue.size() < 1) {
            this.currentLevel = nextLevel;
            final RedBallConfig cfg = this.levelData.getConfig(this.currentLevel);
            this.addAction(Actions.delay(0.2F, new CallAction() {
                @Override
                public void invoke() {
                    RewardAnimator.playReward(null, null, cfg.rewardPath, new Callback() {
                        @Override
                        public void call() {
                            updateBarAndClaim();
                            claimLevel(currentLevel);
                            levelData.saveHint(pendingLevel);
                            dismiss();
                        }
                    });
                }
            }));
        } else if (nextLevel > this.currentLevel) {
            this.currentLevel = this.currentLevel + 1;
            RedBallConfig cfg = this.levelData.getConfig(this.currentLevel);
            this.rewardQueue.mergeAll(cfg.rewardPath);
            this.claimLevel(this.currentLevel);
            this.updateBarAndClaim();
        } else {
            // Nothing more to claim: after 0.2 s any queued rewards play, and the hint is saved
            // and the dialog dismissed either way; both sub-branches act the same.
            this.currentLevel = nextLevel;
            if (this.currentLevel < this.levelData.getConfigCount()) {
                this.addAction(Actions.delay(0.2F, new CallAction() {
                    @Override
                    public void invoke() {
                        if (rewardQueue.size() > 0) {
                            RewardAnimator.playReward(UploadTag.forLocalCRedB(levelData, currentLevel), null, rewardQueue, new Callback() {
                                @Override
                                public void call() {
                                    levelData.saveHint(pendingLevel);
                                    dismiss();
                                }
                            });
                        } else {
                            levelData.saveHint(pendingLevel);
                            dismiss();
                        }
                    }
                }));
            } else {
                this.addAction(Actions.delay(0.2F, new CallAction() {
                    @Override
                    public void invoke() {
                        if (rewardQueue.size() > 0) {
                            RewardAnimator.playReward(UploadTag.forLocalCRedB(levelData, currentLevel), null, rewardQueue, new Callback() {
                                @Override
                                public void call() {
                                    levelData.saveHint(pendingLevel);
                                    dismiss();
                                }
                            });
                        } else {
                            levelData.saveHint(pendingLevel);
                            dismiss();
                        }
                    }
                }));
            }
        }
    }

    @Override
    protected void showAnimated() {
        super.showAnimated();
        this.initRewardPage();
    }

    @Override
    protected void onShowFinished() {
        if (this.levelData.getCurrentCount() != this.levelData.getCount()) {
            // pendingLevel holds the count itself, which indexForCount turns into a tier index.
            this.pendingLevel = this.levelData.getCount();
            this.addAction(Actions.delay(0.2F, new CallAction() {
                @Override
                public void invoke() {
                    rewardQueue = new ItemDatas();
                    updateBarAndClaim();
                }
            }));
            // runNextReward is called right away, while the claim chain starts only after the 0.2
            // s delay.
            this.runNextReward();
        }
    }
}
