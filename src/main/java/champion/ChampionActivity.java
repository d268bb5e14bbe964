/*
 * Holds one championship event: it parses rank reward sections from the "Base" config string,
 * sorts network level data into normal, hard and super pools of level configs and roads, and keeps
 * per-event progress in preferences keyed by the event version. getCurrentStage builds the next
 * stage from the saved level counter. It picks a pool by level number and reuses the saved picks
 * when the same level is asked for again. addProgress advances that counter and the trophy total.
 * The preference fields stay unset until initTimers runs, which setRewardSections triggers after a
 * successful parse.
 */
package champion;

import activity.ActivityConfig;
import activity.ActivityInfo;
import activity.LevelDataSet;
import activity.NetLevelData;

import app.active.ActiveController;
import app.active.ActiveData;

import app.champion.ChampionPage;

import app.debug.Log;

import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelRoadData;
import app.level.LevelType;

import app.model.IntRange;

import app.prefs2.BoolPreference;
import app.prefs2.IntCounterPreference;

import app.store.GameSettings;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;

import game.util.GameUtil;
import game.util.RandomUtil;

import com.badlogic.gdx.Preferences;

import item.ItemDatas;

import app.config.ConfigNode;

import java.util.HashMap;
import java.util.Map;

public class ChampionActivity extends ActiveData {

    /**
     * Level data source from the latest loadStageData call, and the set it produced; a null
     * stageData makes isConfigIncomplete report true.
     */
    NetLevelData stageConfig;
    LevelDataSet stageData;

    private LevelInfo currentStage;
    /**
     * Difficulty pools filled by loadStageData and read by generateChampionStage. Entries are
     * compared by identity, so one object is added once per pool. The 1-based data and road ids
     * saved in lvDataId and lvRoadId, minus one, are positions in these pools.
     */
    private Array<LevelRoadData> normalRoads;
    private Array<LevelRoadData> hardRoads;
    private Array<LevelRoadData> superRoads;
    private Array<LevelConfig> normalDatas;
    private Array<LevelConfig> hardDatas;
    private Array<LevelConfig> superDatas;

    /**
     * Reward sections in config order; each section's quality is the low end and its stage the
     * high end of an inclusive rank range.
     */
    ItemDatas[] rewardSections;
    /**
     * Number of championship levels cleared; the level offered next is this value plus one.
     */
    IntCounterPreference champLv;

    /**
     * Trophy total for the event, also reported as the rank score by getScore.
     */
    IntCounterPreference cmpCount;
    IntCounterPreference cmpCHint;
    IntCounterPreference roomId;

    BoolPreference isJoined;
    /**
     * Saved leaderboard rank, used by getCurrentSection to look up the rank reward.
     */
    IntCounterPreference cmLRank;
    BoolPreference isClaimRank;
    // 上次挑战的关卡 (确保重复挑战一致)
    IntCounterPreference lvId;
    /**
     * 1-based picks into the config pool and the road pool for the level saved in lvId; they are
     * reused only while lvId matches and each id is within its pool size.
     */
    IntCounterPreference lvDataId;
    IntCounterPreference lvRoadId;
    BoolPreference hintNMainLv;

    /**
     * Starts with empty pools so size checks before any level data is loaded see zero rather than
     * null.
     */
    public ChampionActivity() {
        normalDatas = new Array<>();
        normalRoads = new Array<>();
        hardDatas = new Array<>();
        hardRoads = new Array<>();
        superDatas = new Array<>();
        superRoads = new Array<>();
    }

