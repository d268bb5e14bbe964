/*
 * Holds a ball count and speed multiplier for an inclusive range of level ids, and decides whether
 * a level falls in that range.
 */
package app.level;

public class LoseHintConfig {
	public final int startLevelId;
	public final int endLevelId;
	public final float speedMult;
	public final int ballCount;

	public LoseHintConfig(int startLevel, int endLevel, int ballCount, float speedPercent) {
		startLevelId = startLevel;
		endLevelId = endLevel;
		this.ballCount = ballCount;
		speedMult = speedPercent;
	}

	// -1 marks an open end of the level range
	public boolean appliesTo(int levelId) {
		if (startLevelId == -1 && endLevelId == -1) {
			return true;
		} else if (startLevelId == -1) {
			return levelId <= endLevelId;
		} else if (endLevelId == -1) {
			return levelId >= startLevelId;
		} else if (levelId < startLevelId || levelId > endLevelId) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return String.format("LevelLoseHintSetConfig [startLevelId=%s, endLevelId=%s, loseHintLenBallCount=%s, speedMult=%s]", new Object[] { startLevelId, endLevelId, ballCount, speedMult });
	}
}
