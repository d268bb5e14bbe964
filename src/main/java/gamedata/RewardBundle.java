/*
 * Immutable description of a reward bundle: id, price, reward types, limit and enabled flag. The
 * rewards array is kept as passed in, so the caller's later changes show through.
 */
package gamedata;

import item2.AdType;

public class RewardBundle {
    public final int id;
    public final int price;
    /** 奖励内容 */
    public final AdType[] rewards;
    public final int limit;

    public final boolean enabled;

    public RewardBundle(int id, int price, AdType[] rewards, int limit, boolean enabled) {
        this.id = id;
        this.price = price;
        this.rewards = rewards;
        this.limit = limit;
        this.enabled = enabled;
    }
}
