/*
 * Runs a ranked climbing event in which each score packs a level and a slot as level * 20 + slot,
 * so 47 means level 2, slot 7, and slot 15 is where addLevelPass stops. parseJson turns the config
 * string into reward tiers and hands them to setRankConfigs, which calls initTimers to create the
 * versioned preferences. Every other method reads those preference fields, so they work only after
 * that setup. updateRank rebuilds the board from the server ranking, keeping up to four stored
 * opponents under keys 1 to 4 plus the local player. resetRound clears those keys and moves the
 * player to slot 0 of the next level.
 */
package app.game.flamingo;

import app.active.RankActiveData;

import activity.RankBoard;
import activity.RankUser;

import app.model.IntRange;

import app.config.ConfigNode;

import app.core.UserManager;

import app.debug.Log;

import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;
import app.prefs2.IntKeyedPreference;
import app.prefs2.LongKeyedPreference;

import com.google.gson.JsonObject;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;

import game.util.GameUtil;

import item.ItemDatas;

import java.util.Comparator;
import java.util.HashMap;

public class DalreLorEvent extends RankActiveData
{
    /**
     * Orders users by slot, lower slots first, and within one slot puts the later upload time
     * first; the level part of the score is ignored, so 47 and 107 tie on slot 7.
     */
    public static final Comparator<RankUser> RANK_ORDER = new Comparator<RankUser>() {
        @Override
        public int compare(RankUser u1, RankUser u2)
        {
            int difference = Integer.compare(toSlot(u1.getScore1()), toSlot(u2.getScore1()));
            if (difference == 0) {
                difference = Long.compare(u2.getTime(), u1.getTime());
            }

            return difference;
        }
    };

    public static int toLevel(int score)
    {
        return score / 20;
    }

    public static int toSlot(int score)
    {
        return score % 20;
    }

    BoolPreference turnEnd;
    IntCounterPreference levelPass;
    IntKeyedPreference rankOuid;
    IntKeyedPreference lastPlayerLv;
    IntKeyedPreference otherPlayerTurn;
    LongKeyedPreference otherPlayerUploadTime;
    int roundMark;

    @Override
    protected boolean parseJson(JsonObject json)
    {
        // Base is a list of entries split by ';', each entry a rank range, then ',', then reward
        // items split by '_'; an empty value or any entry without reward items returns false
        // before setRankConfigs is reached.
        String s = GameUtils.getStringOrNull(json, "Base");
        if (GameUtil.isEmptyString(s)) {
            Log.debug(":AMDalreLor", "解析配置存在空值! [", s, "]");
            return false;
        }

        ConfigNode folder = new ConfigNode(s);
        folder.splitPath(";");

        ItemDatas[] datas = new ItemDatas[folder.childCount()];
        // Tiers count down with the entry order: the first entry gets 4, the next 3, then 2, and
        // every entry from the fourth on gets 1.
        int counter = 4;
        for (int i = 0; i < folder.childCount(); i++) {
            ConfigNode fileNode = folder.getChild(i);
            fileNode.splitPath(",");

            String rankArea = fileNode.nextText();
            IntRange interval = new IntRange(rankArea);

            ItemDatas rewardItems = fileNode.nextConfig("_");
            if (rewardItems == null || rewardItems.items.isEmpty()) {
                Log.debug(":AMDalreLor", "解析配置,奖励存在无效配置!");
                return false;
            }

            rewardItems.setQuality(interval.getLow());
            rewardItems.setStage(interval.getHigh());
            datas[i] = rewardItems;
            rewardItems.setTier(counter);

            if (counter > 1)
                counter--;
        }

        setRankConfigs(datas);
        return true;
    }

    @Override
    public void setRankConfigs(ItemDatas[] configs)
    {
        super.setRankConfigs(configs);

        needRefresh = true;
        // The preference names carry the version, so a new event version reads its own values
        // rather than the progress stored for an earlier one.
        initTimers("ActDalreLor_" + version + "_");
    }

