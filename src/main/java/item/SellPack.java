/*
 * Renames GiftConfig's constructor parameters to the names a sale-config parser uses and passes
 * them through in the same positions, adding no state.
 */
package item;

/**
 * A gift pack as read from a sale config; the same fields as GiftConfig, taken in the order the
 * parser reads them.
 */
public class SellPack extends GiftConfig {

	public SellPack(int id, int type, String name, int avail, int botGem, int price, int botId, int discount,
			int multiplier) {
		// name is the product id, botGem the coins, avail the prop count, botId the unlimited
		// start-prop time, discount the offer number and multiplier the unlimited-life time.
		super(id, type, name, avail, botGem, price, botId, discount, multiplier);
	}
}
