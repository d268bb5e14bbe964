/*
 * Activity data holding an ordered list of gift offers and a stored position in that list.
 * parseJson reads the Base string through parseGifts, then setup stores the gifts and Style and
 * calls initTimers, which creates the index preference under a key that includes the version;
 * getIndex, claim and isReady all need that setup first. claim stores a new position and, once it
 * passes the last gift, updates the custom end timer with TimeUtil.startOfDay().
 */
package app.veldetec;

import com.google.gson.JsonObject;

import app.active.ActiveController;
import app.active.ActiveData;
import app.config.ConfigNode;
import app.debug.Log;
import item.Gift;
import item.ItemDatas;
import app.prefs2.IntCounterPreference;
import exec.GameUtils;
import exec.TimeUtil;
import game.util.GameUtil;
import com.badlogic.gdx.Preferences;

public class SellGarteMexPage extends ActiveData {
	Gift[] gifts;
	IntCounterPreference index;
	int style;

	public SellGarteMexPage() {
	}

	/**
	 * Gifts are separated by semicolons and fields by commas: id, sku, price and an item list
	 * split by underscores, with 0 passed as the default for id and price; each Gift also gets its
	 * position i. Any gift without items makes the whole result null.
	 */
	public static Gift[] parseGifts(String configText) {
		ConfigNode configNode = new ConfigNode(configText, ";");
		Gift[] configArray = new Gift[configNode.childCount()];
		Integer defaultId = 0;

		for (int i = 0; i < configNode.childCount(); i++) {
			ConfigNode giftNode = configNode.getChild(i).splitPath(",");
			int id = giftNode.nextOrDefault(defaultId);
			String sku = giftNode.nextText();
			int price = giftNode.nextOrDefault(defaultId);
			ItemDatas items = giftNode.nextConfig("_");

			if (items == null) {
				return null;
			}

			configArray[i] = new Gift(i, id, sku, price, items);
		}

		return configArray;
	}

	public Gift[] getGifts() {
		return this.gifts;
	}

	public int getIndex() {
		return this.index.getInt();
	}

	public int getStyle() {
		return this.style;
	}

	public void setup(Gift[] gifts, int style) {
		this.gifts = gifts;
		this.style = style;
		this.initTimers("ActSELLLINKG" + '_' + this.version + '_');
	}

	public boolean isExhausted() {
		return this.getIndex() >= this.gifts.length;
	}

	public void claim(int index) {
		this.index.putInt(index).flush();
		if (this.isExhausted()) {
			this.customEndTimer.e(TimeUtil.startOfDay()).flush();
		}
	}

	@Override
	public void init(Preferences data, ActiveController<? extends ActiveData> controller) {
		super.init(data, controller);
		canShowStart = false;
		needRefresh = true;
		useLocalTime = false;
	}

	@Override
	protected void initTimers(String dateString) {
		super.initTimers(dateString);
		this.index = new IntCounterPreference(dateString + "BIndex", this.netCtx);
	}

	@Override
	public boolean isJoined() {
		return true;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<", ":AMSellGarteMex", ">{id[", this.version, "] st[",
				TimeUtil.format(this.startTime), "] et[", TimeUtil.format(this.endTime), "] sc[",
				GameUtil.concatStrings(this.gifts), "]}");
	}

	@Override
	public boolean isReady() {
		// The exhaustion check runs first so gifts[index] is never read past the end; with 3 gifts
		// and index 3 it returns false.
		return !this.isExhausted() && this.gifts[this.getIndex()].price < 1;
	}

	@Override
	protected boolean parseJson(JsonObject json) {
		// An empty Base or a gift list that fails to parse returns false before setup runs; Style
		// defaults to 1.
		String base = GameUtils.getStringOrNull(json, "Base");
		if (GameUtil.isEmptyString(base)) {
			Log.debug(":AMSellGarteMex", new Object[] {"没有有效配置内容"});
			return false;
		} else {
			Gift[] gifts = parseGifts(base);
			if (gifts == null) {
				Log.debug(":AMSellGarteMex", new Object[] {"礼包配置无效! [", base, "]"});
				return false;
			} else {
				this.setup(gifts, GameUtils.getIntOrDefault(json, "Style", 1));
				return true;
			}
		}
	}
}
