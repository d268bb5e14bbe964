package app.ball2;

import game.util.GameUtil;

import java.util.Arrays;

/** 球的static预置信息 */
@SuppressWarnings("StringConcatenationMissingWhitespace")
public class BallConfig {
	final public int id;
	// The ball type, compared with the BallConstants kinds (same as id).
	final public int type;
	String name;
	int kind;
	int color;
	int layer;
	int[] appendIds;
	boolean fixed;
	ClearType clearType;
	int score;
	boolean special;
	boolean hidden;
	int hitCount;
	int limit;
	EffectType rollMode;
	int[] rollParams;
	String primaryName;
	String secondaryName;

	public BallConfig(int id) {
		this.id = id;
		this.type = id;
	}

	public int getLayer() {
		return layer;
	}

	public int getScore() {
		return score;
	}

	public int getLimit() {
		return limit;
	}

	public String getSecondaryName() {
		return secondaryName;
	}

	public int getHitCount() {
		return hitCount;
	}

	public ClearType getClearType() {
		return clearType;
	}

	public EffectType getRollMode() {
		return rollMode;
	}

	public int[] getRollParams() {
		return rollParams;
	}

	public int getColor() {
		return color;
	}

	public String getPrimaryName() {
		return primaryName;
	}

	public String getName() {
		return name;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Fills every field from one config row. clearTypeIndex goes through ClearType.fromIndex, so
	 * unknown indexes become None. desc must not be null.
	 */
	public void parse(String name, int kind, int color, int layer, int[] appendIds, boolean fixed, int clearTypeIndex, int score, boolean special, boolean hidden, int hitCount, int limit, int rollModeIndex, int[] rollParams, String desc) {
		this.name = name;
		this.kind = kind;
		this.color = color;
		this.layer = layer;
		this.appendIds = appendIds;
		this.fixed = fixed;
		this.clearType = ClearType.fromIndex(clearTypeIndex);
		this.score = score;
		this.special = special;
		this.hidden = hidden;
		this.hitCount = hitCount;
		this.limit = limit;
		this.rollMode = EffectType.fromIndex(rollModeIndex);
		this.rollParams = rollParams;

		// "primary,secondary": the part before the comma is the primary name
		int commaIndex = desc.indexOf(',');
		// "a,b" gives primary a and secondary b. ",b" gives only secondary b. "a," gives primary a
		// and a null secondary. Without a comma, primaryName is left untouched.
		if (commaIndex < 0) {
			this.secondaryName = desc;
		} else if (commaIndex == 0) {
			this.secondaryName = desc.substring(1);
		} else if (commaIndex > 0) {
			this.primaryName = desc.substring(0, commaIndex);
			if (commaIndex == desc.length() - 1) {
				this.secondaryName = null;
			} else {
				this.secondaryName = desc.substring(commaIndex + 1);
			}
		}
	}

	// The colour value (BallColor.value) of the ball, also its slot in the colour layer store.
	public int getSlotIndex() {
		return color;
	}

	public int getColors() {
		return color;
	}

	public int getLevel() {
		return kind;
	}

	public ClearType getRollConfig() {
		return clearType;
	}

	// Hits a shot adds when it strikes this layer.
	public int getHitValue() {
		return hitCount;
	}

	// The sound part of the description ("sound,text").
	public String getSoundName() {
		return primaryName;
	}

	/** Same as getSoundName. */
	public String getSound() {
		return getSoundName();
	}

	/** The ball type (same as type). */
	public int getLayerType() {
		return type;
	}

	// A fixed layer cannot be cleared by a link.
	public boolean blocksClear() {
		return fixed;
	}

	// A special layer reacts on its own (ColorBallCleared and hit effects).
	public boolean isActive() {
		return special;
	}

	// A hidden layer takes no more hits from the side.
	public boolean isFinished() {
		return hidden;
	}

	// The clear effect and its parameters (BallLayer.effect).
	public EffectType getType() {
		return rollMode;
	}

	public int[] getParams() {
		return rollParams;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * appendIds is not read when layer is 0, so it may be null there. For layer > 0 it must be
	 * non-null.
	 */
	public boolean hasAppendId(int id) {
		if(layer==0){
			return false;
		}
		for (int i : this.appendIds) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}

	public boolean isFixed() {
		return fixed;
	}

	public boolean isSpecial() {
		return special;
	}

	@Override
	public String toString() {
		// Appended ids are printed only for layered balls.
		if (layer > 0) {
			return GameUtil.concatStrings("<BallConfig>{" +
					"id[", id, "]" +
					",name[", name, "]" +
					",color[", color, "]" +
					",layer[", layer, "]" +
					",append[", GameUtil.concatStrings(Arrays.toString(appendIds)), "]"
							+ "}");
		} else {
			return GameUtil.concatStrings("<BallConfig>{" +
					"id[", id, "]" +
					",name[", name, "]" +
					",color[", color, "]" +
					",layer[", layer, "]"
					+ "}");
		}
	}

}
