/*
 * Dialog that reports whether restoring purchases worked. It shows either the failed box or the
 * done box inside centerBox and closes from btnPlay.
 */
package ui.shop;

import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import exec.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class RestoreResultPage extends BaseDialog {
    Group centerBox;
    Group failedBox;
    Group doneBox;
    ShadowLabel lbView;
    Group btnPlay;

    public RestoreResultPage() {
        // Auto hide is off, so the dialog stays open until btnPlay closes it.
        autoHideEnabled = false;
        hidePrevious = true;
    }

    @Override
    protected void buildContent() {
        bindNodes();
        // The boxes and label are found only here, so showResult and getLbView depend on
        // buildContent having run.
        centerBox = (Group) dialogBox.findActor("centerBox");
        failedBox = (Group) centerBox.findActor("failedBox");
        doneBox = (Group) centerBox.findActor("doneBox");
        lbView = (ShadowLabel) centerBox.findActor("lbView");
        btnPlay = (Group) findActor("btnPlay");
        GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                close(true);
            }
        });
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/pay/page_dialog_restore_result.json";
    }

    public ShadowLabel getLbView() {
        return lbView;
    }

    public void showResult(boolean success) {
        failedBox.setVisible(!success);
        doneBox.setVisible(success);
    }
}
