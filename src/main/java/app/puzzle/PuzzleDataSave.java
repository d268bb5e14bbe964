/*
 * Controller of the puzzle activity: a ModuleManager singleton bound to PuzzleActivity data, whose
 * unlock setting comes from the ActCPuzzle function parameter. After a level, play adds one puzzle
 * icon to the reward counter when the level was a main level and the picture is not yet complete.
 * createView gives the side bar a binder that builds the menu page for the activity passed to it.
 */
package app.puzzle;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import app.level.LevelType;
import app.puzzle.page.CollectPuzzleMenuPage;
import app.ui3.EffectLayer;
import game.manager.ModuleManager;
import gamedata.SellType;
import item2.ActivityIcon;
import ui.pages.PageBinder;

/**
 * Host of the puzzle activity (step 18): its menu button opens the puzzle page, and each won main
 * level gives one piece (PuzzleActivityManager moves it to the activity after the win). It has no
 * start dialog, so the menu button joins the player.
 */
public class PuzzleDataSave extends ActiveController<PuzzleActivity> {

    protected PuzzleDataSave() {
        super("_TmpActPuzzleDataSave", UnlockManager.getFunctionParam(SellType.ActCPuzzle), PuzzleActivity.class);
        // prefix holds the same tag getTag returns; change both together so the log lines keep one
        // tag.
        prefix = ":AMPuzzle";
    }

    /** Created and registered with ModuleManager on the first call. */
    public static PuzzleDataSave getInstance() {
        PuzzleDataSave ins = ModuleManager.get(PuzzleDataSave.class);
        // The new instance is registered before it is returned, so later calls get this same one.
        if (ins == null) ModuleManager.addInstance2(PuzzleDataSave.class, ins = new PuzzleDataSave());
        return ins;
    }

    @Override
    public String getTag() {
        return ":AMPuzzle";
    }

    @Override
    public int getStep() {
        return 18;
    }

    @Override
    public void play(LevelSession session, RewardCounter counter) {
        // One piece a won main level, until the picture is complete.
        if (session.gameContext.getLevelType() == LevelType.MainLevel && !data.isAllPuzzlesDone()) {
            counter.add(ActivityIcon.ActPuzzle, 1);
            Log.debug(":AMPuzzle", "拼图 > 通关 获取图块x1");
        }
    }

    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return new PageBinder<CollectPuzzleMenuPage>(layer, PuzzleActivity.class, this) {
            @Override
            public CollectPuzzleMenuPage createPage(Object... args) {
                // args[0] must be the PuzzleActivity; any other first argument fails the cast.
                return new CollectPuzzleMenuPage((PuzzleActivity) args[0]);
            }
        };
    }
}
