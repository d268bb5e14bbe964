/*
 * Immutable settings of one exchange code: every field is final and set once by the constructor,
 * including an open and a close time, three separate reward sets and a sort weight.
 */
package item;

/** 兑换码配置 */
public class ExchangeConfig {

	/** 兑换码id */
	public final int id;
	/** 是否可用 */
	public final boolean enabled;
	/** 名称 */
	public final String name;
	public final int value;
	/** 描述 */
	public final String description;
	public final boolean repeatable;
	/** 隐藏标识 */
	public final boolean hidden;
	/** 开放时间 */
	public final int startTime;
	/** 关闭时间 */
	public final int endTime;
	/** 道具A */
	public final ItemDatas rewardA;
	/** 道具B */
	public final ItemDatas rewardB;
	/** 道具C */
	public final ItemDatas rewardC;
	/** 排序权值 */
	public final int sortOrder;

	/**
	 * Takes all thirteen values positionally in field order, so callers must keep the booleans and
	 * the three reward sets in place; nothing is validated.
	 */
	public ExchangeConfig(int id, boolean enabled, String name, int value, String description, boolean repeatable, boolean hidden, int startTime, int endTime,
			ItemDatas rewardA, ItemDatas rewardB, ItemDatas rewardC, int sortOrder) {
		super();
		this.id = id;
		this.enabled = enabled;
		this.name = name;
		this.value = value;
		this.description = description;
		this.repeatable = repeatable;
		this.hidden = hidden;
		this.startTime = startTime;
		this.endTime = endTime;
		this.rewardA = rewardA;
		this.rewardB = rewardB;
		this.rewardC = rewardC;
		this.sortOrder = sortOrder;
	}

}
