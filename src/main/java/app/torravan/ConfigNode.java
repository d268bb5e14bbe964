/*
 * Base node of the ball sequence tree; index records progress and reset rewinds it.
 */
package app.torravan;

import app.ralsatix.RalsaTix;

public abstract class ConfigNode {
    protected int index;

    public abstract int count();

    public abstract boolean isFinished();

    public abstract RalsaTix next(RalsaTix ralsaTix);

    public void reset() {
        this.index = 0;
    }
}
