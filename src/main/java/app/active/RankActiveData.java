/*
 * Adds a rank, a room id and a rank-claim flag, stored in the same store under extra prefixed
 * keys, plus rank reward tiers. init() turns off refresh and local time. isReady() holds once the
 * end time has passed and the end hint has not run.
 */
package app.active;

import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import exec.TimeUtil;
import com.badlogic.gdx.Preferences;
import item.ItemDatas;

public abstract class RankActiveData extends ActiveData {
	protected ItemDatas[] rankConfigs;
	protected IntCounterPreference roomId;
	protected IntCounterPreference rankTimer;
	protected BoolPreference rankClaimed;

	public int getRank() {
		return rankTimer.getInt();
	}

	public ItemDatas getRankConfig(int rank) {
		// Tiers must be in ascending order. Ranks below 1 or past the last tier's stage return
		// null; otherwise the first tier whose quality is at most the rank and whose stage is at
		// least the rank wins. With tiers 1 to 3 and 4 to 10, rank 5 gives the second tier and
		// rank 11 gives null.
		if (rankConfigs == null || (rankConfigs.length < 1 || rank < 1 || rank >
			rankConfigs[rankConfigs.length - 1].getStage())) {
			return null;
		}
		for (int i = 0; i < rankConfigs.length; i++) {
			if (rank < rankConfigs[i].getQuality()) {
				continue;
			}
			if (rank > rankConfigs[i].getStage()) {
				continue;
			}
			return rankConfigs[i];
		}
		return null;
	}

	public int getRoomId() {
		return roomId.getInt();
	}

	public ItemDatas getCurrentRankConfig() {
		return getRankConfig(getRank());
	}

	public void setRankConfigs(ItemDatas[] configs) {
		this.rankConfigs = configs;
	}

	public boolean isRankClaimed() {
		return rankClaimed.getBoolean();
	}

	public void claimRank() {
		rankClaimed.putBoolean(true).flush();
	}

	public void setRank(int rank) {
		this.rankTimer.putInt(rank).flush();
	}

	public void setRoomId(int roomId) {
		this.roomId.putInt(roomId).flush();
	}

	@Override
	public void init(Preferences prefs, ActiveController<? extends ActiveData> owner) {
		super.init(prefs, owner);
		this.needRefresh = false;
		this.useLocalTime = false;
	}

	@Override
	protected void initTimers(String prefix) {
		super.initTimers(prefix);
		rankTimer = new IntCounterPreference(prefix + "LRank", netCtx);
		rankClaimed = new BoolPreference(prefix + "isClaimRank", netCtx);
		roomId = new IntCounterPreference(prefix + "roomId", netCtx);
	}

	@Override
	public boolean isReady() {
		return getEndTime() < TimeUtil.currentTime() && !isEndHinted();
	}
}
