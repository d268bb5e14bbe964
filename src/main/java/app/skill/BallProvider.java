/*
 * Contract for reading ball positions by offset, removing balls and checking hits.
 */
package app.skill;

import app.ralsatix.RalsaTix;

public interface BallProvider {
    float getX(int offset);
    float getY(int offset);
    void removeBall(RalsaTix ball);
    boolean wasHit(RalsaTix ball, boolean sameColor);
}
