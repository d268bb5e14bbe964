/*
 * Builds the home-page step sequence and owns the StageFlow that runs it. page and screen are
 * handed to the steps so they can read and change the home page. The active flag lives on the flow
 * and gates all stepping; start only enqueues steps, which run later as the flow is updated.
 * Several inner steps keep state between shouldOpen and createDialog, so they depend on the runner
 * calling those two in that order.
 */
package stageflow;

import activity2.ActivityManager;
import app.debug.Log;
import app.core.LevelManager;
import app.core.UnlockManager;
import app.dialogs.RateUsDialog;
import app.dialogs.UpdateTipPage;
import app.jaltafen.JaltaFenTrigger;
import app.levelend.LevelEndVideoAction;
import app.mainpage.MainStagePage;
import app.caltaria.CaltaRiaRewardTask;
import app.collectkey.CollectKeyRewardTask;
import app.puzzle.PuzzleActivityManager;
import app.welnero.CFlyClaimTask;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.ui.dialog.UnlockDialog;
import beldania.RedBallClaimTask;
import champion.ChampionEntryFlowStep;
import champion.WinRewardChampionShowStep;
import e2.ResultListener;
import flow.PopupFlowStep;
import flow.SimpleFlowStep;
import game.util.PlatformUtil;
import gamedata.RewardBundle;
import gamedata.SellType;
import levelreward.LevelClaimStore;
import lorvidor.LorviDorExpTask;
import reward.config.RewardClaimAction;
import ui.reward.Pass100LvRewardDialog;

/**
 * Runs the home page's automatic sequence on the main screen: the rewards won in the last level fly
 * to their boxes, the star box opens the stage reward once the stars cover it, then the item unlock
 * reward of the level reached, the 100-levels reward, the rate-us prompt, the level-end video
 * reward, the returning-player reward, the platform's update prompt, the event end and start
 * dialogs, the champion entry dialog and the flying-bird bonus; last, when the win page's play
 * button was used, the next level's start dialog.
 * <p>
 * MainStagePage creates it, the main screen attaches it (flow becomes the screen's step runner)
 * and activates it 0.3 s later, when start() queues the first pass. Every later return to the main
 * screen queues the sequence again; each step skips itself when it has nothing to do.
 */
public class StageFlowController {

    /**
     * Exposed for the main screen to install as its step runner.
     */
    public final StageFlow flow = new StageFlow();
    final MainStagePage page;
    final MainStageScreen screen;

    public StageFlowController(MainStagePage page, MainStageScreen screen) {
        this.page = page;
        this.screen = screen;
    }

    public boolean isActive() {
        return flow.active;
    }

    /**
     * Lets the steps run (they only queue up before).
     */
    public void setActive(boolean active) {
        // Written straight into the flow. While it is false, StageFlow.update returns at once and
        // the queued steps wait.
        flow.active = active;
    }

    /**
     * Queues one pass of the sequence.
     */
    public void start() {
        // Logs the step still pending when a new pass is queued, for example when the player
        // returns while an earlier pass is still running.
        Log.debug(":StageFlow", "start pass, pending step[", flow.getStepName(), "]");
        // Rewards of the level just won, in the order their boxes are filled.
        flow.addUnique(new RedBallClaimTask(screen, page));
        flow.addUnique(new CFlyClaimTask(page));
        flow.addUnique(new WinRewardChampionShowStep(screen, page));
        flow.addUnique(new LorviDorExpTask(screen, page));
        flow.addUnique(new PuzzleActivityManager(screen, page));
        flow.addUnique(new CaltaRiaRewardTask(screen, page));
        flow.addUnique(new CollectKeyRewardTask(screen, page));
        // From here on come the home page's own steps, each deciding in shouldOpen or start
        // whether it has anything to do.
        flow.addUnique(new StarRewardStep());
        flow.addUnique(new UnlockRewardStep());
        flow.addUnique(new Pass100LvRewardStep());
        flow.addUnique(new RateUsStep());
        flow.addUnique(new LevelEndVideoAction());
        flow.addUnique(new RewardClaimAction());
        flow.addUnique(new PlatformPromptStep());
        // Event dialogs: the ended events first, then the new ones.
        ActivityManager.collectActive(screen);
        ActivityManager.collectReady(screen);
        // Champion entry and the flying-bird bonus follow the event dialogs, and the tab guide and
        // the resume step close the pass.
        flow.addUnique(new ChampionEntryFlowStep());
        flow.addUnique(new JaltaFenTrigger());
        flow.addUnique(new TabGuideStep(screen));
        // Queued last, so the next level's start dialog is offered only after the rest of the
        // pass.
        flow.addUnique(new ResumeStep());
    }