    public int getCurrentSlot()
    {
        return toSlot(levelPass.getInt());
    }

    public int getLastPlayerLv(int slot)
    {
        return lastPlayerLv.getIntOrDefault(slot, 0);
    }

    public int getRankOuid(int slot)
    {
        return rankOuid.getIntOrDefault(slot, 0);
    }

    public int getPassCount()
    {
        return levelPass.getInt();
    }

    public boolean isTurnEnd()
    {
        // With no stored value the turn counts as ended, until resetRound writes false.
        return turnEnd.getBooleanOrDefault(true);
    }

    public void addLevelPass()
    {
        // At slot 15 further passes are dropped without touching the stored count, so the slot
        // never climbs past 15.
        if (getCurrentSlot() < 15)
            levelPass.add(1).flush();
    }

    public void setLastPlayerLv(int slot, int lv)
    {
        lastPlayerLv.putInt(slot, lv).flush();
    }

    public void setRoundMark(int mark)
    {
        roundMark = mark;
    }

    public void setTurnEnd(boolean b)
    {
        turnEnd.putBoolean(b).flush();
    }

    public void resetRound()
    {
        // Jumps to slot 0 of the next level: levelPass 47 (level 2, slot 7) gives tier 3 and
        // becomes 60, so getCurrentSlot then returns 0.
        int tier = toLevel(levelPass.getInt()) + 1;
        turnEnd.putBoolean(false);

        if (!joinedFlag.getBoolean()) {
            joinedFlag.putBoolean(true);
        }

        // Keys 1 to 4 hold the opponents picked by updateRank; clearing them makes the next
        // updateRank choose a new set.
        for (int i = 1; i <= 4; i++) {
            rankOuid.putInt(i, 0);
            lastPlayerLv.putInt(i, 0);
            otherPlayerTurn.putInt(i, 0);
            otherPlayerUploadTime.putLong(i, 0L);
        }

        lastPlayerLv.putInt(0, 0);
        levelPass.putInt(tier * 20).flush();
    }

