/*
 * Holds a ranking: the current user's 1-based position, the ranked users and a version. fromJson
 * builds it from a server string whose entries are pipe-delimited users, and it computes the
 * position locally when the server sends -2. updateRanks re-sorts a new user list and rewrites
 * json in the same shape, so the stored string can be parsed again by fromJson.
 */
package activity;

import app.core.UserManager;
import app.debug.Log;
import app.store.GameSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.util.GameUtil;

import json.Prop;

import java.io.Serializable;
import java.util.Comparator;

public class RankBoard implements Serializable {
	private static final long serialVersionUID = -1862495513546546230L;
	/**
	 * Puts higher score1 first, then higher score2, score3 and score4; on full ties the earlier
	 * time wins, then the smaller uid. For example, of two users at 100/0/0/0 with times 40 and
	 * 50, the time-40 user comes first.
	 */
	private static final Comparator<RankUser> rankOrder = new Comparator<RankUser>() {
		@Override
		public int compare(RankUser o1, RankUser o2) {
			int sort;
			if ((sort = Integer.compare(o2.getScore1(), o1.getScore1())) == 0) {
				if ((sort = Integer.compare(o2.getScore2(), o1.getScore2())) == 0) {
					if ((sort = Integer.compare(o2.getScore3(), o1.getScore3())) == 0) {
						if ((sort = Integer.compare(o2.getScore4(), o1.getScore4())) == 0) {
							// O1和O2的分数相同
							if ((sort = Long.compare(o1.getTime(), o2.getTime())) == 0) {
								sort = Integer.compare(o1.getUid(), o2.getUid());
							}
						}
					}
				}
			}
			return sort;
		}
	};
	@Prop("p")
	int position;

	@Prop("r")
	RankUser[] ranks;
	
	@Prop("v")
	long version;

	public String json;

	public static RankBoard fromJson(String json) {
		if (GameUtil.isEmptyString(json))
			return null;
		try {
			JsonObject jo = JsonParser.parseString(json).getAsJsonObject();
			JsonElement jp = jo.get("p");
			// A board without a position key is treated as absent.
			if (jp == null)
				return null;
			int position = jp.getAsInt();
			JsonArray jr = jo.get("r").getAsJsonArray();
			Array<RankUser> rus = new Array<>();

			for (int i = 0; i < jr.size(); i++) {
				String str = jr.get(i).getAsString();
				RankUser ru = RankUser.fromString(str);
				if (ru != null) {
					rus.add(ru);
				} else {
					Log.debug(":NetM", "RankUserParse NULL[", str, "](", i, ")");
				}
			}
			// -2 asks the client to rank: the list is sorted, and the user whose uid matches the
			// stored auto id gets its index plus one, or -1 if it is not listed.
			if (position == -2) {
				rus.sort(rankOrder);
				int uid = GameSettings.getAutoId().getInt();
				position = -1;
				for (int i = 0; i < rus.size; i++) {
					RankUser ru = rus.get(i);
					if (ru.getUid() == uid) {
						position = i + 1;
						break;
					}
				}
			}
			RankBoard rb = new RankBoard();
			rb.position = position;
			rb.ranks = new RankUser[rus.size];
			for (int i = 0; i < rb.ranks.length; i++) {
				rb.ranks[i] = rus.get(i);
			}
			JsonElement jv=jo.get("v");
			if (jv != null) {
				rb.version = jv.getAsLong();
			} else {
				rb.version = -1L;
			}
			rb.json = json;
			return rb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getPosition() {
		return position;
	}

	public long getVersion() {
		return version;
	}

	public RankUser findByUid(int uid) {
		if (this.ranks == null)
			return null;
		for (RankUser rankUser : this.ranks) {
			if (rankUser.getUid() == uid)
				return rankUser;
		}
		return null;
	}

	public RankUser[] getRanks() {
		return ranks;
	}

	/**
	 * Sorts the caller's list in place and rewrites each user's rank as 1..n. Position is set for
	 * the user with the current auto id, or -1 if absent; version is kept as it was.
	 */
	public void updateRanks(Array<RankUser> rus) {
		rus.sort(rankOrder);
		int uid = UserManager.getAutoId();
		position = -1;
		this.ranks = new RankUser[rus.size];
		for (int i = 0; i < this.ranks.length; i++) {
			this.ranks[i] = rus.get(i);
			this.ranks[i].setRank(i + 1);
			if (this.ranks[i].getUid() == uid) {
				position = i + 1;
			}
		}
		
		JsonObject jo = new JsonObject();
		jo.addProperty("p", position);
		JsonArray jr = new JsonArray();
		for (RankUser rankUser : ranks) {
			jr.add(RankUser.serialize(rankUser));
		}
		jo.add("r", jr);
		jo.addProperty("v", this.version);
		this.json = GameUtils.gson.toJson(jo);
	}
}
