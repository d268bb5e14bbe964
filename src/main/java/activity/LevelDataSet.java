/*
 * Groups loaded online level data: level entries by numeric id, level configs by file name and
 * road data by name; a new set starts with empty maps.
 */
package activity;

import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelRoadData;

import java.util.HashMap;
import java.util.Map;

public class LevelDataSet{
	public Map<Integer,LevelInfo> levelsById;
	public Map<String,LevelConfig> levelDataByName;
	public Map<String,LevelRoadData> roadsByName;
	
	public LevelDataSet(){
		levelsById=new HashMap<Integer, LevelInfo>();
		levelDataByName=new HashMap<String, LevelConfig>();
		roadsByName=new HashMap<String, LevelRoadData>();
	}
}
