package ui.pages;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.e_2;
import game.util.GameUtil;

public class MenuButton extends e_2 {
    boolean expanded;
    /**
     * Both positions start at 0 and are read on every setExpanded call, so the owner sets them
     * beforehand.
     */
    public float closedPos;
    public float openPos;
    f6.d_2 icon;
    ShadowLabel label;

    public MenuButton(String picUrl, String text) {
        R2(false);
        UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageMenuBtn.json", this, null, true);
        icon = H2("btnIconcpy");
        label = H2("btnLbcpycpy");
        icon.w2(GameUtil.loadTextureRegion(picUrl));
        icon.V1(4);
        label.setText(text);
        // The -10 offset matches the one the closed branch of setExpanded uses.
        label.a2(t1() / 2, -10, 2);
        GameUtil.disableChildren(this);
    }

    public void setExpanded(boolean open) {
        // Repeated calls with the same value do nothing, so running animations are not restarted.
        if (expanded != open) {
            expanded = open;
            icon.T0();
            label.T0();
            T0();
            // Every step uses 0.1f. The icon target sits 30 above the closed branch's, and the
            // button is sent to openPos or closedPos.
            if (open) {
                icon.O0(
                        e6.a_2.G(
                                e6.a_2.C(1.6f, 1.6f, 0.1f),
                                e6.a_2.C(1.4f, 1.4f, 0.1f))
                );
                icon.O0(
                        e6.a_2.m(0f,
                                f1() / 2 + 30 - icon.f0(1), 0.1f)
                );
                label.O0(e6.a_2.m(0,
                        30 - label.f0(1), 0.1f));
                this.O0(e6.a_2.L(openPos, f1(), 0.1f));
            } else {
                icon.O0(e6.a_2.C(1, 1, 0.1f));
                icon.O0(
                        e6.a_2.m(0,
                                f1() / 2 - icon.f0(1), 0.1f)
                );
                label.O0(
                        e6.a_2.m(0, -10 - label.q1(), 0.1f)
                );
                this.O0(e6.a_2.L(closedPos, f1(), 0.1f));
            }
        }
    }

    @Override
    protected void q2() {
        // icon is null until the constructor assigns it, so q2 does nothing if it runs earlier.
        if (icon != null) {
            icon.m2(t1() / 2, 1);
            label.m2(t1() / 2, 1);
        }
    }
}
