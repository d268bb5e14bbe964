/*
 * Runs a named group a fixed number of times. After each finished pass the group is reset, which
 * draws a new random option. For example, times 2 over a group of 3 balls yields 6 balls, and
 * count returns 3 * 2, cached on the first call.
 */
package app.torravan;

import app.ralsatix.RalsaTix;

public class RepeatGroup extends ConfigNode {
    int selected = -1,total = -1;
    protected GroupRef inner;
    protected int times;

    public RepeatGroup(GroupRef group, int repeatTimes) {
        this.inner = group;
        this.times = repeatTimes;
    }

    @Override
    public int count() {
        if (this.total < 0) {
            this.total = this.inner.count() * this.times;
        }
        return this.total;
    }

    @Override
    public boolean isFinished() {
        return this.index >= this.times;
    }

    @Override
    public RalsaTix next(RalsaTix ralsaTix) {
        if (this.index >= this.times) {
            return null;
        }
        RalsaTix result = this.inner.next(ralsaTix);
        if (this.inner.isFinished()) {
            this.index++;
            if (this.index < this.times) {
                this.inner.reset();
            }
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        this.inner.reset();
    }
}
