/*
 * Puts a menu entry for the pass on screen. onTimeUp, which onGuideClosed also calls, opens
 * LorviDorPage at the pass's hint level and hint experience. On every timer update the badge shows
 * how many levels are locked, and it is hidden when that count is zero.
 */
package bravarex;

import actions.TimedAction;
import lorvidor.LorviDor;
import jalribex.AbstractActiveBox;

public class PassMenuButton extends AbstractActiveBox<LorviDor> {
    public PassMenuButton(LorviDor lorviDor) {
        super(lorviDor);
    }

    @Override
    protected String getLayoutName() {
        return "ui_pages/actives/lorviDor/page_menubtn_lorviDor.json";
    }

    /** The pass button sits in the left column. */
    @Override
    public boolean canDismiss() {
        return true;
    }

    /** The first-visit guide was tapped away: the pass page opens, as a tap on the button does. */
    public void onGuideClosed() {
        onTimeUp();
    }

    @Override
    public boolean showsTimer() {
        return false;
    }

    @Override
    public void onTimeUp() {
        LorviDor pass = this.game;
        new LorviDorPage(pass, pass.getHintLevel(), this.game.getHintExp()).showNow();
    }

    @Override
    protected void updateTime(TimedAction action) {
        super.updateTime(action);
        // super runs first so the base update still happens. A positive count such as 3 is shown;
        // zero or less hides the label.
        int locked = this.game.countLockedLevels();
        if (locked > 0) {
            this.countLabel.setVisible(true);
            this.countLabel.setText(locked);
            return;
        }
        this.countLabel.setVisible(false);
    }
}
