/*
 * Wraps a ball actor in a render-target group and passes each press caught by a
 * HighlightPressHandler to one optional callback. While autoHide is on, drawing flips the
 * inherited useTarget flag to follow the group's touchable state.
 */
package actor;

import app.pelrator.HighlightPressHandler;
import app.render.RenderTargetGroup;
import com.badlogic.gdx.graphics.g2d.Batch;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.util.GameUtil;

public class BallActor extends RenderTargetGroup {
    protected ValueCallback<Actor> listener;
    protected boolean autoHide = true;

    protected HighlightPressHandler forwarder = new HighlightPressHandler() {
        @Override
        public void onActivate(Actor actor) {
            if(listener != null){
                listener.onResult(actor);
            }
        }
    };

    public BallActor() {
        setTransform(false);
        addListener(forwarder);
    }

    /**
     * Sizes the group to the ball, then hands the ball to GameUtil.disableActor.
     */
    public BallActor(Actor ball){
        this();
        addActor(ball);
        setSize(ball.getWidth(), ball.getHeight());
        // In libGDX, alignment 1 is Align.center, so scaling and rotation pivot on the middle.
        setOrigin(1);
        GameUtil.disableActor(ball);
    }

    public BallActor bindBall(Actor a){
        addActor(a);
        GameUtil.disableActor(a);
        GameUtil.centerOnActor(a, this);
        return this;
    }

    public void setListener(ValueCallback<Actor> listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Batch b, float parentAlpha) {
        // Untouchable sets useTarget; becoming touchable again clears it; with autoHide off, an
        // already set flag is cleared on the next draw.
        if(autoHide && !isTouchable()){
            useTarget = true;
        }else if(useTarget){
            useTarget = false;
        }
        super.draw(b, parentAlpha);
    }
}
