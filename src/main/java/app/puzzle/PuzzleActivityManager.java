/*
 * Reward-flow step for the puzzle activity, bound to the puzzle icon and fetching the activity
 * from ActivityCenter.
 */
package app.puzzle;

import activities.ActivityCenter;

import app.active.WinRewardFlowStep;
import app.debug.Log;

import app.mainpage.MainStagePage;

import app.scene3.MainStageScreen;

import item2.ActivityIcon;

public class PuzzleActivityManager extends WinRewardFlowStep<PuzzleActivity> {

    public PuzzleActivityManager(MainStageScreen screen, MainStagePage page) {
        super(screen, page, ActivityIcon.ActPuzzle);
    }

    @Override
    protected void grantReward(int puzzleId) {
        // The given number is added to the piece counter, and the reward becomes ready once the
        // counter reaches 9.
        activity.recordPuzzleCount(puzzleId);
        Log.debug(":AMPuzzle", "获取图块 [", puzzleId, "] 总数:", activity.getPuzzleCount());
    }

    @Override
    protected PuzzleActivity findActivity() {
        return ActivityCenter.getInstance().getPuzzleActivity();
    }
}
