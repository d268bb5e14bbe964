/*
 * Defines five ball colours, each with a distinct single-bit value and a display colour. It
 * provides lookups from a value to its colour, to a 1-based index or to a membership test, and
 * tests against masks that combine several values.
 */
package app.level;

import com.badlogic.gdx.graphics.Color;

import game.util.GameUtil;

public enum BallColor {
	Red(0x1, GameUtil.rgbColor(0xEE, 0x0D, 0x00)),
	Yellow(0x2, GameUtil.rgbColor(0xFE, 0xBE, 0x00)),
	Blue(0x4, GameUtil.rgbColor(0x00, 0x88, 0xFF)),
	Green(0x8, GameUtil.rgbColor(0x1C, 0xD1, 0x02)),
	Purple(0x10, GameUtil.rgbColor(0xEF, 0x0B, 0xFD));

	public final int value;
	public final Color color;

	private BallColor(int value, Color color) {
		this.value = value;
		this.color = color;
	}

	public static BallColor fromValue(int value) {
	    for (BallColor bc : values())
	    {
	        if (bc.value == value) {
	            return bc;
	        }
	    }
	    return null;
	}

	/**
	 * Returns the 1-based position of the colour with this value. For example, 0x4 is Blue at
	 * ordinal 2, so it gives 3; 0 means no colour matched.
	 */
	public static int indexOfValue(int value) {
		for (BallColor bc : values()) {
			if (bc.value == value) {
				return toIndex(bc);
			}
		}
		return 0;
	}

	public static int toIndex(BallColor ballColor) {
		return ballColor.ordinal() + 1;
	}

	public static boolean containsValue(int value) {
		BallColor[] values;
		for (BallColor color : values = values()) {
			if (color.value == value) {
				return true;
			}
		}
		return false;
	}

	public boolean matchesMask(int mask) {
		// True when this colour's bit is set; for example, mask 0x5 matches Red and Blue but not
		// Yellow.
		return (mask & value) > 0;
	}

	public boolean isIn(int mask) {
		return this.matchesMask(mask);
	}

	public static int indexOf(int value) {
		return indexOfValue(value);
	}

	// The colour's bit in a colour mask.
	public int getMask() {
		return this.value;
	}
}
