package champion2;

import dialogs.BaseDialog;
import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;

public class ChampionHelpDialog extends BaseDialog {
    public ChampionHelpDialog() {
        // With tapClosable off, the tapArea handler below is the only tap path to close.
        tapClosable = false;

        final ShadowLabel tapLabel = (ShadowLabel) dialogBox.H2("lbTap");
        d6.e_2 stepGroup = (d6.e_2) dialogBox.H2("stepGroup");

        // Bring in each step one after another, then show the tap label.
        float delay = 0;
        for (d6.b_2 group : (Iterable<d6.b_2>) stepGroup.J2()) {
            if (group instanceof f6.g_2) {
                group.O().a = 0;
                group.O0(e6.a_2.G(
                        e6.a_2.e(delay),
                        e6.a_2.g(.2f)));
            }
            else {
                group.c2(0);
                group.O0(e6.a_2.G(
                        e6.a_2.e(delay),
                        e6.a_2.C(1, 1, .2f)));
            }
            // Each step waits 0.2 more than the one before. Three steps get 0, 0.2 and 0.4, and
            // the tap label then waits 0.6.
            delay += 0.2f;
        }
        tapLabel.j2(false);
        tapLabel.O().a = 0;
        tapLabel.O0(e6.a_2.H(
                e6.a_2.e(delay),
                e6.a_2.N(true),
                e6.a_2.g(.1f)));

        d6.b_2 tapArea = new d6.b_2();
        tapArea.f2(t1(), f1());
        overlay.u2(tapArea);
        tapArea.Q0(new PressHandler() {
            @Override
            public void onActivate(d6.b_2 src) {
                // The close depends on tapLabel state, which is only changed by its delayed action
                // above.
                if (tapLabel.x1())
                    return;

                close(true);
            }
        });
    }

    @Override
    protected void buildContent() {
        dialogBox = (d6.e_2) H2("dialogBox");
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/actives/champion/pageDialogChampionHelp.json";
    }
}
