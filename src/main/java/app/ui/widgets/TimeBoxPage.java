/*
 * Loads a small timer page and finds its background, icon and label. showTime attaches a
 * TimeUpdateAction to the label, passing the ActiveData and the isDestroy flag.
 */
package app.ui.widgets;

import actions.TimeUpdateAction;
import app.active.ActiveData;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class TimeBoxPage extends Group{

    ImageActor timeBoxBg;
    ImageActor iconTime;
    ShadowLabel lbTime;

    public TimeBoxPage() {
        setTransform(false);
        UiHelper.attachPage("ui_pages/actives/pageBoxTimeBox.json",this,null,true);
        timeBoxBg = (ImageActor) findActor("timeBoxBg");
        iconTime = (ImageActor) findActor("iconTime");
        lbTime = (ShadowLabel) findActor("lbTime");
    }
    public void showTime(ActiveData active,boolean isDestroy ){
        // Each call adds a new action; earlier ones on the label are not removed.
        lbTime.addAction(new TimeUpdateAction(active,lbTime,isDestroy));
    }
}
