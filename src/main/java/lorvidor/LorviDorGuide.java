/*
 * Full-screen overlay that points the player at the pass button in the main page's side bar and
 * holds a flow step open until the player taps. The constructor marks the step unfinished, loads
 * the guide layout and disables its children. showGuide then places a highlight box over the
 * button and animates it in, and finishGuide blocks screen input briefly before arming the tap
 * listener. A tap removes the overlay, tells the button the guide closed and finishes the step.
 */
package lorvidor;

import com.badlogic.gdx.math.Vector2;

import actions.CallAction;

import app.mainpage.MainStagePage;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;

import bravarex.PassMenuButton;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import exec.GameUtils;

import flow.SimpleFlowStep;

import game.util.GameUtil;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

//通行证首引导
public class LorviDorGuide extends Group
{
    HelpImageBox   arrow;
    PassMenuButton lorviDor;
    MainStagePage  owner;
    SimpleFlowStep host;
    InputListener            clickListener;
    Group            txtBox;
    ShadowLabel    lbTxt;

    public LorviDorGuide(MainStagePage page, SimpleFlowStep flowStep) {
        this.clickListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The overlay is removed before the step is finished. Returning false means this
                // listener receives no touchUp or drag events for the same touch.
                LorviDorGuide.this.remove();
                LorviDorGuide.this.lorviDor.onGuideClosed();
                LorviDorGuide.this.host.setFinished(true);
                return false;
            }
        };
        this.setTransform(false);
        this.setSize(page.host.getWidth(), page.host.getHeight());
        this.owner = page;
        (this.host = flowStep).setFinished(false);
        this.addActor(this.arrow = new HelpImageBox());
        UiHelper.attachPage("ui_pages/guide/pageGuideLorviDor.json", this, null, false);
        this.txtBox = (Group) this.findActor("txtBox");
        this.lbTxt = (ShadowLabel) this.txtBox.findActor("lbTxt");
        GameUtil.disableChildren(this);
    }

    private void finishGuide() {
        // Blocks input on the top screen for 0.3 s, then attaches the tap listener, so a tap in
        // that time cannot close the guide.
        ScreenManager.getTopScreen().addBlocking(this);
        this.addAction(Actions.delay(0.3f, new CallAction() {
            @Override
            public void invoke() {
                ScreenManager.getTopScreen().removeBlocking(LorviDorGuide.this);
                GameUtils.addActorListener(LorviDorGuide.this, LorviDorGuide.this.clickListener);
            }
        }));
    }

    public void showGuide() {
        // Needs the side bar to already contain the pass button, because the button's size and
        // stage position are read right after.
        this.lorviDor = (PassMenuButton) this.owner.getSideBar().findActor(LorviDor.class);
        final Vector2 centerInStage = GameUtils.getCenterInStage(this.lorviDor);
        this.arrow.colorMaskOff = true;
        // The box is 20 units wider and taller than the button, and it is centred on the button
        // (align value 1 is centre in libGDX).
        this.arrow.setSize(this.lorviDor.getWidth() + 20.0f, this.lorviDor.getHeight() + 20.0f);
        this.arrow.setPosition(centerInStage.x, centerInStage.y, 1);
        this.arrow.setOrigin(1);
        // The box starts five times larger and, after 0.2 s, shrinks to normal size over 0.3 s, so
        // the animation ends 0.5 s after showGuide.
        this.arrow.setScale(5.0f);
        this.arrow.addAction(Actions.delay(0.2f, Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sineOut)));
        this.finishGuide();
    }
}
