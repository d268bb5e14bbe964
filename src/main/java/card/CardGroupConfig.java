/*
 * Holds one card group's settings parsed from string tokens, plus the list of cards in the group,
 * which parse leaves empty.
 */
package card;

import com.badlogic.gdx.utils.Array;

import game.util.ArgArrays;

import item.ItemDatas;

/** 卡组配置 */
public class CardGroupConfig {

	private int id;
	private String name;
	private int unlockLv;
	private ItemDatas reward;

	private String picPath;

	public static CardGroupConfig parse(String[] toks) {
		CardGroupConfig card;

		int id = ArgArrays.getInt(toks, 0, 0);
		String name = ArgArrays.getString(toks, 1);
		int unlockLv = ArgArrays.getInt(toks, 2, 0);
		// Rewards use ; between entries and , between item and count, so I5,2;G,100 gives two of
		// item 5 and 100 coins; an empty column leaves reward null.
		ItemDatas reward = ItemDatas.parse(ArgArrays.getString(toks, 3), ";", ",");
		String picPath = ArgArrays.getString(toks, 4);

		card = new CardGroupConfig();

		card.id = id;
		card.name = name;
		card.unlockLv = unlockLv;
		card.reward = reward;
		// Only the icon file name is configured; the card-area icon folder is prefixed here.
		card.picPath = "image/ui/card/card-area_icons/" + picPath;

		return card;
	}

	/** 卡组的卡片 */
	public final Array<CardConfig> cards = new Array<>(9);

	/** 卡组的卡片数量 */
	public int getCardCount() {
		return cards.size;
	}

	/** 获取id */
	public int getId() {
		return id;
	}

	/** Same as getId. */
	public int getGroupId() {
		return id;
	}

	/** 获取卡组名称 */
	public String getName() {
		return name;
	}

	/** 获取图片路径 */
	public String getPicPath() {
		return picPath;
	}

	public ItemDatas getReward() {
		return reward;
	}

	/** 获取解锁关卡 */
	public int getUnlockLv() {
		return unlockLv;
	}

	@Override
	public String toString() {
		return "CardGroupConfig [id=" + id + ", name=" + name + ", unlockLv=" + unlockLv + ", reward=" + reward + ", picPath=" + picPath + "]";
	}

}
