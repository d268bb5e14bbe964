/*
 * Named placeholder that forwards every call to the RandomGroup given by setGroup, and it fails on
 * the null group before that. A single instance serves all references to a name.
 */
package app.torravan;

import app.ralsatix.RalsaTix;

public class GroupRef extends ConfigNode {
    public final String name;
    protected RandomGroup group;

    public GroupRef(String name) {
        this.name = name;
    }

    @Override
    public int count() {
        return this.group.count();
    }

    @Override
    public boolean isFinished() {
        return this.group.isFinished();
    }

    @Override
    public RalsaTix next(RalsaTix ralsaTix) {
        return this.group.next(ralsaTix);
    }

    @Override
    public void reset() {
        this.group.reset();
    }

    public void setGroup(RandomGroup group) {
        this.group = group;
    }
}
