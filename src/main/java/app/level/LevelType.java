package app.level;

import app.revive.QuitLoseHintPage;
import game.config.MessageStrings;

public enum LevelType {
	MainLevel("MLV_", "mainLv"),
	Champion("CPL_", "champLv"),
	EventJaltaDor("EvtJaltaDor_" , "jaltaDorLv") {
		@Override
		public String getSaveKey(LevelInfo info) {
			return super.getSaveKey(info);
		}
	}
	;
	public final String prefix;
	public final String key;

	private LevelType(String prefix, String key) {
		this.prefix = prefix;
		this.key = key;
	}

	/**
	 * For example, MainLevel with id 12 gives "MLV_12".
	 */
	public String formatLevelName(int id) {
		return prefix + id;
	}

	/**
	 * Returns true only when the hint page was shown.
	 */
	public boolean tryUnlock() {
		if (QuitLoseHintPage.needsHint()) {
			new QuitLoseHintPage().show();
			return true;
		}
		return false;
	}

	/**
	 * The key uses a shared prefix plus the id only, so equal ids of different types share a key.
	 * EventJaltaDor keeps this behavior.
	 */
	public String getSaveKey(LevelInfo info) {
		return MessageStrings.levelPrefix + info.levelId;
	}
}
