package app.level;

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

	public LevelInfo(int id, String name, String description, int starCount) {
		levelId = id;
		this.name = name;
		this.description = description;
		stars = starCount;
	}

	public LevelInfo(int id) {
		levelId = id;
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
}
