package app.dalrelor2;

import app.dalrelor.DalreLorRankSave;
import app.debug.Log;
import app.game.flamingo.DalreLorEvent;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import exec.GameUtils;
import exec.LabelFactory;
import exec.RewardAnimator;
import game.util.GameUtil;
import item.ItemDatas;
import ui.layer.BaseDialog;

/**
 * Between races: shows the last race's standings and grants the reward of the player's place
 * (once); a tap on the start label begins the next race.
 */
public class RestartDialog extends BaseDialog {
    final DalreLorEvent event;
    RaceBoard board;
    ShadowLabel btnStart;

    public RestartDialog(DalreLorEvent event) {
        this.event = event;
        this.disposeOnHide = true;
    }

    @Override
    protected void onContentReady() {
        if (board != null) {
            return;
        }
        container.setSize(getStageWidth(), getStageHeight());
        board = new RaceBoard(event, getStageWidth() * 0.8f);
        container.addActor(board);
        GameUtil.centerOnActor(board, container);

        // The start button shows the next race's number.
        btnStart = LabelFactory.createLabel("> " + (DalreLorEvent.toLevel(event.getPassCount()) + 1) + " <");
        container.addActor(btnStart);
        btnStart.setPosition(container.getWidth() / 2, board.getY() - 80, 1);
        GameUtils.addActorListener(btnStart, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                startRace();
            }
        });
        claimPlaceReward();
    }

    /** The reward of the stored place, granted once: the rank is cleared after the grant. */
    void claimPlaceReward() {
        int place = event.getRank();
        ItemDatas reward = event.getRankConfig(place);
        if (reward == null) {
            return;
        }
        event.setRank(0);
        Log.debug(":AMDalreLor", "比赛奖励 名次:", place, " 奖励:", reward);
        RewardAnimator.play(UploadTag.forActFlamingo(event.getVersion(),
                DalreLorEvent.toLevel(event.getPassCount()), 0), board, reward, new Callback() {
            @Override
            public void call() {
            }
        });
    }

    void startRace() {
        if (!event.isInStartWindow()) {
            hide();
            return;
        }
        event.resetRound();
        // The old race's board is dropped; the next upload picks this race's opponents.
        DalreLorRankSave.getInstance().clearRankData();
        DalreLorRankSave.getInstance().refreshIfReady();
        Log.debug(":AMDalreLor", "开始新比赛 count:", event.getPassCount());
        hide();
    }
}
