package app.tutorial;

import actions.Actions;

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
        GameUtil.fitHeight(guideIcon, t1() * 1.2f);
        u2(guideIcon);
        GameUtil.centerOnActor(guideIcon, this);
        guideIcon.V1(1);
        guideIcon.O0(Actions.k(Actions.w(360F, 1.2f)));
    }

    @Override
    public void update(float deltatime) {

    }
}
