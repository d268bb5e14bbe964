/*
 * An ordered list of ItemData forming a reward, tagged with quality, stage and tier. The parse
 * methods skip bad entries and return null rather than an empty set; merge sums counts per item
 * type, and scale returns a copy with multiplied counts.
 */
package item;

import app.debug.Log;

import com.badlogic.gdx.utils.Array;

import game.util.GameUtil;

import java.util.Comparator;

/** 多个道具(奖励)的集合 */
public class ItemDatas {
	public int getQuality() {
		return quality;
	}

	public int getStage() {
		return stage;
	}

	public int getTier() {
		return tier;
	}

	/** The level a reward entry belongs to; level configs (CaltaRiaModel) keep it as the stage. */
	public int getLevel() {
		return stage;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	/**
	 * Sorts by AdType id ascending; every entry compared needs a non-null item.
	 */
	public static final Comparator<ItemData> ID_ORDER = new Comparator<ItemData>() {

		@Override
		public int compare(ItemData o1, ItemData o2) {
			return Integer.compare(o1.item.id, o2.item.id);
		}

	};

	/**
	 * Null arguments are skipped through addAll.
	 */
	public static ItemDatas of(ItemData... datas) {
		ItemDatas rew = new ItemDatas();
		rew.addAll(datas);
		return rew;
	}

	public static ItemDatas parse(String allSec, String itemSep, String sceSep) {
		if (GameUtil.isEmptyString(allSec)) {
			return null;
		}
		// itemSep is a regular expression to String.split, so characters like | must be escaped.
		String[] rewardSecs = allSec.split(itemSep);
		ItemDatas rewardData = new ItemDatas();
		for (String item : rewardSecs) {
			ItemData data = ItemData.parse(item, sceSep);
			if (data != null) {
				rewardData.add(data);
			}
		}
		// Callers thus get either null or a non-empty set.
		return rewardData.items.isEmpty() ? null : rewardData;
	}

	/**
	 * @param enderExclu
	 *            非含本索引
	 */
	public static ItemDatas parseRange(String[] fields, int start, int enderExclu, String sceSep) {
		// Only start is checked; enderExclu must not exceed fields.length.
		if (fields == null || fields.length <= start) {
			Log.debug(":ItemDatas", "parseConfigNull> field不合法! fields[", fields, "] startIndex[", start, "]");
			return null;
		}
		ItemDatas rewardData = new ItemDatas();
		for (; start < enderExclu; start++) {
			ItemData data = ItemData.parse(fields[start], sceSep);
			if (data != null) {
				rewardData.add(data);
			}
		}
		if (rewardData.items.isEmpty()) {
			Log.debug(":ItemDatas", "parseConfigNull> 没有有效的道具配置!");
			return null;
		}
		return rewardData;
	}

	/** 所有道具 */
	public Array<ItemData> items = new Array<>();

	public ItemDatas() {
		super();
	}

	/** 添加 */
	public void add(ItemData item) {
		items.add(item);
	}

	/** 添加多个道具(忽略null) */
	public void addAll(ItemData... items) {
		for (int i = 0; i < items.length; i++) {
			ItemData itemd = items[i];
			if (itemd == null) {
				continue;
			}
			this.items.add(itemd);
		}
	}

	/** 同类型道具累加数量, 否则添加 */
	public void merge(ItemData item) {
		// Only the first entry of the same type is increased, e.g. coin 50 plus coin 30 gives one
		// coin 80; a new type stores the passed object itself, so later merges change it in its
		// source set too.
		for (ItemData chs : items) {
			if (chs.getItem() == item.getItem()) {
				chs.setCount(chs.getCount() + item.getCount());
				return;
			}
		}
		add(item);
	}

	/** 在当前基础上做奖励合并 */
	public void mergeAll(ItemDatas items) {
		for (ItemData item : items.items) {
			merge(item);
		}
	}

	/** 返回数量乘以scale的新副本(会创建新的ItemData对象) */
	public ItemDatas scale(int scale) {
		ItemDatas itemDatas = new ItemDatas();
		for (int i = 0; i < items.size; i++) {
			ItemData item = items.get(i);
			// Builds new ItemData, so the source stays unchanged: coin 50 scaled by 3 gives a new
			// coin 150.
			itemDatas.add(new ItemData(item.item, item.count * scale));
		}
		return itemDatas;
	}

	/** 获取道具(返回内部引用) */
	public ItemData get(int index) {
		return items.get(index);
	}

	protected int quality;
	protected int stage;
	protected int tier;

	/** 道具数 */
	public int size() {
		return items.size;
	}

	/** Same as size(). */
	public int getCount() {
		return items.size;
	}


	@Override
	public String toString() {
		// Prints like <ItemDatas>[a,b] with no trailing comma.
		StringBuilder sb = new StringBuilder("<ItemDatas>[");
		for (int i = 0; i < items.size; i++) {
			sb.append(items.get(i));
			if (i < items.size - 1) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}

}
