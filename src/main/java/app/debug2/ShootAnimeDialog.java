/*
 * A debug page with a close button in the top-right corner and one toggle in the top-left corner.
 * Each time the toggle fires, it flips the stored UseNewShootDt setting, flushes it and shows the
 * new value as debug text. All setup happens in the constructor, and onContentReady is left empty.
 */
package app.debug2;

import actor.BoundBallActor;

import app.store.GameSettings;
import app.ui2.BasePage;

import callback.ValueCallback;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;

import exec.GameUtils;
import exec.LabelFactory;

import game.util.GameUtil;

import app.pelrator.HighlightPressHandler;

public class ShootAnimeDialog extends BasePage {
    public ShootAnimeDialog() {
        super();
        Actor closeButton = GameUtil.newImage("image/ui/icons/ty-close.png");
        container.addActor(closeButton);
        // Align.topRight anchors the image's own top-right corner 30 and 40 units in from the
        // page's top-right corner.
        closeButton.setPosition(getWidth() - 30, getHeight() - 40, Align.topRight);
        closeButton.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                close(true);
            }
        });

        float labelY = getHeight() - 40;
        BoundBallActor boundBall5 = LabelFactory.createToggle("[O/F]UseNewShootAnime", 300, 36);
        container.addActor(boundBall5);
        boundBall5.setPosition(30, labelY, Align.topLeft);
        // toFront draws the toggle above the container's other children.
        boundBall5.toFront();
        boundBall5.setListener(new ValueCallback<Actor>() {
            public void onResult(Actor ball) {
                //用于测试动画播放.
                GameSettings.getUseNewShootDt().setValue(!GameSettings.getUseNewShootDt().getValue()).flush();
                GameUtils.showDebugText("SetUseNewShootAnime:" + GameSettings.getUseNewShootDt().getValue());
            }
        });
    }

    @Override
    protected void onContentReady() {

    }

}
