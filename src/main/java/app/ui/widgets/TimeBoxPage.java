package app.ui.widgets;

import actions.TimeUpdateAction;
import app.active.ActiveData;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.e_2;
import ui.widget.ImageActor;

public class TimeBoxPage extends e_2{

    ImageActor timeBoxBg;
    ImageActor iconTime;
    ShadowLabel lbTime;

    public TimeBoxPage() {
        R2(false);
        UiHelper.attachPage("ui_pages/actives/pageBoxTimeBox.json",this,null,true);
        timeBoxBg = (ImageActor) H2("timeBoxBg");
        iconTime = (ImageActor) H2("iconTime");
        lbTime = (ShadowLabel) H2("lbTime");
    }
    /**
     * Each call adds a new TimeUpdateAction to lbTime, and nothing here removes earlier ones.
     * isDestroy is passed through unchanged.
     */
    public void showTime(ActiveData active,boolean isDestroy ){
        lbTime.O0(new TimeUpdateAction(active,lbTime,isDestroy));
    }
}
