/*
 * Base of the two race pages: it loads the shared race layout, puts a RaceBoard for the event into
 * the layout's board zone, and keeps the event and board for subclasses. Each subclass decides
 * what the layout's start button does.
 */
package app.dalrelor2;

import app.game.flamingo.DalreLorEvent;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;

/**
 * The layout both race pages share: the event's panel and title with its close button, the
 * standings in the board zone, and a start button.
 */
abstract class RaceDialog extends BaseDialog {
    final DalreLorEvent event;
    final RaceBoard board;

    RaceDialog(DalreLorEvent event) {
        this.event = event;
        // dialogBox is already built when this constructor runs, so the layout must hold a Group
        // named boardZone; the board takes that zone's width and is centred in it after being
        // added.
        Group zone = (Group) dialogBox.findActor("boardZone");
        board = new RaceBoard(event, zone.getWidth());
        zone.addActor(board);
        GameUtil.centerOnActor(board, zone);
    }

    @Override
    protected void buildContent() {
        bindNodes();
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/rank_race/pageDialogRace.json";
    }
}
