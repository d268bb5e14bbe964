/*
 * Rebuilds the rows from the cached rank board on every refresh and keeps no copy of its own.
 * standings, selfPlace and isFinished are static and each read the board again, so other race
 * screens can check the player's place and the race end without a board on screen. Rows are
 * stacked from the top, 60 pixels each.
 */
package app.dalrelor2;

import activity.RankBoard;
import activity.RankUser;
import app.core.UserManager;
import app.dalrelor.DalreLorRankSave;
import app.game.flamingo.DalreLorEvent;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import exec.LabelFactory;
import game.util.GameUtil;

/**
 * The race standings, one line per racer (name and slot out of 15), best first. Built from the
 * cached rank board, whose entries DalreLorEvent.updateRank has cut to this race's racers.
 */
class RaceBoard extends Group {
    /** Slots a racer climbs to finish. */
    static final int FINISH = 15;
    static final float ROW = 60;

    final DalreLorEvent event;

    RaceBoard(DalreLorEvent event, float width) {
        this.event = event;
        setTransform(false);
        setWidth(width);
        refresh();
    }

    /** The racers, best first; the player alone while no board is cached. */
    static Array<RankUser> standings(DalreLorEvent event) {
        Array<RankUser> list = new Array<RankUser>();
        RankBoard board = DalreLorRankSave.getInstance().getRankData();
        // Null entries are skipped; a missing board or rank list leaves the list empty.
        if (board != null && board.getRanks() != null) {
            for (RankUser user : board.getRanks()) {
                if (user != null) {
                    list.add(user);
                }
            }
        }
        if (list.isEmpty()) {
            RankUser self = new RankUser();
            self.setName(UserManager.getNickName());
            self.setScore1(event.getCurrentSlot());
            list.add(self);
        }
        list.sort(DalreLorEvent.RANK_ORDER);
        // Sorted in RANK_ORDER and then reversed, so the racer that this order puts last comes
        // first.
        list.reverse();
        return list;
    }

    /** The player's place in the standings, from 1; 0 when the player is not on the board. */
    static int selfPlace(DalreLorEvent event) {
        Array<RankUser> list = standings(event);
        int autoId = UserManager.getAutoId();
        for (int i = 0; i < list.size; i++) {
            // An entry with uid 0 is also taken as the player, and the first match from the top
            // decides the place.
            if (list.get(i).getUid() == autoId || list.get(i).getUid() == 0) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The race is over once the player or three of the four others reach the top. */
    static boolean isFinished(DalreLorEvent event) {
        if (event.getCurrentSlot() >= FINISH) {
            return true;
        }
        int done = 0;
        int autoId = UserManager.getAutoId();
        for (RankUser user : standings(event)) {
            if (user.getUid() != autoId && user.getScore1() >= FINISH) {
                done++;
            }
        }
        // More than two means at least three others: with others at 15, 15, 12 and 9 the race goes
        // on, and one more at 15 ends it.
        return done > 2;
    }

    void refresh() {
        clearChildren();
        Array<RankUser> list = standings(event);
        setHeight(list.size * ROW);
        for (int i = 0; i < list.size; i++) {
            RankUser user = list.get(i);
            ShadowLabel label = LabelFactory.createLabel((i + 1) + ". " + user.getName() + "  "
                    + Math.min(user.getScore1(), FINISH) + "/" + FINISH, 28);
            addActor(label);
            // Row i is centred at height - 60 * (i + 0.5); with three rows (height 180), the first
            // sits at 150 and the last at 30.
            label.setPosition(getWidth() / 2, getHeight() - ROW * (i + 0.5f), 1);
        }
        if (getParent() != null) {
            GameUtil.centerOnActor(this, getParent());
        }
    }
}
