/*
 * Tracks three start-of-game props in two lists, ready and used, which may both hold one prop.
 * canUse and refresh do nothing useful while the GameStartProp sell type is locked; refresh fills
 * ready from availability and spends or retires used ones.
 */
package app.ball;

import item2.AdType;
import app.core.UnlockManager;
import gamedata.SellType;
import com.badlogic.gdx.utils.Array;

public class PropSlots {
	public static final AdType[] props = { AdType.GSProp1, AdType.GSProp2, AdType.GSProp3 };
	public final Array<AdType> used;
	public final Array<AdType> ready;

	public PropSlots() {
		used = new Array<>(3);
		ready = new Array<>(3);
	}

	public void addReady(AdType prop) {
		ready.add(prop);
	}

	public void addUsed(AdType prop) {
		used.add(prop);
	}

	/**
	 * Locked always wins; otherwise a prop in either list counts.
	 */
	public boolean canUse(AdType prop) {
		if (UnlockManager.isLocked(SellType.GameStartProp)) {
			return false;
		}
		return (isReady(prop)) || (isUsed(prop));
	}

	public void clearAll() {
		ready.clear();
		used.clear();
	}

	public void refresh() {
		if (UnlockManager.isLocked(SellType.GameStartProp)) {
			return;
		}
		for (AdType prop : props) {
			boolean isReady = isReady(prop);
			boolean isUsed = isUsed(prop);
			// An available prop that is not ready becomes ready; otherwise a used one spends one
			// count, or leaves used once its count is zero.
			if (!isReady) {
				if(AdType.isAvailable(prop)) {
					addReady(prop);
				} else if (isUsed) {
					if (prop.getCount() > 0) {
						prop.consume(1);
					} else {
						removeUsed(prop);
					}
				}
			}
		}
	}

	public boolean isReady(AdType prop) {
		return ready.contains(prop, true);
	}

	public boolean isUsed(AdType prop) {
		return used.contains(prop, true);
	}

	/**
	 * removeValue drops only the first match, so a prop added twice stays listed once.
	 */
	public void removeReady(AdType prop) {
		ready.removeValue(prop, true);
	}

	public void removeUsed(AdType prop) {
		used.removeValue(prop, true);
	}

	/** Same as canUse: the start prop was chosen for this level. */
	public boolean has(AdType prop) {
		return canUse(prop);
	}

	/** Same as clearAll. */
	public void clear() {
		clearAll();
	}

	/**
	 * Removes the prop from both lists.
	 */
	public void resetProp(AdType prop) {
		removeReady(prop);
		removeUsed(prop);
	}
}
