/*
 * Small group that loads the event time-box layout and attaches a TimeUpdateAction to its lbTime
 * label, passing along the event data and the given callback.
 */
package jalribex;

import app.active.ActiveData;
import actions.TimeUpdateAction;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import app.ui.UiHelper;

public class TimeBoxPage extends Group {
    ShadowLabel timeLabel;

    public TimeBoxPage (ActiveData game, Callback callback) {
        UiHelper.attachPage("ui_pages/actives/pageBoxTimeBox.json", this, null, true);
        timeLabel = (ShadowLabel) findActor("lbTime");
        timeLabel.addAction(new TimeUpdateAction(game, timeLabel, false, callback));
    }

}
