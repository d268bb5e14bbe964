/*
 * update asks InspectorModel for a target, then shows, creates or hides the cannon's marker. The
 * marker lives on the shooter, so it is reused across calls. point keeps the last target's stage
 * position.
 */
package tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ball.LevelSession;
import app.ralsatix.RalsaTix;
import hud.Marker;
import ingame.Cannon;
import toolmodel.InspectorModel;

/**
 * Debug view of the auto-play choice: asks the model for the target of the ball in the cannon
 * and keeps a marker on that target (the marker is held by the cannon).
 */
public class Inspector {
    public final InspectorModel model;
    final Vector2 point = new Vector2();

    public Inspector(InspectorModel model) {
        this.model = model;
    }

    /** Picks the target for the current shot and moves the marker there; null when none. */
    public RalsaTix update(LevelSession session) {
        Cannon shooter = session.board.shooter;
        if (shooter == null) {
            return null;
        }
        RalsaTix target = this.model.pick(session, shooter.getCurrentBall());
        Stage stage = shooter.getStage();
        Marker marker = shooter.getMarker();
        // The marker is only hidden, not removed, when there is no target or either actor is off
        // stage, and point keeps its previous value.
        if (target == null || stage == null || target.getStage() == null) {
            if (marker != null) {
                marker.setVisible(false);
            }
            return target;
        }
        if (marker == null) {
            marker = new Marker();
            shooter.setMarker(marker);
        }
        // A fresh or detached marker is added to the shooter's stage; one already on a stage stays
        // there.
        if (marker.getStage() == null) {
            stage.addActor(marker);
        }
        marker.setVisible(true);
        // The target's local centre is converted to stage coordinates in place: a 40 by 40 ball
        // starts from (20, 20).
        this.point.set(target.getWidth() / 2.0f, target.getHeight() / 2.0f);
        target.localToStageCoordinates(this.point);
        marker.moveTo(this.point.x, this.point.y);
        marker.toFront();
        return target;
    }

    /** Stage position of the last target's center, as found by update. */
    public Vector2 getTargetPoint() {
        return this.point;
    }
}
