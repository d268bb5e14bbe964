/*
 * The page shown while a race runs: it hides the start button, asks DalreLorRankSave for fresh
 * standings, and when they arrive redraws the board and checks for the finish. checkFinished also
 * runs when the content is ready, so a race that ended while the page was closed is settled on
 * opening; either call may come first.
 */
package app.dalrelor2;

import app.dalrelor.DalreLorRankSave;
import app.debug.Log;
import app.game.flamingo.DalreLorEvent;
import activity.RankBoard;
import callback.ValueCallback;

/**
 * The running race: the standings of the five racers, refreshed from the server when shown.
 * When the race is found over, the player's place is stored as the rank and the turn ends, so
 * the next opening shows the result (RestartDialog).
 */
public class RacePage extends RaceDialog {
    public RacePage(DalreLorEvent event) {
        super(event);
        // The race runs already, so the page has no start.
        dialogBox.findActor("btnStart").setVisible(false);
        DalreLorRankSave.getInstance().requestRankData(new ValueCallback<RankBoard>() {
            @Override
            public void onResult(RankBoard value) {
                board.refresh();
                checkFinished();
            }
        });
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        checkFinished();
    }

    /** Ends the turn with the player's place once the race is over. */
    void checkFinished() {
        // At most one settlement per turn: once a place is stored, isTurnEnd is true, and any
        // later call, from the content or from a late server reply, returns here.
        if (event.isTurnEnd() || !RaceBoard.isFinished(event)) {
            return;
        }
        int place = RaceBoard.selfPlace(event);
        // The rank is stored before the turn is ended; RestartDialog reads it back with getRank
        // and clears it after granting the reward.
        event.setRank(place);
        event.setTurnEnd(true);
        Log.debug(":AMDalreLor", "比赛结束 名次:", place);
    }
}
