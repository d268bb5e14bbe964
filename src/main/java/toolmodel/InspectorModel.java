/*
 * pick scans the matchable balls once, keeping the furthest-along ball as a fallback and the best
 * same-colour run as it goes. Its results stay readable in target and runLength until the next
 * call.
 */
package toolmodel;

import com.badlogic.gdx.utils.Array;

import app.ball.LevelSession;
import app.ralsatix.RalsaTix;

/**
 * Chooses the ball the debug auto-play shoots at: among the matchable balls of the level, one of
 * the shot's colour in the longest run of that colour, the run nearest the end of the road
 * winning ties. With no ball of that colour, the ball closest to the end.
 */
public class InspectorModel {
    public RalsaTix target;
    // Length of the colour run the target belongs to (0 when no colour match was found).
    public int runLength;

    public RalsaTix pick(LevelSession session, RalsaTix shot) {
        // Both fields are cleared first, so a null shot leaves target null and runLength 0.
        this.target = null;
        this.runLength = 0;
        if (shot == null) {
            return null;
        }
        Array<RalsaTix> balls = session.collectMatchableBalls();
        RalsaTix nearest = null;
        for (RalsaTix ball : balls) {
            if (nearest == null || ball.getDistance() > nearest.getDistance()) {
                nearest = ball;
            }
            if (ball.getColorIndex() != shot.getColorIndex()) {
                continue;
            }
            int run = ball.countChain();
            // Example: runs of 2, 3 and 3 keep the first ball of the length-3 run unless the later
            // one has a larger distance, which puts it nearer the end.
            if (run > this.runLength
                    || (run == this.runLength && ball.getDistance() > this.target.getDistance())) {
                this.runLength = run;
                this.target = ball;
            }
        }
        if (this.target == null) {
            this.target = nearest;
        }
        return this.target;
    }
}