    /**
     * 生成冠军赛关卡
     */
    private void generateChampionStage(int levelId) {
        // Read before the branch so that a new random pick can be steered away from the previous
        // one.
        int levelDataId = lvDataId.getInt();
        int levelRoadId = lvRoadId.getInt();
        Array<LevelConfig> levels = normalDatas;
        Array<LevelRoadData> lvRoads = normalRoads;
        int levelStar = 0;
        // Every tenth level (10, 20, ...) gets 2 stars and prefers the super pools, falling back
        // to hard and then normal. Data and roads fall back independently, so a level may pair a
        // super config with a hard road.
        if (levelId % 10 == 0) {
            levelStar = 2;
            if (superDatas.size > 0) {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-关卡数据,使用超难配置");
                levels = superDatas;
            } else if (hardDatas.size > 0) {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-关卡数据,没有超难配置,使用困难配置");
                levels = hardDatas;
            } else {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-关卡数据,没有超难,困难配置,使用普通配置");
            }
            if (superRoads.size > 0) {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-轨道数据,使用超难配置");
                lvRoads = superRoads;
            } else if (hardRoads.size > 0) {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-轨道数据,没有超难配置,使用困难配置");
                lvRoads = hardRoads;
            } else {
                Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-轨道数据,没有超难,困难配置,使用普通配置");
            }
        } else {
            // Other multiples of five (5, 15, ...) get 1 star and prefer the hard pools; for
            // example level 15 uses hard, while level 7 stays normal with 0 stars.
            if (levelId % 5 == 0) {
                levelStar = 1;
                if (hardDatas.size > 0) {
                    Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-关卡数据,使用困难配置");
                    levels = hardDatas;
                } else {
                    Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-关卡数据,没有困难配置,使用普通配置");
                }
                if (hardRoads.size > 0) {
                    Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-轨道数据,使用困难配置");
                    lvRoads = hardRoads;
                } else {
                    Log.debug(TAG, "生成冠军赛关卡[" + levelId + "]-轨道数据,没有困难配置,使用普通配置");
                }
            }
        }
        // With an empty pool the method returns without setting currentStage, so getCurrentStage,
        // which calls this only when currentStage is null, then returns null.
        if (levels.size < 1 || lvRoads.size < 1) {
            Log.debug(TAG, "生成冠军赛关卡["
                    .concat(String.valueOf(levelId))
                    .concat("] 失败! 关卡配置无效 data[")
                    .concat(String.valueOf(levels.size))
                    .concat("] roads[")
                    .concat(String.valueOf(lvRoads.size))
                    .concat("]"));
            return;
        }
        // A fresh pick is made when the saved level differs or when either saved id falls outside
        // the chosen pool, which also covers a pool that shrank.
        if (getLvId().getInt() != levelId || levelDataId <= 0 || levelDataId > levels.size || levelRoadId <= 0 || levelRoadId > lvRoads.size) {
            // 不是同一关, 随机关卡
            int rDataId = RandomUtil.randomIntInRange(1, levels.size);
            // Avoids repeating the last pick: a match moves one step down, or one step up when it
            // was 1. For example, with 3 configs and a last id of 1, a roll of 1 becomes 2. With a
            // single entry the id stays 1.
            if (rDataId == levelDataId) {
                if (levelDataId > 1) {
                    rDataId--;
                } else if (levelDataId < levels.size) {
                    rDataId++;
                }
            }
            levelDataId = rDataId;
            int rRoadId = RandomUtil.randomIntInRange(1, lvRoads.size);
            if (rRoadId == levelRoadId) {
                if (levelRoadId > 1) {
                    rRoadId--;
                } else if (levelRoadId < lvRoads.size) {
                    rRoadId++;
                }
            }
            levelRoadId = rRoadId;
            // Saving the picks together with the level id lets a retry of the same level reach the
            // else branch and rebuild the identical stage.
            getLvDataId().putInt(levelDataId);
            getLvRoadId().putInt(levelRoadId);
            getLvId().putInt(levelId).flush();
            currentStage = new LevelInfo(levelId);
            currentStage.setType(LevelType.Champion);
            currentStage.setStars(levelStar);
            // Description and name carry the 1-based config id and road id respectively.
            currentStage.setDescription("Champion-" + levelDataId);
            currentStage.setConfig(levels.get(levelDataId - 1));
            currentStage.setName("Champion-" + levelRoadId);
            currentStage.setLevelData(lvRoads.get(levelRoadId - 1));
        } else {
            Log.debug(TAG, "上次未完成关卡["
                    .concat(String.valueOf(levelId)).concat("] ")
                    .concat("data[").concat(String.valueOf(levelDataId)).concat("]")
                    .concat("road[").concat(String.valueOf(levelRoadId)).concat("]")
            );
            // 相同关卡, 读取相同数据
            currentStage = new LevelInfo(levelId);
            // Rebuilds the stage from the saved ids, which the condition above has shown lie
            // inside the current pools.
            currentStage.setType(LevelType.Champion);
            currentStage.setStars(levelStar);
            currentStage.setDescription("Champion-" + levelDataId);
            currentStage.setConfig(levels.get(levelDataId - 1));
            currentStage.setName("Champion-" + levelRoadId);
            currentStage.setLevelData(lvRoads.get(levelRoadId - 1));
        }
        // Logs the names that loadStageData assigned to the chosen config and road.
        Log.debug(TAG, "生成新关卡["
                        .concat(String.valueOf(levelId)).concat("] ")
                        .concat("data[").concat(String.valueOf(levelDataId)).concat("](")
                , currentStage.getConfig().names,
                ")road[".concat(String.valueOf(levelRoadId)).concat("](")
                , currentStage.getLevelData().names, ")"
        );
    }

