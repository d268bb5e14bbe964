/*
 * The page between races. On opening it grants the reward of the place RacePage stored and clears
 * that place, so reopening grants nothing again. Its start button either just closes the dialog,
 * when the event is outside its start window, or resets the round, drops the last race's standings
 * and asks for new ones before closing.
 */
package app.dalrelor2;

import app.dalrelor.DalreLorRankSave;
import app.debug.Log;
import app.game.flamingo.DalreLorEvent;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import exec.RewardAnimator;
import item.ItemDatas;

/**
 * Between races: shows the last race's standings and grants the reward of the player's place
 * (once); a tap on its start button begins the next race.
 */
public class RestartDialog extends RaceDialog {
    public RestartDialog(DalreLorEvent event) {
        super(event);
        // The start button is wired only here; RacePage hides the same button from the shared
        // layout.
        GameUtils.addActorListener((Group) dialogBox.findActor("btnStart"), new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                startRace();
            }
        });
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        claimPlaceReward();
    }

    /** The reward of the stored place, granted once: the rank is cleared after the grant. */
    void claimPlaceReward() {
        int place = event.getRank();
        ItemDatas reward = event.getRankConfig(place);
        // A place with no reward config ends here without granting anything, which includes the
        // cleared rank 0 whenever getRankConfig gives null for it.
        if (reward == null) {
            return;
        }
        // Cleared before the animation plays, so a second onContentReady, for example on
        // reopening, finds no reward to grant.
        event.setRank(0);
        Log.debug(":AMDalreLor", "比赛奖励 名次:", place, " 奖励:", reward);
        // The animation starts from the board and is tagged with the event's version and the level
        // derived from its pass count.
        RewardAnimator.play(UploadTag.forActFlamingo(event.getVersion(),
                DalreLorEvent.toLevel(event.getPassCount()), 0), board, reward, new Callback() {
            @Override
            public void call() {
            }
        });
    }

    void startRace() {
        // Outside the start window nothing is reset: the round, the stored rank and the standings
        // stay as they are, and the dialog only closes.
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
