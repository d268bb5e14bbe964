/*
 * Group with several alternative unit lists. Each reset picks one list at random, and next walks
 * its nodes in order, resetting each following node as it is reached. children is null until the
 * first reset, so reset must come before count or next.
 */
package app.torravan;

import app.ralsatix.RalsaTix;

import game.util.RandomUtil;

public class RandomGroup extends ConfigNode {
    protected ConfigNode[] children;
    int selected = -1,total = -1;
    protected ConfigNode[][] options;

    public RandomGroup(ConfigNode[][] options) {
        this.options = options;
    }

    @Override
    public int count() {
        // Computed once from the list chosen at that time and then kept.
        if (this.total < 0) {
            this.total = 0;
            for (ConfigNode node : this.children) {
                this.total += node.count();
            }
        }
        return this.total;
    }

    @Override
    public boolean isFinished() {
        return this.index >= this.children.length;
    }

    @Override
    public RalsaTix next(RalsaTix ralsaTix) {
        if (this.index < this.children.length) {
            ConfigNode node = this.children[this.index];
            RalsaTix result = node.next(ralsaTix);
            if (node.isFinished()) {
                this.index++;
                if (this.index < this.children.length) {
                    this.children[this.index].reset();
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        this.children = this.options[RandomUtil.randomIndex(this.options.length)];
        this.children[0].reset();
    }
}
