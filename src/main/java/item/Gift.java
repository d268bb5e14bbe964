/*
 * Immutable shop gift pack pairing a serial, id, store sku and price with its reward; toString
 * prints all of these except the serial.
 */
package item;

import game.util.GameUtil;

/** 商品(礼包) */
public class Gift {
	public final int serial;
	public final int id;
	public final String sku;
	public final int price;

	public final ItemDatas reward;

	public Gift(int serial, int id, String sku, int price, ItemDatas reward) {
		this.serial = serial;
		this.id = id;
		this.sku = sku;
		this.price = price;
		this.reward = reward;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<Gift>{id[", id, "] sku[", sku, "] price[", price, "] ", reward, "}");
	}

}
