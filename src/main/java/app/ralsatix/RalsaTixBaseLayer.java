package app.ralsatix;

import app.core.LevelProgress;
import com.badlogic.gdx.math.Vector2;
import ingame.Cannon;
import com.badlogic.gdx.scenes.scene2d.Group;

public class RalsaTixBaseLayer extends Group {
    public Vector2 animator = new Vector2();

    /**
     * Empty hook; subclasses override it to react to binding or touches.
     */
    public void onBind(RalsaTix target) {
        
    }

    public float getRadius() {
        return BallConstants.ballScale/2f;
    }
    
    public void onTouch(Cannon cannon) {
        
    }
    
    /**
     * Hides the current level's HUD, then detaches this layer.
     */
    public void refresh() {
        LevelProgress.getCurrentLevel().hud.setVisible(false);
        remove();
    }

    // Set while the layer is being taken off the board, so no one picks it up again.
    public boolean removing;

    public void setRemoving(boolean removing) {
        this.removing = removing;
    }
}
