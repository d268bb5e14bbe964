/*
 * Holds the lava event as a singleton that is created on first use and kept by ModuleManager, and
 * works on the LavaActivity data held by ActiveController. The overlay dialog depends on whether a
 * turn has started: a quest dialog once it has, a start hint otherwise. commit and save apply the
 * same rule. While the data is in passing, a turn has started and canPassLevel holds, each adds
 * one to the level-pass count and flushes it. They differ only in the last-level-passed flag they
 * set. isStartRequired and canRetryTurn read the same data to decide when the start prompt shows
 * and whether a turn can be retried.
 */
package dorrelia;

import app.active.ActiveController;
import app.core.UnlockManager;
import app.debug.Log;
import gamedata.SellType;
import lava.LavaActivity;
import app.lava.LavaMenuPage;
import app.lava.LavaQuestDialog;
import app.lava.LavaStartHintDialog;
import ui.layer.BaseDialog;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import game.manager.ModuleManager;
import ui.pages.PageBinder;
import app.ui3.EffectLayer;

public class DorreLia extends ActiveController<LavaActivity> {
    protected DorreLia() {
        super("_TmpActLavaDataSave", UnlockManager.getFunctionParam(SellType.ActLava), LavaActivity.class);
        this.prefix = ":AMLava";
    }
    /**
     * The first call finds nothing registered, so it builds the controller and registers it. Later
     * calls get that same registered instance back.
     */
    public static DorreLia getInstance () {
        DorreLia save = ModuleManager.getInstance(DorreLia.class);
        if (save == null) {
            save = new DorreLia();
            ModuleManager.register(DorreLia.class, save);
        }
        return save;
    }

    @Override
    public String getTag() {
        return ":AMLava";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public BaseDialog getOverlay() {
        // With null data this falls through to the start hint dialog, which then receives null.
        if (data != null && data.getTurnStarted().isSet()){
            return new LavaQuestDialog(data);
        }else {
            return new LavaStartHintDialog(data);
        }
    }

    @Override
    public void play(LevelSession level, RewardCounter reward) {

    }

    /**
     * Records a lost level: the last-level-passed flag goes false, yet the pass count still grows
     * by one, exactly as in save. Outside those conditions only a log line is written.
     */
    public void commit() {
        if(data != null && data.isInPassing()){
            if (data.getTurnStarted().isSet() && data.canPassLevel()){
                Log.debug(":AMLava","GameLosed!.. TurnEnd");
                data.setLastLvPassed(false);
                data.getLvPass().add(1).flush();
            }else {
                Log.debug(":AMLava","GameLosed!.. Turn ColdDown.");
            }
        }
    }

    public void save() {
        if(data != null && data.isInPassing()){
            if (data.getTurnStarted().isSet() && data.canPassLevel()){
                Log.debug(":AMLava","GamePassed! lv+1");
                data.setLastLvPassed(true);
                data.getLvPass().add(1).flush();
            }else {
                Log.debug(":AMLava","GamePassed! MAX LV.Or Not InPassing");
            }
        }
    }

    @Override
    public PageBinder<LavaMenuPage> createView(EffectLayer layer) {
        return new PageBinder<LavaMenuPage>(layer, LavaActivity.class, this) {
            @Override
            public LavaMenuPage createPage(Object... args) {
                // The binder's first argument has to be the LavaActivity; any other type fails the
                // cast.
                return new LavaMenuPage((LavaActivity) args[0]);
            }
        };
    }

    @Override
    public int getStep() {
        return 15;
    }

    /** The current lava data, or null. */
    public static LavaActivity getLavaData() {
        // Goes through getInstance, so calling it creates and registers the controller if none
        // exists yet.
        return getInstance().data;
    }

    /** A turn is running and another level can still be passed, so a lost level costs progress. */
    public boolean isOpen() {
        return data != null && data.isLavaOpen();
    }

    /**
     * Needs fewer than 7 recorded passes: a count of 6 still allows a retry, 7 does not.
     */
    public boolean canRetryTurn() {
        return data != null && data.isInPassing() && !data.isWaitingForTurn()
                && data.getLvPass().count() < 7 && data.canPassLevel();
    }

    @Override
    public boolean isStartRequired() {
        // True only inside the window. Within it, true when the dialog has not been shown yet, or
        // while passing in either of two cases. One is a running turn with progress the last hint
        // has not covered, e.g. lastHint 2 against lvPass 3. The other is no turn started and none
        // being waited for.
        return data != null && data.isInWindow() && ( !data.isDialogShown() || (data.isInPassing() && (
                (data.getTurnStarted().isSet() && data.getLastHint().count() != data.getLvPass().count()) ||
                        ((!data.getTurnStarted().isSet() && !data.isWaitingForTurn())))) );
    }

    @Override
    public boolean isWindowShown() {
        return false;
    }
}
