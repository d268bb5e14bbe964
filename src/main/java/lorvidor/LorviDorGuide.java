package lorvidor;

import app.geometry.l_2;

import actions.CallAction;

import app.mainpage.MainStagePage;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;

import bravarex.PassMenuButton;

import d6.e_2;
import d6.f_2;
import d6.g_2;

import exec.GameUtils;

import flow.SimpleFlowStep;

import game.util.GameUtil;

//通行证首引导
public class LorviDorGuide extends e_2
{
    HelpImageBox   arrow;
    PassMenuButton lorviDor;
    MainStagePage  owner;
    SimpleFlowStep host;
    g_2            clickListener;
    e_2            txtBox;
    ShadowLabel    lbTxt;

    public LorviDorGuide(MainStagePage page, SimpleFlowStep flowStep) {
        this.clickListener = new g_2() {
            @Override
            public boolean i(f_2 event, float x, float y, int pointer, int button) {
                // Closing order: hide this overlay, tell the button, then let the flow continue.
                LorviDorGuide.this.L1();
                LorviDorGuide.this.lorviDor.onGuideClosed();
                LorviDorGuide.this.host.setFinished(true);
                return false;
            }
        };
        // host stays unfinished until the guide is tapped, so the flow step waits on this overlay.
        this.R2(false);
        this.f2(page.host.t1(), page.host.f1());
        this.owner = page;
        (this.host = flowStep).setFinished(false);
        this.u2(this.arrow = new HelpImageBox());
        UiHelper.attachPage("ui_pages/guide/pageGuideLorviDor.json", this, null, false);
        this.txtBox = (e_2) this.H2("txtBox");
        this.lbTxt = (ShadowLabel) this.txtBox.H2("lbTxt");
        GameUtil.disableChildren(this);
    }

    private void finishGuide() {
        // The screen blocks input for 0.3 s, and the tap listener is attached only after that. A
        // tap made while the arrow animates therefore cannot close the guide.
        ScreenManager.getTopScreen().addBlocking(this);
        this.O0(e6.a_2.f(0.3f, new CallAction() {
            @Override
            public void invoke() {
                ScreenManager.getTopScreen().removeBlocking(LorviDorGuide.this);
                GameUtils.addActorListener(LorviDorGuide.this, LorviDorGuide.this.clickListener);
            }
        }));
    }

    public void showGuide() {
        // The side-bar button is looked up each time the guide is shown, not in the constructor.
        this.lorviDor = (PassMenuButton) this.owner.getSideBar().findChild(LorviDor.class);
        final l_2 centerInStage = GameUtils.getCenterInStage(this.lorviDor);
        this.arrow.colorMaskOff = true;
        this.arrow.f2(this.lorviDor.t1() + 20.0f, this.lorviDor.f1() + 20.0f);
        this.arrow.a2(centerInStage.a, centerInStage.b, 1);
        this.arrow.V1(1);
        this.arrow.c2(5.0f);
        this.arrow.O0(e6.a_2.f(0.2f, e6.a_2.D(1.0f, 1.0f, 0.3f, a5.e_2.z)));
        this.finishGuide();
    }
}
