/*
 * Builds an activity record from server JSON, reading the same keys as ActivityInfo.fromJson plus
 * the level payload string; activeType is not read, so id stays 0, and a missing key yields null.
 */
package activity;

import com.google.gson.JsonObject;

import json.Prop;

public class ActivityConfig extends ActivityInfo{
	@Prop("levelDatas")
	public String levelJson;

	public static ActivityConfig fromJson2(JsonObject jo) {
		if (jo != null) {
			try {
				ActivityConfig hd = new ActivityConfig();
				hd.version = jo.get("activeId").getAsInt();
				hd.startTime = jo.get("startTime").getAsLong();
				hd.endTime = jo.get("endTime").getAsLong();
				hd.sourceType = jo.get("dataVer").getAsInt();
				hd.dataSet = jo.get("data").getAsString();
				hd.levelJson = jo.get("levelDatas").getAsString();
				return hd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
