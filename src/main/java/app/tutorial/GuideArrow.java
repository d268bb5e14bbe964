/*
 * Guide icon sized to 1.2 times this actor's width, centred on it and spinning forever.
 */
package app.tutorial;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ball.BallLayer;
import ball.BallLayerActor;

import game.util.GameUtil;

import ui.widget.ImageActor;

public class GuideArrow extends BallLayerActor {
    ImageActor guideIcon;
    public GuideArrow(BallLayer ballLayer, float x, float y) {
        super(ballLayer, x, y);
    }

    @Override
    protected void onInit() {
        guideIcon = GameUtil.newImage("image/ui/icons/ty-kaishi-guidaohuixuanbiao.png");
        GameUtil.fitHeight(guideIcon, getWidth() * 1.2f);
        addActor(guideIcon);
        GameUtil.centerOnActor(guideIcon, this);
        // Alignment 1 is the centre, so the spin pivots on the icon centre and the icon stays in
        // place.
        guideIcon.setOrigin(1);
        // One full turn every 1.2 seconds, repeated forever.
        guideIcon.addAction(Actions.forever(Actions.rotateBy(360F, 1.2f)));
    }

    @Override
    public void update(float deltatime) {

    }
}
