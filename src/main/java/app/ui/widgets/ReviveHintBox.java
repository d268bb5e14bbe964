/*
 * Builds a hint panel from a page layout, looks up its nested actors by name once in the
 * constructor and keeps them in fields. The panel has two areas inside hintBox: lostOthers, whose
 * hints group is refilled by refreshHints, and lostBPass, which stays hidden until showResult.
 * showResult fades lostOthers out and detaches it, then fades lostBPass in with its labels filled.
 */
package app.ui.widgets;

import app.jaltador.JaltaDorStage;
import app.events.EventManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import ui.ProgressBar;
import ui.widget.ImageActor;

public class ReviveHintBox extends Group {

    Group centerBox;
    ImageActor role;
    Group hintBox;
    Group lostBPass;
    Group barBox;
    ImageActor barPic;
    ShadowLabel lbCurrLvNum;
    ShadowLabel lbBar;
    ProgressBar barPicTween;
    Group lostOthers;
    Group hints;

    public ReviveHintBox() {
        UiHelper.attachPage("ui_pages/game_stage/win_lose_pause/pageReviveLostHintBox.json", this, null, true);
        centerBox = (Group)findActor("centerBox");
        role = (ImageActor)centerBox.findActor("role");
        hintBox = (Group) centerBox.findActor("hintBox");

        lostBPass = (Group)hintBox.findActor("lostBPass");
        barBox = (Group)lostBPass.findActor("barBox");
        barPic = (ImageActor) barBox.findActor("barPic");
        lbCurrLvNum = (ShadowLabel) barBox.findActor("lbCurrLvNum");
        lbBar = (ShadowLabel) barBox.findActor("lbBar");

        // The horizontal effect is built on barPic and set to progress 1 at once, so the bar
        // starts at full progress rather than animating up.
        barPicTween = GameUtils.createHorizonEffect(barPic);
        barPicTween.setProgress(1, true);

        lostOthers = (Group)hintBox.findActor("lostOthers");
        hints = (Group)lostOthers.findActor("hints");

        // Hidden until showResult runs its delayed fade-in.
        lostBPass.setVisible(false);
    }

    public Group getHints() {
        return hints;
    }

    public void showResult(int county,int num) {
        lostOthers.addAction(Actions.sequence(Actions.fadeOut(0.2f),Actions.removeActor()));
        // Alpha is zeroed first because fadeIn animates from the current alpha; without this the
        // box would appear at full opacity when visible(true) runs.
        lostBPass.getColor().a = 0;
        // The 0.2s delay matches the fade-out of lostOthers, so the two areas never show at the
        // same time.
        lostBPass.addAction(Actions.sequence(Actions.delay(0.2f),Actions.visible(true),Actions.fadeIn(0.2f)));
        lbCurrLvNum.setText(num);
        // county is passed as both parts of the ratio, so the label always shows a full ratio.
        lbBar.setText(GameUtils.formatRatio(county,county));
    }

    public void refreshHints() {
        // Clearing first keeps repeated calls from stacking old hints under new ones.
        hints.clearChildren();
        JaltaDorStage panel = EventManager.getPanel();
        // lbTxt is looked up in the hints' parent on every call, not stored in a field.
        panel.showLoseHint(hints, (ShadowLabel) hints.getParent().findActor("lbTxt"));
    }
}
