/*
 * Immutable settings for one event, built by parse from a row of string arguments; liveTime is
 * kept in milliseconds although the row gives whole hours.
 */
package app.event;

import game.util.ArgArrays;

import java.util.concurrent.TimeUnit;

public class EventConfig {

	/** 活动编号 */
	public final int eventId;
	/** 区分的名称 */
	public final String name;
	/** 启用等级 */
	public final int unlockLevel;
	/** 是否有效 */
	public final boolean valid;
	/** 活动时长 */
	public final long liveTime;
	/** 解锁费用 */
	public final int unlockCost;

	public EventConfig(int eventId, String name, int unlockLevel, boolean isValid, long liveTime, int unlockCost) {
		super();
		this.eventId = eventId;
		this.name = name;
		this.unlockLevel = unlockLevel;
		this.valid = isValid;
		this.liveTime = liveTime;
		this.unlockCost = unlockCost;
	}

	@Override
	public String toString() {
		return "EventConfig [id=" + eventId + ", name=" + name + ", unlockLv=" + unlockLevel + ", isValid=" + valid
				+ ", liveTime=" + liveTime + ", unlockCost=" + unlockCost + "]";
	}

	/**
	 * Columns are read in order: id, name, unlock level, valid flag, hours and cost. A row whose
	 * id is not positive yields null, so callers must skip null results.
	 */
	public static EventConfig parse(String[] args) {
		int id = ArgArrays.getInt(args, 0, 0);
		String name = ArgArrays.getString(args, 1);
		int unlockLv = ArgArrays.getInt(args, 2, 0);
		boolean isValid = ArgArrays.getBool(args, 3);
		int duration = ArgArrays.getInt(args, 4, 0);// 小时数
		int unlockCost = ArgArrays.getInt(args, 5, 0);
		// Example: 24 hours in column 4 gives a liveTime of 86,400,000 ms.
		long liveTime = TimeUnit.HOURS.toMillis(duration);
		if (id > 0) {
			return new EventConfig(id, name, unlockLv, isValid, liveTime, unlockCost);
		}
		return null;
	}

}
