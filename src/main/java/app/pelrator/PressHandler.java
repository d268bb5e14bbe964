/*
 * Turns a touch down and a matching touch up into one onActivate call, with a click sound and
 * press and release hooks. touchDown records the press state and coordinates, and touchUp checks
 * them. canTrigger limits activations by frame id.
 */
package app.pelrator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.Gdx;

import game.manager.ResourceManager;
import game.manager.SoundManager;

public abstract class PressHandler extends InputListener {
    protected int pressX;
    protected int pressY;
    protected float pressStageX;
    private float pressStageY;
    /**
     * While true, further touch downs are refused until a release clears it.
     */
    protected boolean pressed = false;
    protected long lastTriggerTime;
    protected String soundPath = ResourceManager.getCache().getDefaultSound();

    @Override
    public boolean touchDown(InputEvent ev, float mx, float my, int tx, int ty) {
        // Returning false refuses this touch, so InputListener sends no touchUp for it.
        if (pressed) {
            return false;
        }
        pressed = true;
        // Under InputListener's signature the fourth and fifth arguments are the pointer and the
        // button, so pressX and pressY hold those.
        pressX = tx;
        pressY = ty;
        pressStageX = ev.getStageX();
        pressStageY = ev.getStageY();
        if (soundPath != null) {
            SoundManager.playEffect(soundPath);
        }
        onPress(ev, mx, my, tx, ty);
        return true;
    }

    @Override
    public void touchUp(InputEvent ev, float mx, float my, int tx, int ty) {
        if (!this.pressed) {
            return;
        }
        if (tx != pressX && ty != pressY) {
            return;
        }
        // pressed is cleared before the drag and hit checks, so a release rejected there still
        // ends the press.
        this.pressed = false;
        onRelease(ev, mx, my, tx, ty);
        // a release that moved too far from the press is treated as a drag
        if (Math.abs(ev.getStageX() - pressStageX) > 20.0f
                || Math.abs(ev.getStageY() - pressStageY) > 20.0f) {
            return;
        }
        Actor target = ev.getTarget();
        // Hit-tests in the listener actor's own coordinates, touchable actors only, so a release
        // outside it does not activate.
        Actor hit = ev.getListenerActor().hit(mx, my, true);
        if (hit == null) {
            return;
        }
        if (!canTrigger()) {
            return;
        }
        onActivate(target);
    }

    // allows at most one activation within a few frames
    public boolean canTrigger() {
        // lastTriggerTime holds a frame id. After a trigger at frame 100, frames up to 105 are
        // refused and frame 106 passes.
        long frame = Gdx.graphics.getFrameId();
        if (Math.abs(frame - lastTriggerTime) > 5) {
            lastTriggerTime = frame;
            return true;
        }
        return false;
    }

    public void onPress(InputEvent ev, float mx, float my, int tx, int ty) {
    }

    public void onRelease(InputEvent ev, float mx, float my, int tx, int ty) {
    }

    public abstract void onActivate(Actor target);
}