    /**
     * The star box shows the stars won so far; once they cover the stage's build, it opens the
     * stage reward in the reward dialog; the step ends when the dialog has closed (at once when
     * there is nothing to claim).
     */
    class StarRewardStep extends SimpleFlowStep {
        @Override
        public boolean isReady() {
            // The step does not start while the screen reports itself busy.
            return !screen.isBusy();
        }

        @Override
        public void start() {
            page.getHomeButton().refreshStarBox(false);
            // The listener ends the step whatever the result, so a failed or empty claim does not
            // hold up the pass.
            page.getHomeButton().claimReward(new ResultListener() {
                @Override
                public void onResult(boolean result) {
                    setFinished(true);
                }
            });
        }
    }

    /**
     * Shows the pending update prompt (Android only, where the store update exists).
     */
    class PlatformPromptStep extends PopupFlowStep<UpdateTipPage> {
        @Override
        public boolean shouldOpen() {
            // Both conditions must hold, so on other platforms a pending prompt is never opened.
            return PlatformUtil.isAndroid() && PlatformPrompt.isPending();
        }

        @Override
        public UpdateTipPage createDialog() {
            return PlatformPrompt.create();
        }
    }

    /**
     * Offers the item unlock reward (itemUnlockSet.txt) of the level the player has reached, until
     * it is claimed.
     */
    class UnlockRewardStep extends PopupFlowStep<UnlockDialog> {
        RewardBundle bundle;

        @Override
        public boolean shouldOpen() {
            // shouldOpen stores the bundle that createDialog then reads, so createDialog relies on
            // shouldOpen having run just before it.
            bundle = UnlockManager.getUnclaimedReward(LevelManager.getCurrentLevelValue());
            // A bundle that exists but is disabled opens nothing.
            return bundle != null && bundle.enabled;
        }

        @Override
        public UnlockDialog createDialog() {
            return new UnlockDialog(bundle);
        }
    }

    /**
     * Offers the reward for passing level 100 once the level reached is past it, until it is claimed.
     */
    class Pass100LvRewardStep extends PopupFlowStep<Pass100LvRewardDialog> {
        @Override
        public boolean shouldOpen() {
            // Strictly past 100: at level 100 nothing opens, while at 101 the dialog opens as long
            // as LevelClaimStore has no claim for 100.
            return LevelManager.getCurrentLevelValue() > 100 && !LevelClaimStore.isClaimed(100);
        }

        @Override
        public Pass100LvRewardDialog createDialog() {
            // The dialog is given the same level, 100, that shouldOpen checks in the claim store.
            return new Pass100LvRewardDialog(100);
        }
    }

    /**
     * Asks for a rating once the ShowRateUs function is open (funcset.txt), until it is rated.
     */
    class RateUsStep extends PopupFlowStep<RateUsDialog> {
        @Override
        public boolean shouldOpen() {
            // Opens only when the function is unlocked and the stored rate-us flag is still false.
            return !UnlockManager.isLocked(SellType.ShowRateUs) && !GameSettings.getRateUs().getBoolean();
        }

        @Override
        public RateUsDialog createDialog() {
            return new RateUsDialog();
        }
    }

    /**
     * After the win page's play button, opens the start dialog of the next level once the screen
     * is free. It does not wait for that dialog, which may leave the main screen.
     */
    class ResumeStep extends SimpleFlowStep {
        @Override
        public boolean isReady() {
            return !screen.isBusy();
        }

        @Override
        public void start() {
            // The flag is cleared before the start dialog opens, so a later pass does not open it
            // again.
            if (MainStageScreen.resumeRequested) {
                MainStageScreen.resumeRequested = false;
                Log.debug(":StageFlow", "resume to next level");
                page.onStageStart();
            }
            // The step finishes whether or not the flag was set, and without waiting for the
            // dialog.
            setFinished(true);
        }
    }
}
