/*
 * Immutable value object for one pack. toString builds a labelled one-line form through
 * GameUtil.concatStrings.
 */
package item;

import game.util.GameUtil;

/**
 * One gift pack of the super sale. Config fields, in order: id, type, coinCount, productId,
 * propCount, priceTier, unlimitedCount, offNum, unlimitedLifeTime.
 */
public class GiftConfig {
	public final int id;
	/** 1 is the special pack, anything else the advanced one. */
	public final int type;
	public final String productId;
	public final int propCount;
	public final int coinCount;
	public final int priceTier;
	public final int unlimitedCount;
	public final int offNum;
	public final int unlimitedLifeTime;

	/**
	 * The parameters take productId and propCount before coinCount, unlike the config field order
	 * listed above, so callers must pass arguments in this order.
	 */
	public GiftConfig(int id, int type, String productId, int propCount, int coinCount, int priceTier,
			int unlimitedCount, int offNum, int unlimitedLifeTime) {
		this.id = id;
		this.type = type;
		this.productId = productId;
		this.propCount = propCount;
		this.coinCount = coinCount;
		this.priceTier = priceTier;
		this.unlimitedCount = unlimitedCount;
		this.offNum = offNum;
		this.unlimitedLifeTime = unlimitedLifeTime;
	}

	@Override
	public String toString() {
		// Prints productId under the label sku, so a line reads like <GiftConfig>{id[3] type[1]
		// sku[...] coin[...] ...}.
		return GameUtil.concatStrings("<GiftConfig>{id[", id, "] type[", type, "] sku[", productId, "] coin[",
				coinCount, "] prop[", propCount, "] unlimited[", unlimitedCount, "] life[", unlimitedLifeTime,
				"] price[", priceTier, "] off[", offNum, "]}");
	}
}
