/*
 * Holds one activity's identity, time window and raw payload, filled from server JSON by fromJson;
 * parseData turns the payload string into a JSON object when needed.
 */
package activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import json.Prop;

import java.io.Serializable;

public class ActivityInfo implements Serializable{
	private static final long serialVersionUID = -3025186195530021550L;

	@Prop("activeType")
	public int id;
	
	@Prop("activeId")
	public int version;
	
	@Prop("startTime")
	public long startTime;
	
	@Prop("endTime")
	public long endTime;
	
	@Prop("dataVersion")
	public int sourceType;
	
	@Prop("dataSet")
	public String dataSet;
	
	public static ActivityInfo fromJson(JsonObject jo) {
		if(jo!=null){
			try{
				ActivityInfo hd=new ActivityInfo();
				// activeType is optional and id stays 0 without it; every other key is required,
				// and a missing one throws, which the catch turns into null.
				if(jo.get("activeType")!=null)
					hd.id=jo.get("activeType").getAsInt();
				hd.version=jo.get("activeId").getAsInt();
				hd.startTime=jo.get("startTime").getAsLong();
				hd.endTime=jo.get("endTime").getAsLong();
				hd.sourceType=jo.get("dataVer").getAsInt();
				hd.dataSet=jo.get("data").getAsString();
				return hd;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public JsonObject parseData(){
		try {
			// The payload is stored without outer braces, so they are added here: a dataSet of
			// "a":1 parses as {"a":1}.
			return JsonParser.parseString("{" +this.dataSet + "}").getAsJsonObject();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}
}
