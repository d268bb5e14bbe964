/*
 * Lists the ways a ball can be cleared. fromIndex maps table indices to values, and isTriggerType
 * picks out the eight causes listed in triggerTypes.
 */
package app.ball2;

public enum ClearType {
	None,
	LinkClear,
	ShootBallHit,
	ColorBallCleared,
	ClearSide,
	RollIntoHole,
	Custom,
	EffectClearOnce,
	EffectClearFull,
	ShootBallHitAndClear,
	LinkedClearSide,
	ShootBallHitInserted,
	AttrackLinkClear;

	public static final ClearType[] triggerTypes = {
			ClearType.LinkClear,
			ClearType.ShootBallHit,
			ClearType.ColorBallCleared,
			ClearType.ClearSide,
			ClearType.EffectClearOnce,
			ClearType.ShootBallHitAndClear,
			ClearType.LinkedClearSide,
			ClearType.ShootBallHitInserted,
	};

	static public boolean isTriggerType(ClearType type) {
		for (ClearType value : triggerTypes) {
			if (value == type)
				return true;
		}
		return false;
	}

	/**
	 * Index 0 and anything outside 1..12 give None, while 2 gives ShootBallHit.
	 */
	static public ClearType fromIndex(int index) {
		if (index > 0 && index < values().length) {
			return values()[index];
		}
		return None;
	}
}