    public static final String TAG = ":AMChampion";

    @Override
    protected boolean parseJson(com.google.gson.JsonObject value) {
        // Sections are separated by ';'. Each section is split on ',' into a rank range text
        // followed by an item config read with '_' as separator.
        final String base = GameUtils.getStringOrNull(value, "Base");
        if (GameUtil.isEmptyString(base)) {
            Log.debug(TAG, "解析配置存在空值! [", base, "]");
            return false;
        }
        ConfigNode node = new ConfigNode(base);
        node.splitPath(";");
        // Any section without items fails the whole parse before setRewardSections runs, leaving
        // the previous sections in place.
        ItemDatas[] items = new ItemDatas[node.childCount()];
        for (int i = 0; i < node.childCount(); i++) {
            ConfigNode itemNode = node.getChild(i);
            itemNode.splitPath(",");
            String rank = itemNode.nextText();
            IntRange intRange = new IntRange(rank);
            ItemDatas itemsData = itemNode.nextConfig("_");
            if (itemsData == null || itemsData.items.isEmpty()) {
                Log.debug(TAG, "解析配置,奖励存在无效配置!");
                return false;
            }
            // The range's low and high ends are stored as quality and stage, which
            // getSectionByLevel treats as an inclusive rank range.
            itemsData.setQuality(intRange.getLow());
            itemsData.setStage(intRange.getHigh());
            items[i] = itemsData;
        }
        setRewardSections(items);
        return true;
    }

    @Override
    public void updateFromNet(ActivityInfo netInfo) {
        super.updateFromNet(netInfo);
        // Requires an ActivityConfig; any other ActivityInfo subtype throws ClassCastException
        // here.
        ActivityConfig activityConfig = (ActivityConfig) netInfo;
        if (GameUtil.isEmptyString(activityConfig.levelJson)) {
            Log.debug(TAG, "没有关卡数据!");
        } else {
            // The level JSON is wrapped with the event version as its id and an empty md5, then
            // sorted into the pools.
            NetLevelData netLevelData = new NetLevelData();
            netLevelData.activeId = version;
            netLevelData.md5 = "";
            netLevelData.levelDatas = activityConfig.levelJson;
            loadStageData(netLevelData);
        }
    }

