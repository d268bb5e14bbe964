/*
 * Each constant reads one entry of a LevelConfig's data map through raw and converts it, returned
 * as Object for the caller to cast: Integer for TypeInt, String for TypeString, int[] for
 * TypeArrayInt.
 */
package app.level;

/**
 * Typed reads of LevelConfig's "data" map. Each entry holds its value as the string "v"; a list is
 * written with ',' (or the full-width '，') between items.
 */
public enum ValueType {
	/** Missing key or empty value gives 0. */
	TypeInt {
		@Override
		public Object read(LevelConfig config, String key) {
			String v = raw(config, key);
			if (v == null || v.trim().isEmpty()) {
				return 0;
			}
			// Only surrounding spaces are forgiven; a value such as "3a" throws
			// NumberFormatException.
			return Integer.parseInt(v.trim());
		}
	},
	/** Missing key gives "". */
	TypeString {
		@Override
		public Object read(LevelConfig config, String key) {
			String v = raw(config, key);
			// A blank stored value is returned as it is, without trimming.
			return v == null ? "" : v;
		}
	},
	/** Missing key gives null; an empty value gives an empty array. */
	TypeArrayInt {
		@Override
		public Object read(LevelConfig config, String key) {
			String v = raw(config, key);
			if (v == null) {
				return null;
			}
			v = v.trim();
			if (v.isEmpty()) {
				return new int[0];
			}
			// Both separators may be mixed and items may be spaced: "1,2，3" and " 1 , 2 ，3" both
			// give {1,2,3}. A trailing separator is dropped by split ("1,2," gives {1,2}), but an
			// empty item inside, as in "1,,2", throws NumberFormatException.
			String[] parts = v.split("[,，]");
			int[] values = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				values[i] = Integer.parseInt(parts[i].trim());
			}
			return values;
		}
	};

	public abstract Object read(LevelConfig config, String key);

	/** The stored string of key, or null when the map, the key or its value is missing. */
	static String raw(LevelConfig config, String key) {
		// A config without a data map reads as if every key were missing.
		if (config.dataMap == null) {
			return null;
		}
		DataValue dv = config.dataMap.get(key);
		return dv == null ? null : dv.value;
	}
}
