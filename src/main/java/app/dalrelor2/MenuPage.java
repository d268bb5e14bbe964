/*
 * Side-bar entry for the race that chooses its dialog at tap time from the event's state, so one
 * button serves both the race and the time between races.
 */
package app.dalrelor2;

import app.game.flamingo.DalreLorEvent;
import jalribex.AbstractActiveBox;

/**
 * Side-bar button of the race; a tap opens the result and restart dialog between races, the
 * standings during one. It uses the rank event's button layout.
 */
public class MenuPage extends AbstractActiveBox<DalreLorEvent> {

    public MenuPage(DalreLorEvent event) {
        super(event);
    }

    @Override
    public boolean canDismiss() {
        // Returns true unconditionally, so the button can always be dismissed.
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "ui_pages/actives/rank_fly/pageBtnMenu.json";
    }

    @Override
    public void onTimeUp() {
        if (game.isTurnEnd()) {
            new RestartDialog(game).showNow();
        } else {
            new RacePage(game).showNow();
        }
    }
}
