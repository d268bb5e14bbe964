/*
 * An immutable level record built by CollectActivity.parseLevels; consecutive levels chain, so one
 * level's startCount plus needCount is the next level's startCount.
 */
package activity;

import game.util.GameUtil;
import item.ItemDatas;

/**
 * One level of a collect activity: it is reached when the total collected reaches
 * startCount + needCount, and then its rewards can be claimed.
 */
public class CollectLevel {
	/** The total at which this level starts (the end of the level before). */
	public final int startCount;
	/** How many more must be collected within this level. */
	public final int needCount;
	/**
	 * The items granted when this level is claimed, read from its config entry.
	 */
	public final ItemDatas rewards;

	public CollectLevel(int startCount, int needCount, ItemDatas rewards) {
		this.startCount = startCount;
		this.needCount = needCount;
		this.rewards = rewards;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<CollectLevel>{st[", startCount, "] need[", needCount, "] ", rewards, "}");
	}
}
