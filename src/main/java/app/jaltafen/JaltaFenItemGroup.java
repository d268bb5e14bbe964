/*
 * Holds one weighted reward group built by JaltaFenManager.parseConfig, where ips are weights
 * parallel to items and pickItem draws an index from ips to return the matching item.
 */
package app.jaltafen;

import game.util.RandomUtil;
import item.ItemData;

import java.util.Arrays;

public class JaltaFenItemGroup {
	public final int[] ips;
	public final ItemData[] items;
	
	public JaltaFenItemGroup(int[] ips, ItemData[] items) {
		super();
		this.ips = ips;
		this.items = items;
	}
	
	public ItemData pickItem() {
		int idx=RandomUtil.randomWeightedIndex(ips);
		return items[idx];
	}

	@Override
	public String toString() {
		return "<JaltaFenItemGroup>{ ips["+Arrays.toString(ips)+"] items["+Arrays.toString(items)+"]}";
	}
}
