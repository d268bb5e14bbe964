package app.dalrelor2;

import app.dalrelor.DalreLorRankSave;
import app.debug.Log;
import app.game.flamingo.DalreLorEvent;
import activity.RankBoard;
import callback.ValueCallback;
import game.util.GameUtil;
import ui.layer.BaseDialog;

/**
 * The running race: the standings of the five racers, refreshed from the server when shown.
 * When the race is found over, the player's place is stored as the rank and the turn ends, so
 * the next opening shows the result (RestartDialog).
 */
public class RacePage extends BaseDialog {
    final DalreLorEvent event;
    RaceBoard board;

    public RacePage(DalreLorEvent event) {
        this.event = event;
        this.disposeOnHide = true;
    }

    @Override
    protected void onContentReady() {
        if (board == null) {
            container.setSize(getStageWidth(), getStageHeight());
            board = new RaceBoard(event, getStageWidth() * 0.8f);
            container.addActor(board);
            GameUtil.centerOnActor(board, container);
            DalreLorRankSave.getInstance().requestRankData(new ValueCallback<RankBoard>() {
                @Override
                public void onResult(RankBoard value) {
                    board.refresh();
                    GameUtil.centerOnActor(board, container);
                    checkFinished();
                }
            });
        }
        checkFinished();
    }

    /** Ends the turn with the player's place once the race is over. */
    void checkFinished() {
        if (event.isTurnEnd() || !RaceBoard.isFinished(event)) {
            return;
        }
        int place = RaceBoard.selfPlace(event);
        event.setRank(place);
        event.setTurnEnd(true);
        Log.debug(":AMDalreLor", "比赛结束 名次:", place);
    }
}
