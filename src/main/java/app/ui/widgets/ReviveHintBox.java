package app.ui.widgets;

import app.jaltador.JaltaDorStage;
import app.events.EventManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.e_2;
import e6.a_2;
import exec.GameUtils;
import ui.ProgressBar;
import ui.widget.ImageActor;

/**
 * Widgets are looked up by name along the page file's nesting: role and hintBox under centerBox,
 * and the bar widgets under lostBPass's barBox.
 */
public class ReviveHintBox extends e_2 {

    e_2 centerBox;
    ImageActor role;
    e_2 hintBox;
    e_2 lostBPass;
    e_2 barBox;
    ImageActor barPic;
    ShadowLabel lbCurrLvNum;
    ShadowLabel lbBar;
    ProgressBar barPicTween;
    e_2 lostOthers;
    e_2 hints;

    public ReviveHintBox() {
        UiHelper.attachPage("ui_pages/game_stage/win_lose_pause/pageReviveLostHintBox.json", this, null, true);
        centerBox = (e_2)H2("centerBox");
        role = (ImageActor)centerBox.H2("role");
        hintBox = (e_2) centerBox.H2("hintBox");

        lostBPass = (e_2)hintBox.H2("lostBPass");
        barBox = (e_2)lostBPass.H2("barBox");
        barPic = (ImageActor) barBox.H2("barPic");
        lbCurrLvNum = (ShadowLabel) barBox.H2("lbCurrLvNum");
        lbBar = (ShadowLabel) barBox.H2("lbBar");

        barPicTween = GameUtils.createHorizonEffect(barPic);
        // The bar starts at progress 1.
        barPicTween.setProgress(1, true);

        lostOthers = (e_2)hintBox.H2("lostOthers");
        hints = (e_2)lostOthers.H2("hints");

        // lostBPass starts with j2(false); only showResult's action sequence, through a_2.N(true),
        // brings it back.
        lostBPass.j2(false);
    }

    public e_2 getHints() {
        return hints;
    }

    public void showResult(int county,int num) {
        lostOthers.O0(a_2.G(a_2.i(0.2f),a_2.u()));
        lostBPass.O().a = 0;
        lostBPass.O0(a_2.H(a_2.e(0.2f),a_2.N(true),a_2.g(0.2f)));
        lbCurrLvNum.setNumber(num);
        // county fills both sides of the ratio, so the label always shows a full bar count.
        lbBar.setText(GameUtils.formatRatio(county,county));
    }

    public void refreshHints() {
        hints.B2();
        JaltaDorStage panel = EventManager.getPanel();
        panel.showLoseHint(hints, (ShadowLabel) hints.k1().H2("lbTxt"));
    }
}
