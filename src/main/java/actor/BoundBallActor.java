/*
 * Ball actor that also carries a label; any resize stretches the ball to the new size and
 * recenters the label on it.
 */
package actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class BoundBallActor extends BallActor {
    protected Label host;
    protected Actor ball;

    public BoundBallActor(Actor ba, Label hos) {
        super(ba);
        ball = ba;
        host = hos;
        bindBall(hos);
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        // Both checks matter because BallActor's constructor calls this override before ball and
        // host are assigned.
        if(ball != null){
            ball.setSize(w, h);
        }
        if(host != null){
            GameUtil.centerOnActor(host, this);
        }
    }
}
