/*
 * Each frame the inspector picks a target. If shooting is allowed and the countdown has run out,
 * the ball group aims at the target's stage point and fires, and the countdown restarts at
 * autoDelay.
 */
package overlay;

import app.ball.LevelSession;
import app.ball.PlayController;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.math.Vector2;
import tools.Inspector;

/**
 * Debug auto-play: every autoDelay seconds of play it aims the cannon at the inspector's target
 * and shoots. The delay is set from the debug menu (fast and slow presets).
 */
public class Overlay {
    public final Inspector inspector;
    // Seconds between two automatic shots.
    public float autoDelay = 0.5f;
    float timer;

    public Overlay(Inspector inspector) {
        this.inspector = inspector;
    }

    /**
     * Called once per play frame. With markOnly the target is only marked and nothing is shot.
     */
    public void update(LevelSession session, float delta, boolean markOnly) {
        // The inspector is updated every frame, even when the target is only being marked.
        RalsaTix target = this.inspector.update(session);
        if (markOnly || target == null) {
            return;
        }
        // The countdown runs only on frames that have a target and allow shooting. With autoDelay
        // 0.5 at 60 frames a second, about 30 such frames pass between shots.
        if (this.timer > 0.0f) {
            this.timer -= delta;
            return;
        }
        PlayController controller = session.levelView;
        // When the controller can't play, the timer stays spent, so the shot fires on the first
        // frame where play is possible.
        if (!controller.canPlay() || controller.ballGroup == null || controller.ballGroup.getStage() == null) {
            return;
        }
        // Stage coordinates, as the touch aiming uses.
        Vector2 point = this.inspector.getTargetPoint();
        controller.ballGroup.aimAt(point.x, point.y);
        controller.ballGroup.shoot();
        this.timer = this.autoDelay;
    }
}