    public void addProgress(int count) {
        // Each call clears one level and adds count trophies. The best total in GameSettings is
        // raised only when this event's total exceeds it; for example, a best of 40 and a total of
        // 42 stores 42.
        champLv.add(1);
        cmpCount.add(count).flush();
        if (GameSettings.getBestChampion().getInt() < cmpCount.getInt()) {
            GameSettings.getBestChampion().putInt(cmpCount.getInt()).flush();
        }
    }

    public LevelInfo getCurrentStage() {
        int head = getChampLv() + 1;
        // A cached stage for an older level is dropped, so after addProgress the next call
        // generates level champLv + 1; for example, champLv 9 gives head 10, a two-star level.
        if (currentStage != null && currentStage.levelId != head) {
            currentStage = null;
        }
        if (currentStage == null) {
            generateChampionStage(head);
        }
        return currentStage;
    }

    /**
     * 获取奖杯值
     */
    public int getCmpCount() {
        return cmpCount.getInt();
    }

    /**
     * 获取当前挑战的关卡
     */
    public int getChampLv() {
        return champLv.getInt();
    }

    /**
     * 获取排名
     */
    public int getCmLRank() {
        return cmLRank.getInt();
    }

    /**
     * 获取当前正常数据
     */
    public Array<LevelConfig> getNormalDatas() {
        return normalDatas;
    }

    /**
     * 奖励关卡段(关卡奖励)
     */
    public ItemDatas getSectionByLevel(int level) {
        if (rewardSections == null || rewardSections.length < 1) {
            return null;
        }
        if (level < 1) {
            return null;
        }
        // Levels beyond the last section's high end return null without scanning. Otherwise the
        // first section whose inclusive range holds the level wins: ranges 1-1, 2-3, 4-10 give
        // level 5 the third section and level 11 null.
        if (level > rewardSections[rewardSections.length - 1].getStage()) {
            return null;
        }
        for (int i = 0; i < rewardSections.length; i++) {
            if (level >= rewardSections[i].getQuality() && level <= rewardSections[i].getStage()) {
                return rewardSections[i];
            }
        }
        return null;
    }


    public ItemDatas[] getRewardData() {
        return rewardSections;
    }

    /**
     * 获取关卡段的排名值 (第一段为4, 依次递减)
     */
    public int getSectionRank(ItemDatas section) {
        if (rewardSections == null) {
            return 0;
        }
        // Matches by reference, so only an object taken from rewardSections is found; index 0
        // yields 4, index 1 yields 3, and an unknown section yields 0.
        for (int i = 0; i < rewardSections.length; i++) {
            if (section == rewardSections[i]) {
                return (5 - (i + 1));
            }
        }
        return 0;
    }

    public Array<LevelRoadData> getNormalRoads() {
        return normalRoads;
    }

    public IntCounterPreference getLvId() {
        return lvId;
    }

    @Override
    protected boolean applyConfig(ActivityInfo node) {
        // Level data is loaded only when the base config was accepted. Missing level JSON turns
        // the result false even though super.applyConfig returned true.
        boolean isValid = super.applyConfig(node);
        if (isValid) {
            ActivityConfig activityConfig = (ActivityConfig) node;
            if (GameUtil.isEmptyString(activityConfig.levelJson)) {
                Log.debug(TAG, "没有关卡数据!");
                isValid = false;
            } else {
                NetLevelData netLevelData = new NetLevelData();
                netLevelData.activeId = version;
                netLevelData.md5 = "";
                netLevelData.levelDatas = activityConfig.levelJson;
                loadStageData(netLevelData);
            }
        }
        return isValid;
    }

    public IntCounterPreference getLvDataId() {
        return lvDataId;
    }

    @Override
    public void clearData() {
        super.clearData();
        // Also blanks the label on the championship page singleton.
        final ChampionPage championPage = ChampionPage.getInstance();
        championPage.setLabel("");
    }

    public BoolPreference getHintNMainLv() {
        return hintNMainLv;
    }

    public IntCounterPreference getLvRoadId() {
        return lvRoadId;
    }

