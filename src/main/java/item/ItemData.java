/*
 * Pairs an item type with a count. parse builds one from a config string such as I12,3 or G,50
 * (with , as separator), returning null on any bad input, and format renders a count by the item's
 * unlock mode.
 */
package item;

import app.debug.Log;

import game.util.GameUtil;
import game.util.ParseUtil;

import item2.AdType;
import item2.UnlockMode;

/** 道具及其数量 */
public class ItemData {

	public static ItemData ofCoin(int count) {
		return new ItemData(AdType.Coin, count);
	}

	/**
	 * Time-limited counts are minutes: 45 gives 45m, 60 gives 60m, 120 gives 2h, 90 gives 1.5h;
	 * life-limited items show x5, coins a bare 5, and anything else gives an empty string.
	 */
	public static String format(AdType item, int count) {
		UnlockMode decorator = item.unlockMode;
		if (decorator.hasTimeLimit) {
			if (count > 60) {
				int h = count / 60;
				int m = count % 60;
				if (m < 1) {
					return GameUtil.concatStrings(h, "h");
				} else {
					float fh = h + m / 60.0f;
					return ParseUtil.formatEnglish("%.1fh", fh);
				}
			} else {
				return GameUtil.concatStrings(count, "m");
			}
		} else if (decorator.hasLifeLimit) {
			if (item == AdType.Coin) {
				return String.valueOf(count);
			}
			return GameUtil.concatStrings("x", count);
		} else {
			return "";
		}
	}

	/** 解析以"I"(道具id)或"G"(金币)开头, 以sceSep分隔数量的配置 */
	public static ItemData parse(String itemSec, String sceSep) {
		if (GameUtil.isEmptyString(itemSec)) {
			Log.debug(":ItemDatas", "itemData parse>配置为空!");
			return null;
		}
		if (!itemSec.startsWith("I") && !itemSec.startsWith("G")) {
			Log.debug(":ItemDatas", "itemData parse>无效配置头! [", itemSec, "]");
			return null;
		}

		int intr = itemSec.indexOf(sceSep);
		// Rejects a missing separator (-1) and one at index 0; for G entries the text between G
		// and the separator is ignored.
		if (intr <= 0) {// 分隔符需在配置头之后
			Log.debug(":ItemDatas", "itemData parse>无效数量分隔符! [", itemSec, "]");
			return null;
		}
		int id = -1;
		int count = -1;
		try {
			if (itemSec.startsWith("G")) {
				id = AdType.Coin.id;
			} else {
				id = Integer.parseInt(itemSec.substring(1, intr));
			}
			count = Integer.parseInt(itemSec.substring(intr + 1, itemSec.length()));
		} catch (Exception e) {
			return null;
		}
		ItemData item = new ItemData(id, count);
		// Ids that AdType.fromId cannot map, giving null or None, are dropped.
		if (item.item != null && item.item != AdType.None) {
			return item;
		}
		return null;
	}

	protected AdType item;

	/** 创建道具实体 */
	public ItemData(int itemId, int count) {
		this.item = AdType.fromId(itemId);
		this.count = count;
	}

	public ItemData(AdType item, int count) {
		this.item = item;
		this.count = count;
	}

	protected int count;

	/** 获取数量 */
	public int getCount() {
		return count;
	}
	public String toDisplayString() {
		return format(this.item,this.count);
	}

	/** 获取道具类型 */
	public AdType getItem() {
		return item;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<ItemData>{", this.item, ",", count, "}");
	}

}
