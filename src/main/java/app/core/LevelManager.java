/*
 * Holds the game's level, stage, build, guide and lose-hint tables, plus persisted progress such
 * as the selected level, current stage and claimed stage rewards. The state lives in one lazily
 * created instance registered with ModuleManager. initLevels first reads the bundled tab-separated
 * tables, then rebuilds the network level maps from any network backup stored earlier.
 * getLevelConfig looks in the network map first and falls back to the bundled map, attaching level
 * and road JSON read from maps/datas/ and maps/roads/ through two path-keyed caches. Lookups
 * return null or empty results until initLevels, reached through reloadLevels, has run.
 */
package app.core;

import activity.NetLevelData;
import app.debug.DebugConfig;
import app.debug.Log;
import app.guide.GameObjectType;
import app.guide.GuideConfig;
import app.guide.GuideStep;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelRoadData;
import app.level.LevelType;
import app.level.LoseHintConfig;
import app.model.ItemData;
import app.model.RewardEntry;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.IntKeyedPreference;
import app.prefs2.StringPreference;
import app.store.StoreRegistry;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Preferences;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.ParseUtil;
import game.util.TableReader;
import com.badlogic.gdx.files.FileHandle;
import item.ItemDatas;

import java.io.BufferedReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class LevelManager implements Disposable {

    // 当前选中关卡
    IntCounterPreference currentLevelKey;

    /**
     * Persisted stage id; findCurrentStage rewrites any value below 1 as 1, and getNextStage
     * increments it.
     */
    IntCounterPreference currentStage;
    // 当前建造关卡
    IntCounterPreference currentBuildLevel;
    // 上次建造关卡
    IntCounterPreference lastBuildLevel;
    // 场景奖励领取 Map<stage_id, claimed>
    BoolKeyedPreference stageClaims;

    // 场景卡片奖励领取 Map<stage_id, claimed>
    BoolKeyedPreference stageCardClaims;

    // 当前最大关卡
    int maxLevelId;

    // 关卡进度配置
    IntKeyedPreference levelProgress;
    /**
     * The level store is cast to FallbackStore for levelProgress, so StoreRegistry must return
     * that type here or the constructor throws ClassCastException.
     */
    Preferences storage;
    /**
     *  网络主线关卡md5
     */
    StringPreference netMd5;
    /*
     *  本地主线关卡设置-网络备份
     */
    StringPreference netMainLevelData;

    /** 地图中所有关卡 <关卡id,关卡信息>*/
    Map<Integer, LevelInfo> levelConfigs;
    /** 本地关卡数据配置 */
    Map<String, LevelConfig> levelDataCache;
    /**
     * Road JSON cache keyed by the path as requested; a hit under the normalized path is also
     * stored under the raw key so later calls find it directly.
     */
    Map<String, LevelRoadData> roadDataCache;
    /** 线上关卡配置 */
    Map<Integer, LevelInfo> netLevelConfigs;

    /**
     * Filled only by updateNetLevels from parsed network levels, keyed by each level's
     * description; netRoadDataCache is keyed by each level's name.
     */
    Map<String, LevelConfig> netLevelDataCache;
    Map<String, LevelRoadData> netRoadDataCache;

    /**
     * Stage rows by id; stageList holds the same entries in file order, and its last element is
     * treated as the final stage by getNextStage.
     */
    Map<Integer, RewardEntry> stageConfigs;
    Array<RewardEntry> stageList;
    /**
     * Every row of stageBuild.txt; each stage later copies the rows whose id equals its own.
     */
    Array<ItemData> buildConfigs;

    /**
     * Guide configs by level id, each collecting its steps in file order.
     */
    Map<Integer, GuideConfig> guideSets;
    /**
     * Lose-hint ranges in file order; getLoseHint returns the first one that applies, so an
     * earlier row wins where ranges overlap.
     */
    Array<LoseHintConfig> loseHints;

    /**
     * Private so instances come only from getInstance; it binds each preference to its store key
     * and starts every table empty.
     */
    private LevelManager() {
        currentLevelKey = new IntCounterPreference("currLv", StoreRegistry.getDataStore());
        currentStage = new IntCounterPreference("currStage", StoreRegistry.getDataStore());
        currentBuildLevel = new IntCounterPreference("currBuildLv", StoreRegistry.getDataStore());
        lastBuildLevel = new IntCounterPreference("lastBuildLv", StoreRegistry.getDataStore());
        stageClaims = new BoolKeyedPreference("stageClaim_%d", StoreRegistry.getDataStore());
        stageCardClaims = new BoolKeyedPreference("stageCardClaim_%d", StoreRegistry.getDataStore());
        storage = StoreRegistry.getLevelStore();

        levelProgress = new IntKeyedPreference("plv_%s", (FallbackStore) storage);
        netMd5 = new StringPreference("netMd5", StoreRegistry.getNetMainLvStore());
        netMainLevelData = new StringPreference("netMainLvData", StoreRegistry.getNetMainLvStore());
        levelConfigs = new HashMap<>();
        levelDataCache = new HashMap<>();
        roadDataCache = new HashMap<>();
        netLevelConfigs = new HashMap<>();
        netLevelDataCache = new HashMap<>();
        netRoadDataCache = new HashMap<>();

        stageConfigs = new HashMap<>();
        stageList = new Array<>();
        buildConfigs = new Array<>();
        guideSets = new HashMap<>();
        loseHints = new Array<>();
    }


    /** 某阶段奖励是否领取*/
    public static boolean isStageClaimed(int stageId) {
        return getInstance().stageClaims.getBoolean(stageId);
    }
    /**
     * Returns a network level as-is when one exists for the id, otherwise the bundled entry, or
     * null if neither map has it. The description selects the file under maps/datas/ and the name
     * selects the file under maps/roads/.
     */
    public static LevelInfo getLevelConfig(int id) {
        LevelInfo config = getInstance().netLevelConfigs.get(id);
        if (config != null) {
            Log.debug(":LevelM", "获取关卡配置["+id+"] 网络关卡");
            return config;
        }
        config = getInstance().levelConfigs.get(id);
        if (config == null) {
            Log.debug(":LevelM", "获取关卡配置["+id+"] 关卡不存在.");
            return null;
        }
        // Data is attached on the first request for a bundled level and reattached on every
        // request while DebugConfig.active is set, so edited files take effect without a restart.
        if (config.getConfig() == null || DebugConfig.active) {
            Log.debug(":LevelM", "Debug["+DebugConfig.active+"] 读取关卡配置["+id+"]");
            config.setConfig(LevelManager.getLevelData(config.getDescription()));
            config.setLevelData(LevelManager.getRoadData(config.getName()));
        }
        return config;
    }

    /**
     * Example: with the selected level at 5, level 5 checks isStageBeforeEnd(4), 5 > 4, true;
     * level 6 checks 5 > 5, false.
     */
    public static boolean isLevelBeforeEnd(int level) {
        // 这里要用level表示是否通过了上一关,
        // level=1永远都是true,因为上一关是0-关
        return LevelManager.isStageBeforeEnd(level - 1);
    }


    public static int getMaxLevel() {
        return getInstance().maxLevelId;
    }

    /**
     * Looks in the cache under the raw path, then under the normalized path. On a miss, or on
     * every call in debug mode, it loads the JSON from maps/datas/ and caches it under the raw
     * path. A failed load is logged and returns what was found before, which is null on a plain
     * miss, so callers must handle null.
     */
    public static LevelConfig getLevelData(String dataPath) {
        LevelConfig data = getInstance().levelDataCache.get(dataPath);
        if (data == null) {
            data = getInstance().levelDataCache.get(GameUtil.normalizePath(dataPath));
            if (data != null) {
                // key对齐
                getInstance().levelDataCache.put(dataPath, data);
            }
        }
        if (data == null || DebugConfig.active) {
            try {
                data = loadLevelDataFile(dataPath);
                getInstance().levelDataCache.put(dataPath, data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.error(":LevelM", "载入LevelData[", dataPath, "]出错! ", e.getMessage());
            }
        }
        return data;
    }
    public static String getLevelMd5() {
        return getInstance().netMd5.getString();
    }
    /**
     * 获取缓存的关卡数据,而不是每次都重新加载
     */
    public static LevelRoadData getRoadData(String roadPath) {
        // Same lookup, key alignment and reload rules as getLevelData, applied to road files under
        // maps/roads/.
        LevelRoadData data = getInstance().roadDataCache.get(roadPath);
        if (data == null) {
            data = getInstance().roadDataCache.get(GameUtil.normalizePath(roadPath));
            if (data != null) {
                getInstance().roadDataCache.put(roadPath, data);
            }
        }
        if (data == null || DebugConfig.active) {
            try {
                data = loadRoadDataFile(roadPath);
                getInstance().roadDataCache.put(roadPath, data);

            } catch (Exception e) {
                e.printStackTrace();
                Log.error(":LevelM", "载入RoadData[", roadPath, "]出错! ", e.getMessage());
            }
        }
        return data;
    }

    /**
     * Reads straight from maps/ with no cache, unlike getLevelData.
     */
    public static LevelConfig loadMapLevelData(String dataPath) {
        return GameUtils.loadJson(LevelConfig.class,
                LevelManager.getMapPath(dataPath));
    }
    /**
     * Uncached load; getLevelData wraps it with the cache.
     */
    public static LevelConfig loadLevelDataFile(String dataPath) {
        return GameUtils.loadJson(LevelConfig.class,
                LevelManager.getLevelDataPath(dataPath));
    }

    public static RewardEntry getStageConfig(int stage) {
        return getInstance().stageConfigs.get(stage);
    }

    public static LevelRoadData loadRoadDataFile(String roadPath) {
        return GameUtils.loadJson(LevelRoadData.class,
                LevelManager.getRoadPath(roadPath));
    }

    /**
     * Reads straight from maps/ with no cache, unlike getRoadData.
     */
    public static LevelRoadData loadMapRoadData(String roadPath) {
        return GameUtils.loadJson(LevelRoadData.class,
                LevelManager.getMapPath(roadPath));
    }
    /**
     * Parses one tab-separated levels.txt row as id, name, description and hp. A row whose parsed
     * id is not positive (0 is the default) is logged and skipped, and a repeated id replaces the
     * earlier entry. maxLevelId keeps the largest id seen: ids 1, 2 and 10 give 10 even though 3
     * to 9 are absent.
     */
    private void parseLevelLine(String line) {
        String[] split = line.split("\t");
        int id = ArgArrays.getInt(split, 0, 0);
        String name = ArgArrays.getString(split, 1);
        String desc = ArgArrays.getString(split, 2);
        int hp = ArgArrays.getInt(split, 3, 0);
        if (id > 0) {
            LevelInfo info = new LevelInfo(id, name, desc, hp);
            info.setType(LevelType.MainLevel);
            levelConfigs.put(id, info);
            if (maxLevelId < id) {
                maxLevelId = id;
            }
        }else {
            Log.error(":LevelM", "加载配置文件 line[", line, "]解析出错!");
        }
    }
    public static String getMapPath(String file) {
        return GameUtil.concatStrings("maps/", file);
    }
    public static String getLevelsFilePath() {
        return "maps/levels.txt";
    }

    /**
     * Lazily creates the single instance and registers it, so every static method shares the same
     * tables and preferences.
     */
    private static LevelManager getInstance() {
        LevelManager levelManager = ModuleManager.get(LevelManager.class);
        if (levelManager == null) {
            levelManager = new LevelManager();
            ModuleManager.addInstance2(LevelManager.class, levelManager);
        }
        return levelManager;
    }
    public static String getLevelDataPath(String file) {
        return GameUtil.concatStrings("maps/datas/", file);
    }

    /**
     * Sorts a stage's build rows by ascending count, so counts 3, 1, 2 become 1, 2, 3.
     */
    private static final Comparator<ItemData> buildOrder = new Comparator<ItemData>() {
        @Override
        public int compare(ItemData o1, ItemData o2) {
            return Integer.compare(o1.count, o2.count);
        }
    };

    /**
     * A stored stage below 1 is persisted as 1 before lookup. An id missing from stageConfigs
     * falls back to the first stage in file order. With an empty stageList, first() throws.
     */
    private RewardEntry findCurrentStage() {
        int currentStage = this.currentStage.getInt();
        if (currentStage < 1) {
            this.currentStage.putInt(1).flush();
            currentStage = 1;
        }
        RewardEntry stage = stageConfigs.get(currentStage);
        if (stage == null) {
            Log.error(":LevelM", "获取当前场景[", currentStage, "]不存在!使用默认第一个场景.");
            stage = stageList.first();
        }
        return stage;
    }
    public static String getRoadPath(String file) {
        return GameUtil.concatStrings("maps/roads/", file);
    }

    /**
     * Rereads the bundled tables and reapplies the stored network backup; persisted progress keys
     * are left untouched.
     */
    public static void reloadLevels() {
        getInstance().initLevels();
    }

    /** 最后选择的关卡*/
    public static int getCurrentLevelValue() {
        // Defaults to 1 when nothing has been stored.
        return getInstance().currentLevelKey.getIntOrDefault(1);
    }

    /**
     * Clears all three network maps before parsing, so an empty parse leaves only the bundled
     * levels in effect. Each parsed level is marked MainLevel, and the level and road data it
     * already carries are indexed by description and name.
     */
    private void updateNetLevels(NetLevelData netData) {
        this.netLevelConfigs.clear();
        this.netLevelDataCache.clear();
        this.netRoadDataCache.clear();
        Map<Integer, LevelInfo> infoMap = netData.loadLevelData(null, null).levelsById;
        if (infoMap == null || infoMap.isEmpty()) {
            Log.debug(":LevelM", "updateNetMainLevel>> netData parseLevel EMPTY");
            return;
        }
        for (LevelInfo info : infoMap.values()) {
            info.setType(LevelType.MainLevel);
        }
        this.netLevelConfigs.putAll(infoMap);

        for (LevelInfo info : infoMap.values()) {
            this.netLevelDataCache.put(info.getDescription(), info.getConfig());
            this.netRoadDataCache.put(info.getName(), info.getLevelData());

            Log.debug(":LevelM", "updateNetMainLevel>> level[" + info.levelId
                    + "] road[" + info.getName() + "] data[" + info.getDescription() + "]");

        }
    }

    /**
     * The raw level string and md5 are written before the levels are applied, so initLevels can
     * rebuild the same network levels from the backup on the next start.
     */
    public static void applyNetData(NetLevelData netData) {
        getInstance().netMainLevelData.putString(netData.levelDatas); // 本地备份
        getInstance().netMd5.putString(netData.md5).flush(); // 记录MD5值
        // 启动应用
        applyNetMainLevels(netData);
    }

    /**
     * 同步当前关卡-选择关卡
     */
    public static void setCurrentLevel(int key) {
        getInstance().currentLevelKey.putInt(key).flush();
    }

    public static void markStageClaimed(int stage) {
        getInstance().stageClaims.putBoolean(stage, true).flush();
    }
    /** 应用网络数据*/
    public static void applyNetMainLevels(NetLevelData netData) {
        getInstance().updateNetLevels(netData);
    }

    public static void markStageCardClaimed(int stage) {
        getInstance().stageCardClaims.putBoolean(stage, true).flush();
    }
    /**
     *  当前关卡是场景结束之前
     */
    public static boolean isStageBeforeEnd(int stage) {
        // Stage ids below 1 always count as passed. Otherwise the result is true only when the
        // selected level is above the value: with level 7 selected, 6 gives true and 7 gives
        // false.
        if (stage < 1) {
            return true;
        }
        return getCurrentLevelValue() > stage;
    }

    /**
     * At or past the id of the last stage in file order, it returns that stage and changes
     * nothing. Otherwise it zeroes both build counters, increments and flushes the stage counter,
     * then resolves the new id through findCurrentStage. Example: with stages 1 to 5 and 3 stored,
     * it stores 4 and returns stage 4; with 5 stored, it returns stage 5. An empty stageList makes
     * peek() throw.
     */
    public static RewardEntry getNextStage() {
        if (getInstance().currentStage.getInt() >= getInstance().stageList.peek().id) {
            return getInstance().stageList.peek();
        }
        getInstance().currentBuildLevel.putInt(0);
        getInstance().lastBuildLevel.putInt(0);

        getInstance().currentStage.add(1).flush();
        return getInstance().findCurrentStage();
    }
    public static RewardEntry getCurrentStage() {
        return getInstance().findCurrentStage();
    }

    public static int getCurrentBuildLevel() {
        return getInstance().currentBuildLevel.getInt();
    }

    public static GuideConfig getGuideSet(int id) {
        return getInstance().guideSets.get(id);
    }

    /**
     * Linear scan in file order; returns null when no range applies.
     */
    public static LoseHintConfig getLoseHint(int level) {
        Array<LoseHintConfig> hint = getInstance().loseHints;
        for (int i = 0; i < hint.size; i++) {
            LoseHintConfig config = hint.get(i);
            if (config.appliesTo(level)) {
                return config;
            }
        }
        return null;
    }

    /**
     * stageBuild.txt must be read before stage.txt, because each stage row copies its matching
     * rows out of buildConfigs. The build, stage, guide and lose-hint tables are cleared before
     * their rereads, so a reload does not duplicate them.
     */
    protected void loadConfigs() {

        Log.debug(":LevelM", "载入建造配置");
        buildConfigs.clear();
        stageConfigs.clear();
        stageList.clear();
        TableReader.readTableLines(ResourceManager.getAsset("config/stageBuild.txt"),
                true,
                new ArrayCallback() {
                    @Override
                    public void onEvent(String event, String[] arr, int length) {
                        int id = ArgArrays.getInt(arr, 0, 0);
                        int count = ArgArrays.getInt(arr, 1, 0);
                        String name = ArgArrays.getString(arr, 2);
                        int cost = ArgArrays.getInt(arr, 3, 0);
                        String desc = ArgArrays.getString(arr, 4);
                        ItemData conf = new ItemData(id, count, name, cost, desc);
                        buildConfigs.add(conf);
                        Log.debug(":LevelM", "建造配置 (",id,"-",count,") cost[",cost,"]txt[",name,"]");
                    }
                });
        Log.debug(":LevelM", "载入场景配置");
        TableReader.readTableLines(ResourceManager.getAsset("config/stage.txt"),
                true,
                new ArrayCallback() {
                    @Override
                    public void onEvent(String event, String[] arr, int length) {
                        int id = ArgArrays.getInt(arr, 0, 0);
                        String name = ArgArrays.getString(arr, 1);
                        String desc = ArgArrays.getString(arr, 2);
                        String stageImg = ArgArrays.getString(arr, 3);
                        ItemDatas items = ItemDatas.parse(ArgArrays.getString(arr, 4), ",", "_");
                        String buildGroup = ArgArrays.getString(arr, 5);
                        int buildId = ArgArrays.getInt(arr, 6, 0);
                        Array<ItemData> build = new Array<>(8);
                        // Collects the build rows whose id equals this stage id; a stage with no
                        // matching rows gets an empty array.
                        for (ItemData data : buildConfigs) {
                            if (data.id == id) {
                                build.add(data);
                            }
                        }
                        build.sort(buildOrder);
                        RewardEntry stage = new RewardEntry(id, name, desc, stageImg, items,
                                buildGroup, buildId, build);
                        stageConfigs.put(id, stage);
                        stageList.add(stage);
                        Log.debug(":LevelM", "场景配置 stage[",id,"]name[",name,"]");
                    }
                });

        // 加载关卡配置
        Log.debug(":LevelM", "载入关卡配置..");
        // Reset so that maxLevelId reflects only the ids found in this read of levels.txt.
        maxLevelId = 0;
        FileHandle configFile = ResourceManager.getAsset(getLevelsFilePath());
        // A read failure is logged and keeps the rows parsed before it.
        try (BufferedReader reader = configFile.reader(1024 * 1024, "UTF-8")) {
            // 跳过标题
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                parseLevelLine(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(":LevelM", "加载配置文件 [", configFile.name(), "]读取失败! ", e.getMessage());
        }
        Log.debug(":LevelM", "载入引导配置");
        guideSets.clear();
        loseHints.clear();
        // lastLevelId starts at 0, so steps that come before any positive id go to guide 0.
        // Example: rows with ids 3, blank, blank put three steps into guide 3.
        TableReader.readTableLines(ResourceManager.getAsset("config/guideSet.txt"),true,new ArrayCallback() {
            // 上次的条目
            int lastLevelId;
            @Override
            public void onEvent(String hint, String[] dat, int length) {
                // id为空时沿用上一条的id
                int overDelay = ArgArrays.getInt(dat, 0, 0);
                if (overDelay < 1) {
                    overDelay = lastLevelId;
                }else {
                    lastLevelId = overDelay;
                }
                String layer = ArgArrays.getString(dat, 1);
                String desc = ArgArrays.getString(dat, 2);
                int preDelay = ArgArrays.getInt(dat, 3, 0);
                int typeOrdinal = ArgArrays.getInt(dat, 4, 0);
                String sign = ArgArrays.getString(dat, 5);
                boolean stop = ArgArrays.getBool(dat, 6);
                float targetX = ArgArrays.getFloat(dat, 7, 0f);
                float targetY = ArgArrays.getFloat(dat, 8, 0f);
                boolean nowait = ArgArrays.getBool(dat, 9);
                int delaySec = ArgArrays.getInt(dat, 10, 0);
                float sX = ArgArrays.getFloat(dat, 11, 0);
                float sY = ArgArrays.getFloat(dat, 12, 0);
                float eX = ArgArrays.getFloat(dat, 13, 0);
                float eY = ArgArrays.getFloat(dat, 14, 0);
                float tX = ArgArrays.getFloat(dat, 15, 0);
                float tY = ArgArrays.getFloat(dat, 16, 0);
                float ttime = ArgArrays.getFloat(dat, 17, 0);

                String sScale = ArgArrays.getString(dat, 18);
                // Columns 19 and 20 are read as milliseconds and converted to seconds, so 1500
                // becomes 1.5.
                float startTime = ArgArrays.getLong(dat, 19, 0) / 1000f;
                float totalTime = ArgArrays.getLong(dat, 20, 0) / 1000f;

                boolean highlight = ArgArrays.getBool(dat, 21);
                GameObjectType type = GameObjectType.fromValue(typeOrdinal);

                // Layer and description come from the first row of each guide id; later rows with
                // the same id only add steps.
                GuideConfig set = guideSets.get(overDelay);
                if (set == null) {
                    set = new GuideConfig(overDelay, layer, desc, new Array<GuideStep>(8));
                    guideSets.put(overDelay, set);
                }

                GuideStep guideStep = new GuideStep(overDelay, preDelay, type, sign, stop
                        , targetX, targetY, nowait, delaySec, sX,sY, eX, eY, tX, tY, ttime, sScale, startTime, totalTime, highlight);

                set.guideSteps.add(guideStep);
            }
        });
        Log.debug(":LevelM", "载入失败提示配置.");
        // 加载失败提示配置
        TableReader.readTableLines(ResourceManager.getAsset("config/loseHintSet.txt"),true,new ArrayCallback() {
            final int defaultStart = -1;
            final int defaultEnd = -1;
            @Override
            public void onEvent(String hint, String[] dat, int length) {
                ArgArrays.getInt(dat, 0, 0);
                // 关卡范围: 起始_结束, 缺省的一端为-1
                String levelName = ArgArrays.getString(dat, 1);
                int shortIndex = ArgArrays.getInt(dat, 2, 0);
                float times = ArgArrays.getFloat(dat, 3, 0);
                // Column 1 holds a single level or a range. Examples: "7" gives 7..7, "3_9" gives
                // 3..9, "_9" gives -1..9, "3_" gives 3..-1, and "_" alone gives -1..-1. A number
                // that cannot be parsed becomes 0.
                int index2 = levelName.indexOf('_');
                if (index2 < 0) {
                    int id = ParseUtil.parseIntOr(levelName, 0);
                    loseHints.add(new LoseHintConfig(id, id, shortIndex, times));
                }else {
                    int start = defaultStart;
                    int end = defaultEnd;
                    if (index2 == 0 && levelName.length() == 1) {
                        loseHints.add(new LoseHintConfig(start, end, shortIndex, times));
                    }else {
                        // 只有结尾
                        if (index2 == 0) {
                            String str = levelName.substring(index2 + 1);
                            end = ParseUtil.parseIntOr(str, 0);
                        }else {
                            if (index2 == levelName.length() - 1) {
                                String str = levelName.substring(0, index2);
                                start = ParseUtil.parseIntOr(str, 0);
                            }else {
                                String str = levelName.substring(0, index2);
                                start = ParseUtil.parseIntOr(str, 0);
                                String str2 = levelName.substring(index2 + 1);
                                end = ParseUtil.parseIntOr(str2, 0);
                            }
                        }
                        loseHints.add(new LoseHintConfig(start, end, shortIndex, times));
                    }
                }
            }
        });
    }

    /**
     * Bundled tables load first. A non-empty backup saved earlier by applyNetData is then parsed
     * into the network maps, which take priority in getLevelConfig.
     */
    protected void initLevels() {
        // load default config
        loadConfigs();
        // 读取网络关卡设置
        String netLevelData = netMainLevelData.getString();
        if (!GameUtil.isEmptyString(netLevelData)) {
            Log.debug(":LevelM", "存在在线关卡配置,初始化..");
            NetLevelData data = new NetLevelData();
            data.levelDatas = netLevelData;
            updateNetLevels(data);
        }else {
            Log.debug(":LevelM", "本地没有在线关卡配置..");
        }
    }

    @Override
    public void dispose() {

    }

}
