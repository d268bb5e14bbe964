/*
 * Carries an activity's online level payload and turns it into a LevelDataSet. fromJson fills the
 * id, checksum string and payload from server JSON. loadLevelData then parses the configs and
 * roads embedded in the payload and reads the level list. For an entry whose config or road isn't
 * embedded, it falls back to LevelManager, and it keeps only levels that end up with both.
 */
package activity;

import app.config.ConfigNode;
import app.core.LevelManager;
import app.debug.Log;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelRoadData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import exec.GameUtils;
import game.util.GameUtil;

import json.Prop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetLevelData implements Serializable {
	private static final long serialVersionUID = -6451023434507588852L;
	
	@Prop("activeId")
	public int activeId;
	
	@Prop("md5")
	public String md5;
	
	@Prop("levelDatas")
	public String levelDatas;
	
	/**
	 * Every key is required; a missing one throws inside the try, and the method returns null.
	 */
	public static NetLevelData fromJson(JsonObject jo) {
		if (jo != null) {
			try {
				NetLevelData hd = new NetLevelData();
				hd.activeId = jo.get("activeId").getAsInt();
				hd.md5 = jo.get("md5").getAsString();
				hd.levelDatas = jo.get("levelDatas").getAsString();
				return hd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * A null prefix makes the fallback ask LevelManager for main-line data by the bare name; a
	 * non-null prefix loads in-game map data from prefix plus name.
	 */
	public LevelDataSet loadLevelData(String roadDirPrefix,String levelDirPrefix){
		LevelDataSet lds=new LevelDataSet();
		if(GameUtil.isEmptyString(this.levelDatas))
			return lds;
		try{
			Map<Integer,LevelInfo> mlvs = new HashMap<Integer, LevelInfo>();
			Map<String,LevelConfig> mfs=new HashMap<String, LevelConfig>();
			Map<String,LevelRoadData> mrs=new HashMap<String, LevelRoadData>();
			// The maps are attached before parsing, so an exception midway still returns the
			// entries gathered up to that point.
			lds.levelsById=mlvs;
			lds.levelDataByName=mfs;
			lds.roadsByName = mrs;
			JsonObject jdata = JsonParser.parseString(this.levelDatas).getAsJsonObject();
			JsonArray jfs = jdata.get("datas").getAsJsonArray();
			for(int i=0;i<jfs.size();i++){
				JsonObject jf = jfs.get(i).getAsJsonObject();
				String fn = jf.get("name").getAsString();
				JsonObject jo = jf.get("data").getAsJsonObject();
				LevelConfig lc = GameUtils.gson.fromJson(jo, LevelConfig.class);
				mfs.put(fn, lc);
			}
			JsonArray jrs = jdata.get("roads").getAsJsonArray();
			for(int i=0;i<jrs.size();i++){
				JsonObject jr = jrs.get(i).getAsJsonObject();
				String rn = jr.get("name").getAsString();
				JsonObject jo = jr.get("data").getAsJsonObject();
				LevelRoadData lrd = GameUtils.gson.fromJson(jo, LevelRoadData.class);
				mrs.put(rn, lrd);
			}
			// Level list entries are split on ';', each as id:road,level[,stars]; for example
			// 3:r1,l1,2 gives id 3, road r1, level file l1 and two stars. Newlines are stripped
			// first so the list may span lines.
			String lvs = jdata.get("lvs").getAsString().replaceAll("\n", "");
			if(GameUtil.isEmptyString(lvs)){
				Log.debug(":NetLevelData", "["+this.activeId+"]空的在线关卡配置.");
				return lds;
			}
			ConfigNode config=new ConfigNode(lvs, ";");
			for(int i=0;i<config.childCount();i++){
				ConfigNode node=config.getChild(i);
				node.splitPath(":");
				int id=node.getOrDefault(0, 0);
				ConfigNode cfn=node.getChild(1).splitPath(",");
				String lrn = cfn.getOrDefault(0, "");
				String lfn = cfn.getOrDefault(1, "");
				int stars=0;
				// Stars are read only when a third field is present; otherwise they stay 0.
				if(cfn.childCount()>2){
					stars=cfn.getOrDefault(2, 0);
				}
				LevelInfo li = new LevelInfo(id);
				li.setStars(stars);
				li.setDescription(lfn);
				LevelConfig lc = mfs.get(lfn);
				// Embedded configs may be keyed with or without a .json suffix, so both are tried
				// before any fallback.
				if(lc==null){
					lc = mfs.get(lfn+".json");
				}
				if(lc==null){
					if(levelDirPrefix==null){
						lc = LevelManager.getLevelData(lfn);
						Log.debug(":NetLevelData", "["+this.activeId+"] 关卡配置尝试使用主线关卡配置["+lfn+"]("+(lc!=null)+")");
					}else{
						li.setDescription(levelDirPrefix+lfn);
						lc = LevelManager.loadMapLevelData(li.getDescription());
						Log.debug(":NetLevelData", "["+this.activeId+"] 关卡配置尝试使用游戏内关卡配置["+li.getDescription()+"]("+(lc!=null)+")");
					}
				}
				li.setConfig(lc);
				li.setName(lrn);
				LevelRoadData lrd = mrs.get(lrn);
				// Road lookup mirrors the config lookup: exact name, then the name with .json,
				// then LevelManager according to roadDirPrefix.
				if(lrd==null){
					lrd = mrs.get(lrn+".json");
				}
				li.setLevelData(lrd);
				if(li.getLevelData()==null){
					if(roadDirPrefix==null){
						li.setLevelData(LevelManager.getRoadData(lrn));
						Log.debug(":NetLevelData", "["+this.activeId+"] 关卡配置尝试使用主线轨道配置["+lrn+"]("+(li.getLevelData()!=null)+")");
					}else{
						li.setName(roadDirPrefix+lrn);
						li.setLevelData(LevelManager.loadMapRoadData(li.getName()));
						Log.debug(":NetLevelData", "["+this.activeId+"] 关卡配置尝试使用游戏内轨道配置["+li.getName()+"]("+(li.getLevelData()!=null)+")");
					}
				}
				// Incomplete entries are logged and dropped; a later entry with the same id
				// replaces an earlier one.
				if(li.getConfig()!=null&&li.getLevelData()!=null){
					mlvs.put(id, li);
				}else{
					Log.debug(":NetLevelData", "["+this.activeId+"] 关卡配置["+id+"]("+lfn+")("+lrn+") 不完整,跳过!");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lds;
	}

	@Override
	public String toString() {
		return "NetLevelData [activeId=" + activeId + ", md5=" + md5 + ", levelDatas=" + levelDatas + "]";
	}
	
}
