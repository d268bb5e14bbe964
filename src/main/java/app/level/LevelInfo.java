package app.level;

import app.core.LevelProgress;
import resource.ResourceEntry;

/**
 * Type, config and level data are only set after construction, so each may be null.
 */
public class LevelInfo {
	public final int levelId;
	private String name;
	private String description;
	private int stars;
	private LevelType type;
	private LevelConfig config;
	private LevelRoadData levelData;

	// The same id under the name the level screen's log uses.
	public final int id;

	public LevelInfo(int id, String name, String description, int starCount) {
		levelId = id;
		this.id = id;
		this.name = name;
		this.description = description;
		stars = starCount;
	}

	public LevelInfo(int id) {
		levelId = id;
		this.id = id;
	}

	/**
	 * Needs levelData to be set. Each non-null append point whose type is scoring is worth 3, so 4
	 * such points give 12.
	 */
	public int getBonusScore() {
		RoadAppendPoint[] appendPoints = levelData.appendPoints;
		if (appendPoints == null) {
			return 0;
		}
		int validCnt = 0;
		for (RoadAppendPoint p : appendPoints) {
			if (p == null) {
				continue;
			}
			if (ResourceEntry.fromTypeId(p.typeId).isScoring()) {
				validCnt++;
			}
		}
		return validCnt * 3;
	}

	public LevelType getType() {
		return type;
	}

	public int getStars() {
		return stars;
	}

	public LevelConfig getConfig() {
		return config;
	}

	public String getDescription() {
		return description;
	}

	public String getLevelName() {
		// With no type set, the name falls back to "UKN_" plus the id, for example "UKN_7".
		if (type == null) {
			return "UKN_" + levelId;
		}
		return type.formatLevelName(levelId);
	}

	public LevelRoadData getLevelData() {
		return levelData;
	}

	public String getName() {
		return name;
	}

	public boolean hasStars() {
		return stars > 0;
	}

	/**
	 * A bonus level is a main level whose target score is exactly 5. This is false until a config
	 * is set.
	 */
	public boolean isBonusLevel() {
		if (config == null) {
			return false;
		}
		return type == LevelType.MainLevel &&
				config.targetScore == 5;
	}

	public boolean hasMultipleStars() {
		return stars > 1;
	}

	public void setType(LevelType type) {
		this.type = type;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public void setConfig(LevelConfig config) {
		this.config = config;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLevelData(LevelRoadData levelData) {
		this.levelData = levelData;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Same as getType. */
	public LevelType getLevelType() {
		return type;
	}

	/** Same as getConfig. */
	public LevelConfig getLevelConfig() {
		return config;
	}

	/** Birds to free in a bird-cage level (target score 6): the scoring append points' worth. */
	public int getTargetCount() {
		return getBonusScore();
	}

	/**
	 * The level's hardness from the stars column of maps/levels.txt: 0 normal, 1 hard, 2 and up
	 * super hard.
	 */
	public int getDifficulty() {
		return stars;
	}

	/** The skin the revive page uses for this level: the difficulty (0 normal, 1 hard, 2 super hard). */
	public int getStyle() {
		return getDifficulty();
	}

	/** Same as getDifficulty. */
	public int getHardness() {
		return stars;
	}

	/** How many times this level has been lost so far (0 on the first try). */
	public int getRound() {
		return LevelProgress.getLoseCount(this);
	}
}
