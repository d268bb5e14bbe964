/*
 * Immutable record of one parsed gift tier: its id, store product, discount, coin amount and
 * items.
 */
package app.travel;

import item.ItemDatas;

import item2.ShopProduct;

public class TravelGiftConfig {
    public final int id;

    public final ShopProduct sku;

    public final int discount;

    public final int coins;

    public final ItemDatas items;

    public TravelGiftConfig(int id, ShopProduct sku, int discount, int coins, ItemDatas items) {
        this.id = id;
        this.sku = sku;
        this.discount = discount;
        this.coins = coins;
        this.items = items;
    }

    @Override
    public String toString() {
        // The labels tsku, off and coin follow the parse format's field names rather than these
        // fields.
        return "TravelGiftConfig [id=" + id + ", tsku=" + sku + ", off=" + discount + ", coin=" + coins + ", items=" + items + "]";
    }
}
