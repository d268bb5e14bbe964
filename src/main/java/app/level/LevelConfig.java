package app.level;

import java.io.Serializable;
import java.util.Map;

import json.Prop;

public class LevelConfig implements Cloneable, Serializable {
	private static final long serialVersionUID = -653255895671055426L;

	@Prop("tball")
	public int ballCount;
	@Prop("speed")
	public int speed;
	@Prop("bcolor")
	public int backgroundColor;
	@Prop("bclpb")
	public int[] ballColors;
	@Prop("ttarget")
	public int targetScore;
	@Prop("tags")
	public String[] names;
	/**
	 * Stays 512 unless the loaded data supplies "qcelen".
	 */
	@Prop("qcelen")
	public int queueLength = 512;

	@Prop("data")
	public Map<String, DataValue> dataMap;
	/**
	 * Colour mask (BallColor values) that custom shooter sequences leave out of their random
	 * picks; 0 leaves none out.
	 */
	public int excludedColors;

	public LevelConfig() {
	}

	/**
	 * Typed reads of a key are delegated to ValueType.
	 */
	public int[] getIntArray(String key) {
		return (int[]) ValueType.TypeArrayInt.read(this, key);
	}

	/**
	 * The result is unboxed, so a null read throws NullPointerException.
	 */
	public int getInt(String key) {
		return (Integer) ValueType.TypeInt.read(this, key);
	}

	public String getString(String key) {
		return (String) ValueType.TypeString.read(this, key);
	}

	/** Same as getIntArray. */
	public int[] getInts(String key) {
		return getIntArray(key);
	}

	/**
	 * The stored "v" text of a data key as written in the level file, or null when the key is
	 * absent.
	 */
	public float getNumber(String key) {
		// The value of a numeric data key, 0 when the key is absent or not a number.
		String raw = getRaw(key);
		if (raw == null) {
			return 0;
		}
		try {
			return Float.parseFloat(raw.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getRaw(String key) {
		if (dataMap == null) {
			return null;
		}
		DataValue value = dataMap.get(key);
		return value == null ? null : value.value;
	}
}
