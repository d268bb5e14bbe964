/*
 * Shop entry giving the coin cost and item count for one buyable item, with its name and info
 * text.
 */
package item;

import item2.AdType;

/** 道具购买表 */
public class ItemBuyConfig {// 商店里购买的道具

	/** 配置id */
	public final int id;
	public final AdType item;
	/** 消耗的货币数量 */
	public final int coin;
	/** 获得的道具数量 */
	public final int count;
	public final String name;
	public final String info;

	public ItemBuyConfig(int id, int coin, int count, String name, String info) {
		this.id = id;
		this.coin = coin;
		this.count = count;
		// The item type is looked up from the config id, so that id must be an AdType id.
		this.item = AdType.fromId(id);
		this.name = name;
		this.info = info;
	}

	@Override
	public String toString() {
		return "ItemBuyConfig [id=" + id + ", item=" + item + ", coin=" + coin + ", count=" + count + ", name=" + name + ", info=" + info + "]";
	}

}