    public ItemDatas getCurrentSection() {
        // Uses the saved leaderboard rank, so a rank below 1 yields no section.
        return getSectionByLevel(getCmLRank());
    }

    public void setRewardSections(ItemDatas[] rewardSections) {
        this.rewardSections = rewardSections;
        // Creating the preferences here ties their keys to the current version, so each event
        // version keeps its own progress.
        initTimers("ActChamp_" + version + "_");
    }

    public boolean isClaimRank() {
        return isClaimRank.getBoolean();
    }

    public boolean isJoined2() {
        return isJoined.getBoolean();
    }

    public boolean isConfigIncomplete() {
        // Only the normal pools are required, since generateChampionStage falls back to them when
        // the hard or super pools are empty.
        return stageData == null || normalDatas.isEmpty() || normalRoads.isEmpty();
    }

    public void setClaimRank() {
        isClaimRank.putBoolean(true).flush();
    }

    public void setJoined(boolean isJoined) {
        this.isJoined.putBoolean(isJoined).flush();
    }

    public void setCmLRank(int rank) {
        cmLRank.putInt(rank).flush();
    }

    /** The activity id, used as the rank id. */
    public int getId() {
        return version;
    }

    /** The trophy count, which is the rank score. */
    public int getScore() {
        return getCmpCount();
    }

    /** The end time has passed (or a custom end was set). */
    public boolean isEnded() {
        return isCustomEnded() || TimeUtil.currentTime() >= getEndTime();
    }

    /** Joined and not ended. */
    public boolean isOpen() {
        return isJoined2() && !isEnded();
    }

    /** The player may still enter the championship page. */
    public boolean canEnter() {
        return isOpen();
    }

    /** The rank reward for the saved rank, or null. */
    public ItemDatas getRewards() {
        return getCurrentSection();
    }

    /** The saved leaderboard rank; 0 when not ranked. */
    public int countRewards() {
        return getCmLRank();
    }

    public boolean isEndShown() {
        return isEndHinted();
    }

    /** Marks the start as hinted; written by notifyChanged. */
    public void lock() {
        hintStartFlag.putBoolean(true);
    }

    /** Sets the joined flag; written by notifyChanged. */
    public void setStarted(boolean started) {
        isJoined.putBoolean(started);
    }

    /** Writes the pending changes. */
    public void notifyChanged() {
        netCtx.flush();
    }

    public void save() {
        netCtx.flush();
    }

    @Override
    public void init(Preferences context, ActiveController<? extends ActiveData> parent) {
        super.init(context, parent);
        // These flags are set after super.init, so the values given here are the ones left in
        // place.
        useNetTime = false;
        needRefresh = false;
        useLocalTime = false;
    }

