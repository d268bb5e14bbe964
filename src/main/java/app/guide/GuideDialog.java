/*
 * Full-screen scene2d group that highlights one target actor and waits for a tap to dismiss
 * itself. The constructor sizes the group to the screen and adds a highlight box. It attaches the
 * page layout from a JSON file, looks up its text box and label, and then calls
 * GameUtil.disableChildren on itself. showAt centers the highlight on the target, makes it 20
 * larger in width and height, animates its scale and schedules dismissal. The first touch after
 * the 0.3 second block removes the dialog and calls the finish callback.
 */
package app.guide;

import actions.CallAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.scene.ScreenManager;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;
import callback.Callback;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import game.manager.GameCache;
import game.util.GameUtil;

public class GuideDialog extends Group {

    Group target;
    HelpImageBox guideImage;
    Group textBox;
    ShadowLabel textLabel;
    Callback onFinish;
    public GuideDialog(Group startObj, Callback callback) {
        setTransform(false);
        setSize(GameCache.ScreenConfig.getWidth(), GameCache.ScreenConfig.getHeight());
        this.target = startObj;
        onFinish = callback;
        addActor(guideImage = new HelpImageBox());
        UiHelper.attachPage("ui_pages/guide/pageGuideBtnClick.json", this, null, false);
        textBox = (Group)findActor("txtBox");
        textLabel = (ShadowLabel) textBox.findActor("lbTxt");

        GameUtil.disableChildren(this);

    }

    //短暂屏蔽输入，之后再监听点击
    private void scheduleDismiss()
    {
        ScreenManager.getTopScreen().addBlocking(this);
        addAction(Actions.delay(0.3f, new CallAction() {
            @Override
            public void invoke() {
                ScreenManager.getTopScreen().removeBlocking(GuideDialog.this);
                GameUtils.addActorListener(GuideDialog.this, touchListener);
            }
        }));
    }

    public void showAt() {
        final float borderPad = 20f;
        Vector2 center = GameUtils.getCenterInStage(target);
        guideImage.colorMaskOff = true;
        // Example: a 100x60 target gives a 120x80 highlight, centered on the target's stage
        // center.
        guideImage.setSize(target.getWidth() + borderPad, target.getHeight() + borderPad);
        guideImage.setPosition(center.x, center.y, Align.center);
        guideImage.setAlignment(Align.center);

        final float margin = 5;
        guideImage.setMargin(margin);

        guideImage.addAction(Actions.delay(0.2f, Actions.scaleTo(1.f,1.f, 0.3f, Interpolation.swingOut)));
        scheduleDismiss();
    }



    InputListener touchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false means this listener does not claim the touch.
            remove();
            onFinish.call();
            return false;
        }
    };
}
