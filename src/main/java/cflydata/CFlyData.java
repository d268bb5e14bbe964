/*
 * Collect-fly activity as its host keeps it. It reports its mode from getType and counts as
 * running only inside the start window and before any early end.
 */
package cflydata;

import activity.CollectActivity;

/**
 * The collect-fly activity as its host (CFlyDataSave) keeps it.
 */
public class CFlyData extends CollectActivity {

	/** 1 collects flies, 2 red balls; the same as getType. */
	public int getMode() {
		return getType();
	}

	/** The host's unlock level has been reached. */
	public boolean isUnlocked() {
		return getOwner().isBlocked();
	}

	/** Within its window and not ended early. */
	public boolean isRunning() {
		return isInStartWindow() && !isCustomEnded();
	}
}
