package app.skill;

import app.ralsatix.RalsaTix;

/**
 * Supplies a position and decides, per ball, hitting and removal.
 */
public interface BallProvider {
    float F(int offset);
    float f0(int offset);
    void removeBall(RalsaTix ball);
    boolean canHit(RalsaTix ball, boolean sameColor);
}
