package actor;

import d6.b_2;
import game.util.GameUtil;
import ui.widget.Drawables;

public class BoundBallActor extends BallActor {
    protected Drawables host;
    protected b_2 ball;

    public BoundBallActor(b_2 ba, Drawables hos) {
        super(ba);
        ball = ba;
        host = hos;
        bindBall(hos);
    }

    /**
     * Keeps the ball the same size and the host centred on every resize.
     */
    @Override
    public void f2(float w, float h) {
        super.f2(w, h);
        // These checks are needed because the super constructor calls f2 before ball and host are
        // assigned.
        if(ball != null){
            ball.f2(w, h);
        }
        if(host != null){
            GameUtil.centerOnActor(host, this);
        }
    }
}
