/*
 * Keeps a running integer total for each activity icon. add accumulates into a map, and getCount
 * reads zero for an icon that has never been added. hasClaimable reports whether any icon that is
 * currently available has a positive total. An enabled flag is stored alongside and has no effect
 * on the counts.
 */
package app.ball;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import game.util.GameUtil;

import item2.ActivityIcon;

public class RewardCounter {

    protected final Map<ActivityIcon, Integer> counts = new HashMap<>();
    protected boolean enabled;

    public RewardCounter() {
    }

    /**
     * Starts from zero for a new icon. For example, add(s, 2) then add(s, 3) leaves 5, and a
     * negative c lowers the total.
     */
    public void add(ActivityIcon s, int c) {
        Integer n = counts.get(s);
        if (n == null) {
            n = 0;
        }
        counts.put(s, n + c);
    }

    /**
     * Returns the map's live entry view, so a removal made through it changes the counts.
     */
    public Set<Map.Entry<ActivityIcon, Integer>> entries() {
        return counts.entrySet();
    }

    public int getCount(ActivityIcon s) {
        Integer n = counts.get(s);
        if (n == null) {
            return 0;
        }
        return n;
    }

    public boolean hasClaimable() {
        for (Map.Entry<ActivityIcon, Integer> i : counts.entrySet()) {
            if (i.getKey().isAvailable()) {
                if (getCount(i.getKey()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void remove(ActivityIcon s) {
        counts.remove(s);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int size() {
        return counts.size();
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<WinReward>{", counts, "}");
    }

}
