package activity;

import com.google.gson.JsonObject;

import json.Prop;

public class ActivityConfig extends ActivityInfo{
	@Prop("levelDatas")
	public String levelDatas;

	/**
	 * Like ActivityInfo.fromJson but also reads levelDatas; activeType is not read and stays 0.
	 * Returns null on null input or on any missing field.
	 */
	public static ActivityConfig fromJson2(JsonObject jo) {
		if (jo != null) {
			try {
				ActivityConfig hd = new ActivityConfig();
				hd.activeId = jo.s("activeId").f();
				hd.startTime = jo.s("startTime").j();
				hd.endTime = jo.s("endTime").j();
				hd.dataVersion = jo.s("dataVer").f();
				hd.dataSet = jo.s("data").k();
				hd.levelDatas = jo.s("levelDatas").k();
				return hd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
