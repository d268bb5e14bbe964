/*
 * Immutable settings for one gift pack, as produced by SellGiftPopup.parseConfigs: id, name, tsku,
 * cost, coin and items.
 */
package sell;

import item.ItemDatas;

public class SellGiftConfig {
	public final int sellId;
    public final String name;
	public final String tsku;
	public final int cost;
	public final int coin;
	public final ItemDatas items;
	
	
	public SellGiftConfig(int sellId, String name, String tsku, int cost,
			int coin, ItemDatas items) {
		super();
		this.sellId = sellId;
        this.name = name;
		this.tsku = tsku;
		this.cost = cost;
		this.coin = coin;
		this.items = items;
	}
	
	@Override
	public String toString() {
		// The text omits name and cost, and carries a prefix that does not match this class's
		// name.
		return "IOSSellGiftConfig [id=" + sellId + ", tsku=" + tsku + ", coin="
				+ coin + ", items=" + items + "]";
	}
}