    public void loadStageData(NetLevelData netLevelData) {
        stageConfig = netLevelData;
        stageData = stageConfig.loadLevelData(null, "");
        if (stageData.levelsById == null) {
            Log.debug(TAG, "关卡数据配置解析失败!");
        }
        // Copies of the name-keyed maps collect configs and roads that no level references;
        // removing from the copies leaves stageData's maps unchanged.
        Map<String, LevelConfig> levelDatas = new HashMap<>(stageData.levelDataByName);
        Map<String, LevelRoadData> levelRoads = new HashMap<>(stageData.roadsByName);

        // Each level's config and road are renamed to the level's description and level name. They
        // are then sorted: super when hasMultipleStars is true, otherwise hard when hasStars is
        // true, otherwise normal.
        for (Map.Entry<Integer, LevelInfo> level : stageData.levelsById.entrySet()) {
            String key = level.getValue().getDescription();
            level.getValue().getConfig().names = new String[] {key};
            String key2 = level.getValue().getLevelName();
            level.getValue().getLevelData().names = new String[] {key2};
            if (level.getValue().hasMultipleStars()) {
                if (!superDatas.contains(level.getValue().getConfig(), true)) {
                    superDatas.add(level.getValue().getConfig());
                }
                if (!superRoads.contains(level.getValue().getLevelData(), true)) {
                    superRoads.add(level.getValue().getLevelData());
                }
            } else if (level.getValue().hasStars()) {
                if (!hardDatas.contains(level.getValue().getConfig(), true)) {
                    hardDatas.add(level.getValue().getConfig());
                }
                if (!hardRoads.contains(level.getValue().getLevelData(), true)) {
                    hardRoads.add(level.getValue().getLevelData());
                }
            } else {
                if (!normalDatas.contains(level.getValue().getConfig(), true)) {
                    normalDatas.add(level.getValue().getConfig());
                }
                if (!normalRoads.contains(level.getValue().getLevelData(), true)) {
                    normalRoads.add(level.getValue().getLevelData());
                }
            }
            // Only entries whose map key equals the level's description or level name leave the
            // copies.
            levelDatas.remove(level.getValue().getDescription());
            levelRoads.remove(level.getValue().getLevelName());
        }
        // Leftover configs and roads join the normal pools, named by their map key. Nothing in
        // this method empties the pools, so each call appends to what earlier calls added.
        for (Map.Entry<String, LevelConfig> entry : levelDatas.entrySet()) {
            normalDatas.add(entry.getValue());
            entry.getValue().names = new String[] {entry.getKey()};
        }
        for (Map.Entry<String, LevelRoadData> entry : levelRoads.entrySet()) {
            normalRoads.add(entry.getValue());
            entry.getValue().names = new String[] {entry.getKey()};
        }
        Log.debug(TAG, "解析关卡分类"
                .concat("[Data](Road)")
                .concat(" 超难[").concat(String.valueOf(superDatas.size)).concat("]")
                .concat("(").concat(String.valueOf(superRoads.size)).concat(")")
                .concat(" 难[").concat(String.valueOf(hardDatas.size)).concat("]")
                .concat("(").concat(String.valueOf(hardRoads.size)).concat(")")
                .concat(" 普[").concat(String.valueOf(normalDatas.size)).concat("]")
                .concat("(").concat(String.valueOf(normalRoads.size)).concat(")")
        );
    }

    @Override
    protected void initTimers(String suffix) {
        super.initTimers(suffix);
        // Each per-event key is the suffix plus a fixed name, all backed by netCtx, so a new
        // suffix replaces every field with a fresh preference object.
        cmpCount = new IntCounterPreference(suffix + "cmpCount", netCtx);
        cmpCHint = new IntCounterPreference(suffix + "cmpCHint", netCtx);
        cmLRank = new IntCounterPreference(suffix + "cmLRank", netCtx);
        isClaimRank = new BoolPreference(suffix + "isClaimRank", netCtx);
        roomId = new IntCounterPreference(suffix + "roomId", netCtx);
        // 准备参与
        isJoined = new BoolPreference(suffix + "isJoined", netCtx);
        champLv = new IntCounterPreference(suffix + "champLv", netCtx);
        lvId = new IntCounterPreference(suffix + "lvId", netCtx);
        lvDataId = new IntCounterPreference(suffix + "lvDataId", netCtx);
        lvRoadId = new IntCounterPreference(suffix + "lvRoadId", netCtx);
        hintNMainLv = new BoolPreference(suffix + "hintNMainLv", netCtx);
    }

    @Override
    public String toString() {
        return GameUtil.concatStrings("<", TAG, ">{id[", version, "] ",
                "st[", TimeUtil.formatTime(startTime), "] ",
                "et[", TimeUtil.formatTime(endTime), "] ",
                "rankRd:[", GameUtil.concatStrings(rewardSections), "]}"
        );
    }

    @Override
    public boolean isReady() {
        // True once the end time has passed and the end hint has not yet been shown.
        return getEndTime() < TimeUtil.now() && !isEndHinted();
    }
}
