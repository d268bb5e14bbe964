/*
 * Activity data with nothing to parse beyond the window: parseJson only builds the stores, keyed
 * by the owner's timer prefix and the activity version.
 */
package app.active;

import com.badlogic.gdx.Preferences;
import com.google.gson.JsonObject;
import game.util.GameUtil;
import exec.TimeUtil;

/**
 * Data of a WindowActivity: the server's window; its flags are kept per activity id.
 */
public class WindowActivityData extends ActiveData {

	@Override
	protected boolean parseJson(JsonObject json) {
		// The cast ties this data to a WindowActivity owner; any other owner type throws
		// ClassCastException here.
		initTimers(((WindowActivity) activeOwner).getTimerPrefix() + version + "_");
		return true;
	}

	@Override
	public void init(Preferences prefs, ActiveController<? extends ActiveData> owner) {
		super.init(prefs, owner);
		canShowStart = false;
		needRefresh = true;
		useLocalTime = false;
	}

	@Override
	public boolean isReady() {
		// Nothing to claim.
		return false;
	}

	@Override
	public String toString() {
		return GameUtil.concatStrings("<", activeOwner.getTag(), ">{id[", version, "] st[", TimeUtil.format(startTime),
				"] et[", TimeUtil.format(endTime), "]}");
	}
}
