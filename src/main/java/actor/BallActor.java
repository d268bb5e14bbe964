package actor;

import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import b4.a_2;
import callback.ValueCallback;
import d6.b_2;
import game.util.GameUtil;

/**
 * Wraps a ball actor and disables it so presses reach this group, whose forwarder reports them to
 * the listener.
 */
public class BallActor extends RenderTargetGroup {
    protected ValueCallback<b_2> listener;
    protected boolean autoHide = true;

    protected HighlightPressHandler forwarder = new HighlightPressHandler() {
        @Override
        public void onActivate(b_2 actor) {
            if(listener != null){
                listener.onResult(actor);
            }
        }
    };

    public BallActor() {
        R2(false);
        Q0(forwarder);
    }

    /**
     * Takes its size from the wrapped ball.
     */
    public BallActor(b_2 ball){
        this();
        u2(ball);
        f2(ball.t1(), ball.f1());
        V1(1);
        GameUtil.disableActor(ball);
    }

    public BallActor bindBall(b_2 a){
        u2(a);
        GameUtil.disableActor(a);
        GameUtil.centerOnActor(a, this);
        return this;
    }

    public void setListener(ValueCallback<b_2> listener) {
        this.listener = listener;
    }

    @Override
    public void Z0(a_2 b, float parentAlpha) {
        // While autoHide is set, target rendering is on whenever B1() is false and off otherwise.
        if(autoHide && !B1()){
            useTarget = true;
        }else if(useTarget){
            useTarget = false;
        }
        super.Z0(b, parentAlpha);
    }
}
