/*
 * Parses the event's rank-reward config and creates its per-version score and rank-shown counters.
 * It also exposes the base rank event's room, rank and claim state under event-specific names. The
 * two counters are created only in initTimers, so parseJson must succeed before the score and
 * rank-index methods are used. save flushes the whole network context that both counters are kept
 * in.
 */
package norlerex;

import app.active.RankActiveData;
import app.config.ConfigNode;
import app.debug.Log;
import app.model.IntRange;
import app.prefs2.IntCounterPreference;
import com.google.gson.JsonObject;
import exec.GameUtils;
import exec.TimeUtil;
import game.util.GameUtil;
import item.ItemDatas;

/**
 * Rank-fly event: the flies collected while it runs are the score on a server board, and the rank
 * at the end picks the reward. "Base" lists rank ranges and rewards as "from_to,item_count,...;".
 */
public class NorleRexActivity extends RankActiveData {
    IntCounterPreference scoreStore;
    IntCounterPreference rankIndexStore;

    @Override
    protected boolean parseJson(JsonObject json) {
        String s = GameUtils.getStringOrNull(json, "Base");
        // A missing or empty Base rejects the whole config, so the event is not set up.
        if (GameUtil.isEmptyString(s)) {
            Log.debug(":AMNorleRex", "解析配置存在空值! [", s, "]");
            return false;
        }
        ConfigNode folder = new ConfigNode(s);
        folder.splitPath(";");
        // Each semicolon-separated part becomes one reward entry, kept in config order.
        ItemDatas[] datas = new ItemDatas[folder.childCount()];
        for (int i = 0; i < folder.childCount(); i++) {
            ConfigNode fileNode = folder.getChild(i);
            fileNode.splitPath(",");
            // The first comma field is the rank range, and the remaining fields are read as the
            // reward items.
            IntRange interval = new IntRange(fileNode.nextText());
            ItemDatas rewardItems = fileNode.nextConfig("_");
            // One entry without items fails the whole parse, so no partial rank table is ever
            // kept.
            if (rewardItems == null || rewardItems.items.isEmpty()) {
                Log.debug(":AMNorleRex", "解析配置,奖励存在无效配置!");
                return false;
            }
            // The range's low and high ends are carried in the reward's quality and stage fields.
            rewardItems.setQuality(interval.getLow());
            rewardItems.setStage(interval.getHigh());
            datas[i] = rewardItems;
        }
        setRankConfigs(datas);
        // The prefix includes the version, so each event version keeps its own stored score and
        // rank values.
        initTimers("ActNorleRex_" + version + "_");
        return true;
    }

    @Override
    protected void initTimers(String prefix) {
        super.initTimers(prefix);
        // Both counters live in netCtx, the same context that save() flushes.
        scoreStore = new IntCounterPreference(prefix + "score", netCtx);
        rankIndexStore = new IntCounterPreference(prefix + "rankShow", netCtx);
    }

    /** Flies collected in this event. */
    public int getScore() {
        return scoreStore.getInt();
    }

    /** Adds the planes of a won level (NorleRexModule.setRankValue hands on each level's count). */
    public void setScore(int score) {
        // For example, won levels worth 3 and then 5 raise the stored score by 8 in total. Each
        // addition is written out at once.
        scoreStore.add(score).flush();
    }

    /** The board room the server placed the player in. */
    public int getBoardKey() {
        return getRoomId();
    }

    /** Stores the room id the score upload returned. */
    public void setCurrentPosition(int roomId) {
        setRoomId(roomId);
    }

    /** Stores the player's position from the downloaded board. */
    public void setCachedPosition(int position) {
        setRank(position);
    }

    /** The rank the pages last showed. */
    public int getRankIndex() {
        return rankIndexStore.getInt();
    }

    public void setRankIndex(int rank) {
        // Flushed at once so the shown rank survives a restart.
        rankIndexStore.putInt(rank).flush();
    }

    /** The reward for the current rank, or null. */
    public ItemDatas getReward() {
        return getCurrentRankConfig();
    }

    /** The reward for a rank, or null. */
    public ItemDatas getRankReward(int rank) {
        return getRankConfig(rank);
    }

    public boolean isRewardClaimed() {
        return isRankClaimed();
    }

    public void markRewardClaimed() {
        claimRank();
    }

    public void join() {
        joinHint();
    }

    public void save() {
        netCtx.flush();
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", ":AMNorleRex", ">{id[", version, "] st[", TimeUtil.formatTime(startTime),
                "] et[", TimeUtil.formatTime(endTime), "] rankRd:[", GameUtil.concatStrings(rankConfigs), "]}");
    }
}