    public void updateRank(RankBoard data)
    {
        // 总排行-> 自定义排行
        RankUser[] u = data.getRanks();

        Array<RankUser> tempList = new Array<>();
        int autoId = UserManager.getAutoId();
        Array<Integer> localUids = new Array<>();
        HashMap<Integer, Integer> uid2Rank = new HashMap<>();

        // i is raised before each lookup, so the keys read are 1 to 4, not 0 to 3; uid2Rank maps
        // each stored opponent back to its key.
        for (int i = 0; i < 4;) {
            int uid = rankOuid.getIntOrDefault(++i, 0);
            if (uid > 0) {
                localUids.add(uid);
                uid2Rank.put(uid, i);
            }
        }

        // 数量不足4人尝试填充其它玩家
        int current = getCurrentSlot();
        RankUser selfUser = null;
        // With all four keys taken no new opponents are picked, and the board holds only the
        // stored four and the local player.
        if (localUids.size < 4) {
            Array<RankUser> otherUsers = new Array<>();

            for (int i = 0; i < u.length; i++) {
                RankUser user = u[i];
                int slot = toSlot(user.getScore1());
                if (user.getUid() == autoId) {
                    selfUser = user;
                } else if (localUids.contains(user.getUid(), false)) {
                    tempList.add(user);
                } else if (Math.abs(slot - current) <= 2 && slot < 15) {
                    otherUsers.add(user);
                }
            }

            otherUsers.sort(RANK_ORDER);
            Log.debug(":AMDalreLor", "获取排行其它有效玩家:" + otherUsers);

            // tempList.size already counts stored opponents found in the ranking, so picking stops
            // once the board holds four opponents or no key is free.
            for (int i = 0; i < otherUsers.size && tempList.size < 4; i++) {
                int key = 1;
                while (key <= 4 && rankOuid.getIntOrDefault(key, 0) > 0)
                    key++;
                if (key > 4)
                    break;
                RankUser theU = otherUsers.get(i);
                tempList.add(theU);
                // A new opponent takes the lowest free key. Its level is saved so
                // that a later level change can be detected.
                rankOuid.putInt(key, theU.getUid());
                otherPlayerTurn.putInt(key, toLevel(theU.getScore1()));
                uid2Rank.put(theU.getUid(), key);
            }

            rankOuid.store.flush();
        } else {
            for (int i = 0; i < u.length; i++) {
                RankUser user = u[i];
                if (localUids.contains(user.getUid(), false)) {
                    tempList.add(user);
                }

                if (user.getUid() == autoId) {
                    selfUser = user;
                }
            }
        }

        // The local player is added last and skips the level check below, so only its score is
        // reduced to the slot.
        if (selfUser != null)
            tempList.add(selfUser);

        // 改变其它用户通关的层级
        for (int i = 0; i < tempList.size; i++) {
            RankUser theU = tempList.get(i);

            // Every entry but the local player came from the stored keys or the fill loop, so
            // uid2Rank has its key. An opponent whose level has risen past
            // the level recorded when it was picked is pinned at slot 15, and its time is held at
            // the first upload time seen.
            if (theU != selfUser) {
                int tagOuid = uid2Rank.get(theU.getUid());

                // 其他用户已超过记录的轮次时固定在第15层
                if (toLevel(theU.getScore1()) > otherPlayerTurn.getInt(tagOuid)) {
                    // The first time a risen level is seen, the upload time is recorded; on later
                    // calls any newer time is replaced by that first one, so the pinned opponent
                    // keeps a fixed time in the ordering.
                    long sourceTime = otherPlayerUploadTime.getLong(tagOuid);
                    if (sourceTime <= 0) {
                        otherPlayerUploadTime.putLong(tagOuid, theU.getTime());
                    } else if (theU.getTime() > sourceTime) {
                        theU.setTime(sourceTime);
                    }

                    theU.setScore1(15);
                }
            }

            // Scores sent to the board are slots only: 47 becomes 7, and a pinned 15 stays 15
            // because 15 % 20 is 15.
            theU.setScore1(toSlot(theU.getScore1()));
        }

        data.updateRanks(tempList);
        Log.debug(":AMDalreLor", "更新排行数据缓存:" + data.json);
    }

    @Override
    protected void initTimers(String prefid)
    {
        super.initTimers(prefid);

        // All six names share the versioned prefix, so these objects are created anew each time
        // setRankConfigs runs.
        levelPass = new IntCounterPreference(prefid + "LvPass", netCtx);
        rankOuid = new IntKeyedPreference(prefid + "RankOUID_%s", netCtx);
        lastPlayerLv = new IntKeyedPreference(prefid + "LastPlayerLV_%s", netCtx);
        otherPlayerTurn = new IntKeyedPreference(prefid + "OtherPlayerTurn_%s", netCtx);
        otherPlayerUploadTime = new LongKeyedPreference(prefid + "OtherPlayerUploadTime_%s", netCtx);
        this.turnEnd = new BoolPreference(prefid + "TurnEnd", netCtx);
    }

    @Override
    public String toString()
    {
        return GameUtil.concatStrings("<", ":AMDalreLor", ">{id[", version, "] st[", TimeUtil.formatTime(startTime), "] et[", TimeUtil.formatTime(endTime),
                "] count[", levelPass.getInt(), "] rankRd:[", GameUtil.concatStrings(rankConfigs), "]}");
    }

    /** The race is running: inside its window and joined. */
    public boolean isActive()
    {
        return isInWindow() && isJoined();
    }

    @Override
    public boolean isReady()
    {
        if (isActive()) {
            // A round ends once the player reaches slot 15 or the rank timer no longer matches the
            // mark from setRoundMark; roundMark is a plain field, not a preference, so it starts
            // at 0 on each new instance.
            if (getCurrentSlot() >= 15 || rankTimer.getInt() != roundMark) {
                return true;
            }
        }

        return super.isReady();
    }
}
