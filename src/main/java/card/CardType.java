/*
 * Card rarity whose value serves both as the lookup id and as the piece count.
 */
package card;

/**
 * Card rarity, the "type" column of cards.txt. The value is also the number of card pieces a
 * repeat card of this rarity turns into.
 */
public enum CardType {
	/** 普通卡 (silver border) */
	Silver(1),
	/** 金卡 (gold border) */
	Golden(2);

	private final int value;

	CardType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The rarity with this id, or null when none has it. */
	public static CardType fromId(int id) {
		// A linear scan: fromId(2) gives Golden, and an id without a constant, such as 3, gives
		// null.
		for (CardType type : values()) {
			if (type.value == id) {
				return type;
			}
		}
		return null;
	}
}
