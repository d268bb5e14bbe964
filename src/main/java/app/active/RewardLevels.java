/*
 * Shared parsing for reward-level configs. readBase pulls out the Base string, and parse splits it
 * into entries and passes each entry's number and items to a caller's Reader; parseRising is a
 * ready-made Reader that requires rising numbers. Readers may keep state, because parse calls them
 * in config order, at most once per entry.
 */
package app.active;

import app.config.ConfigNode;
import app.debug.Log;
import com.badlogic.gdx.utils.Array;
import com.google.gson.JsonObject;
import exec.GameUtils;
import game.util.GameUtil;
import item.ItemDatas;

/**
 * Reads the reward levels of an activity config: its "Base" lists them as
 * "n,item_count,...;n,item_count,..." in order.
 */
public final class RewardLevels {

	/** Turns one entry into a level, or returns null when the entry is invalid. */
	public interface Reader<T> {
		T read(int n, ItemDatas items);
	}

	private RewardLevels() {
	}

	/** The config's "Base", or null (logged under tag) when it is missing or empty. */
	public static String readBase(JsonObject json, String tag) {
		String base = GameUtils.getStringOrNull(json, "Base");
		if (GameUtil.isEmptyString(base)) {
			Log.debug(tag, "没有有效配置内容");
			return null;
		}
		return base;
	}

	/**
	 * Entries without rewards, or that the reader refuses, are logged under tag and skipped.
	 * Returns null when no level is left.
	 */
	public static <T> T[] parse(String base, String tag, Class<T> type, Reader<T> reader) {
		ConfigNode root = new ConfigNode(base, ";");
		Array<T> list = new Array<T>(root.childCount());
		// The fallback number is 0, which both parseRising's reader and CollectActivity's reader
		// reject.
		final Integer fallback = 0;
		for (int i = 0; i < root.childCount(); i++) {
			ConfigNode p = root.getChild(i).splitPath(",");
			int n = p.nextOrDefault(fallback);
			ItemDatas items = p.nextConfig("_");
			// The reader is not called for an entry without items, so a stateful reader's running
			// values do not move for it.
			T level = items == null ? null : reader.read(n, items);
			if (level == null) {
				Log.debug(tag, "读取配置出错[", base, "] at ", i);
				continue;
			}
			list.add(level);
		}
		// Returns null rather than an empty array, so callers can treat an unusable config as a
		// failed parse.
		if (list.size == 0) {
			return null;
		}
		return list.toArray(type);
	}

	/**
	 * Levels whose n rises from entry to entry (the first above 0); each keeps its n as stage.
	 * Entries whose n does not rise are skipped.
	 */
	public static ItemDatas[] parseRising(String base, String tag) {
		return parse(base, tag, ItemDatas.class, new Reader<ItemDatas>() {
			int last = 0;

			@Override
			public ItemDatas read(int n, ItemDatas items) {
				// Example: numbers 5, 3 and 8 keep 5 and 8; 3 is rejected because it does not
				// exceed the last kept 5.
				if (n <= last) {
					return null;
				}
				items.setStage(n);
				last = n;
				return items;
			}
		});
	}
}
