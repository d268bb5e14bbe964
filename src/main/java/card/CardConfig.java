/*
 * Holds one card's settings; its fields are written only by parse, from a row of string tokens,
 * and have getters but no setters.
 */
package card;

import game.util.ArgArrays;

/** 卡片配置 */
public class CardConfig {

	private int cardId;
	private int cardGroupId;
	private String cardPicPath;
	private String cardName;

	private CardType cardType;

	/** 获得的概率 */
	private int cardGetProbability;
	/** 重复获得的概率 */
	private int cardGettedProbability;

	/**
	 * Columns by index: 0 card id, 1 group id, 2 name, 3 type id, 4 get probability, 5 repeat-get
	 * probability, 6 picture file name, so the picture column comes last.
	 */
	public static CardConfig parse(String[] toks) {
		int cardId = ArgArrays.getInt(toks, 0, 0);
		int cardGroupId = ArgArrays.getInt(toks, 1, 0);
		String cardName = ArgArrays.getString(toks, 2);
		int cardType = ArgArrays.getInt(toks, 3, 0);
		int cardGetProbability = ArgArrays.getInt(toks, 4, 0);
		int cardGettedProbability = ArgArrays.getInt(toks, 5, 0);
		String cardPicPath = ArgArrays.getString(toks, 6);

		CardConfig card = new CardConfig();

		card.cardId = cardId;
		card.cardGroupId = cardGroupId;
		card.cardName = cardName;
		// The numeric type column becomes a CardType through CardType.fromId.
		card.cardType = CardType.fromId(cardType);
		card.cardGetProbability = cardGetProbability;
		card.cardGettedProbability = cardGettedProbability;
		// The config holds only the file name; the folder is prefixed here, so a.png becomes
		// image/cards/a.png.
		card.cardPicPath = "image/cards/" + cardPicPath;

		return card;
	}

	/** 获得卡片的概率 */
	public int getCardGetProbability() {
		return this.cardGetProbability;
	}

	/** 重复获得的概率 */
	public int getCardGettedProbability() {
		return this.cardGettedProbability;
	}

	/** 获取卡片组id */
	public int getCardGroupId() {
		return this.cardGroupId;
	}

	/** 获取卡片id */
	public int getCardId() {
		return cardId;
	}

	/** 卡片名称 */
	public String getCardName() {
		return cardName;
	}

	/** 图片路径 */
	public String getCardPicPath() {
		return cardPicPath;
	}

	/** 卡片类型 */
	public CardType getCardType() {
		return cardType;
	}

	@Override
	public String toString() {
		return "CardConfig [cardId=" + cardId + ", cardGroupId=" + cardGroupId + ", cardPicPath=" + cardPicPath + ", cardName=" + cardName + ", cardType="
				+ cardType + ", cardGetProbability=" + cardGetProbability + ", cardGettedProbability=" + cardGettedProbability + "]";
	}

}
