/*
 * Reads ball, ball face, ball clear, ball idle and level element tables from config text files
 * into maps keyed by id, and builds BallLayer objects from them. The single instance is created
 * lazily through ModuleManager, and its constructor parses all five tables at once. Layers are not
 * built at that point: reloadBallLayers joins each ball config with its face, clear and idle
 * entries into bmlMap, and getBallLayer returns only layers built by that call. Level element
 * entries are read directly through getLevelElem.
 */
package app.core;

import app.ball2.BallConfig;
import app.ball2.BallEffect;
import app.ball2.BallIdleConfig;
import app.ball2.BallResConfig;
import app.ball2.BallResType;
import app.config.ConfigNode;
import app.debug.Log;
import app.level.OtherElemData;
import app.ralsatix.BallSkin;

import ball.BallLayer;

import callback.ArrayCallback;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.GameUtil;
import game.util.TableReader;

import java.util.HashMap;
import java.util.Map;

public class BallConfigManager implements Disposable {
    /**
     * Each map is keyed by the id read from its table; a repeated id in a file replaces the
     * earlier row.
     */
    Map<Integer, BallConfig> ballConfigList = new HashMap<>();
    Map<Integer, BallResConfig> ballFaceList = new HashMap<>();
    Map<Integer, BallResConfig> ballclearList = new HashMap<>();
    Map<Integer, BallIdleConfig> ballIdleMap = new HashMap<>();
    Map<Integer, OtherElemData> levelElemMap = new HashMap<>();
    /**
     * Filled only by buildBallLayers, so it stays empty until reloadBallLayers has run.
     */
    Map<Integer, BallLayer> bmlMap = new HashMap<>();

    private BallConfigManager() {
        // All five tables are parsed on the first getInstance call. The face table's skin choice
        // is fixed at that moment, because loadBallFaceConfig reads BallSkin.getSkinId() while
        // parsing.
        loadBallConfig();
        loadBallFaceConfig();
        loadBallClearConfig();
        loadBallIdleConfig();
        loadLevelElemSet();
    }

    private void loadBallIdleConfig() {
        TableReader.readTableLines(ResourceManager.getAsset("config/ballidle.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String line, String[] values, int lineNum) {
                int id = ArgArrays.getInt(values, 0, 0);
                int effectIndex = ArgArrays.getInt(values, 1, 0);
                // Columns 2 and 7 are stored in thousandths, so a value of 1500 becomes 1.5f.
                float column2Time = ArgArrays.getInt(values, 2, 0) / 1000.0f;
                int[] column3 = ArgArrays.getIntArray(values, 3);
                int resTypeIndex = ArgArrays.getInt(values, 4, 0);
                // Column 5 is a path under image/game/balls; for example, "a.png" gives
                // "image/game/balls/a.png".
                String resPath = GameUtil.concatStrings("image/game/balls", "/", ArgArrays.getString(values, 5));
                int[] column6 = ArgArrays.getIntArray(values, 6);
                float column7Time = ArgArrays.getInt(values, 7, 0) / 1000.0f;
                BallEffect ballEffect = BallEffect.fromIndex(effectIndex);
                BallResType ballResType = BallResType.fromIndex(resTypeIndex);
                // Rows with a non-positive id, or with an effect that maps to BallEffect.None, are
                // skipped.
                if (id > 0 && ballEffect != BallEffect.None) {
                    BallIdleConfig ballIdleConfig = new BallIdleConfig(id, ballEffect, column2Time, column3, ballResType, resPath, column6, column7Time);
                    BallConfigManager.this.ballIdleMap.put(ballIdleConfig.id, ballIdleConfig);
                    Log.debug(":BallM", "\u8bfb\u53d6\u7403\u7b49\u5f85\u6548\u679c\u914d\u7f6e:", ballIdleConfig);
                }
            }
        });
    }

    private void loadLevelElemSet() {
        TableReader.readTableLines(ResourceManager.getAsset("config/levelElemSet.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String line, String[] values, int lineNum) {
                int id = ArgArrays.getInt(values, 0, 0);
                // Column 1 holds a comma-separated id list.
                int[] ids = ArgArrays.getIntArraySep(values, 1, ",");
                String column2 = ArgArrays.getString(values, 2);
                int column3 = ArgArrays.getInt(values, 3, 0);
                int column4 = ArgArrays.getInt(values, 4, 0);
                String column5 = ArgArrays.getString(values, 5);
                String column6 = ArgArrays.getString(values, 6);
                float column7 = ArgArrays.getFloat(values, 7, 0.0f);
                if (id > 0) {
                    // The constructor takes column 5 before column 4, unlike the file order, so
                    // keep that order when changing columns.
                    OtherElemData otherElemData = new OtherElemData(id, column2, ids, column3, column5, column4, column6, column7);
                    // The key is the object's elemId, which getLevelElem looks up; an unknown id
                    // there returns null.
                    BallConfigManager.this.levelElemMap.put(otherElemData.elemId, otherElemData);
                    Log.debug(":BallM", "\u8bfb\u53d6\u5173\u5361\u5176\u5b83\u5143\u7d20\u914d\u7f6e:", otherElemData);
                }
            }
        });
    }

    public static OtherElemData getLevelElem(int id) {
        return BallConfigManager.getInstance().levelElemMap.get(id);
    }

    private void buildBallLayers() {
        // Only ids with both a ball config and a face config get a layer. The clear config may be
        // null, and the idle config is attached only when present. Entries from an earlier build
        // stay in bmlMap, and those for ids built again are replaced.
        for (Map.Entry<Integer, BallConfig> entry : this.ballConfigList.entrySet()) {
            int id = entry.getKey();
            BallConfig ballConfig = entry.getValue();
            BallResConfig ballResConfig = this.ballFaceList.get(id);
            BallResConfig ballResConfig2 = this.ballclearList.get(id);
            BallIdleConfig ballIdleConfig = this.ballIdleMap.get(id);
            if (ballConfig == null || ballResConfig == null) continue;
            BallLayer ballLayer = new BallLayer(id, ballConfig, ballResConfig, ballResConfig2);
            if (ballIdleConfig != null) {
                ballLayer.shaderConfig = ballIdleConfig;
            }
            this.bmlMap.put(id, ballLayer);
        }
    }

    public static BallLayer getBallLayer(int id) {
        BallLayer ballLayer = BallConfigManager.getInstance().bmlMap.get(id);
        // An unknown id, or any id requested before reloadBallLayers has run, logs an error and
        // returns null, so callers must handle null.
        if (ballLayer == null) {
            Log.error(":BallM", "\u83b7\u53d6\u7403Layer \u5b58\u5728\u9519\u8bef\u7684Ball\u914d\u7f6e! id:", id);
        }
        return ballLayer;
    }

    private static BallConfigManager getInstance() {
        // First use constructs the manager, which reads every config file, then stores it in
        // ModuleManager for reuse.
        BallConfigManager ballConfigManager = ModuleManager.get(BallConfigManager.class);
        if (ballConfigManager == null) {
            ballConfigManager = new BallConfigManager();
            ModuleManager.addInstance2(BallConfigManager.class, ballConfigManager);
        }
        return ballConfigManager;
    }

    public static void reloadBallLayers() {
        BallSkin.getSkinId();
        // Layers are rebuilt from the face configs loaded at construction, so a skin change after
        // that does not alter the skin names stored in those configs.
        BallConfigManager.getInstance().buildBallLayers();
    }

    @Override
    public void dispose() {
    }

    private void loadBallClearConfig() {
        TableReader.readTableLines(ResourceManager.getAsset("config/ballclear.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String line, String[] values, int lineNum) {
                int id = ArgArrays.getInt(values, 0, 0);
                int column1 = ArgArrays.getInt(values, 1, 0);
                int column2 = ArgArrays.getInt(values, 2, 0);
                int column3 = ArgArrays.getInt(values, 3, 0);
                boolean column4 = ArgArrays.getBool(values, 4);
                int column5 = ArgArrays.getInt(values, 5, 0);
                String column6 = ArgArrays.getString(values, 6);
                String[] column7 = ArgArrays.getString(values, 7).split(",");
                if (id > 0) {
                    BallResConfig ballResConfig = new BallResConfig(id);
                    // Clear configs fill the fourth and fifth load arguments from the file and
                    // pass false for the sixth. loadBallFaceConfig does the reverse, passing false
                    // and 0 there and filling the sixth.
                    ballResConfig.load(column1, column2, column3, column4, column5, false, column6, column7);
                    BallConfigManager.this.ballclearList.put(id, ballResConfig);
                    Log.debug(":BallM", "\u8bfb\u53d6\u7403\u6d88\u9664\u7ed8\u5236\u914d\u7f6e:", ballResConfig);
                }
            }
        });
    }

    private void loadBallConfig() {
        TableReader.readTableLines(ResourceManager.getAsset("config/ball.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String readFirst, String[] values, int lineNum) {
                int id = ArgArrays.getInt(values, 0, 0);
                String column1 = ArgArrays.getString(values, 1);
                int column2 = ArgArrays.getInt(values, 2, 0);
                int column3 = ArgArrays.getInt(values, 3, 0);
                int column4 = ArgArrays.getInt(values, 4, 0);
                String column5 = ArgArrays.getString(values, 5);
                boolean column6 = ArgArrays.getBool(values, 6);
                int column7 = ArgArrays.getInt(values, 7, 0);
                int column8 = ArgArrays.getInt(values, 8, 0);
                boolean column9 = ArgArrays.getBool(values, 9);
                boolean column10 = ArgArrays.getBool(values, 10);
                int column11 = ArgArrays.getInt(values, 11, 0);
                int column12 = ArgArrays.getInt(values, 12, 0);
                int clearEffect = ArgArrays.getInt(values, 13, 0);
                int[] clearEffectParams = ArgArrays.getIntArraySep(values, 14, "[,_]");
                String column15 = ArgArrays.getString(values, 15);
                if (id > 0) {
                    int[] idList;
                    // A column 4 value below 1 gives the ball an empty id list, and column 5 is
                    // then ignored.
                    if (column4 < 1) {
                        idList = new int[]{};
                    } else {
                        // Column 5 holds comma separated ids or "from_to" ranges
                        Array<Integer> objectList = new Array<>(64);
                        ConfigNode configNode = new ConfigNode(column5, ",");
                        for (int i = 0; i < configNode.childCount(); ++i) {
                            ConfigNode under = configNode.getChild(i);
                            // 95 is the character code of '_', and only an underscore after the
                            // first character marks a range. For example, "3_6,9" adds 3, 4, 5 and
                            // 6 from the inclusive range and then 9, while a reversed range such
                            // as "6_3" adds nothing.
                            if (under.name.indexOf(95) > 0) {
                                under.splitPath("_");
                                int start = under.getOrDefault(0, 0);
                                int end = under.getOrDefault(1, 0);
                                while (start <= end) {
                                    objectList.add(start++);
                                }
                                continue;
                            }
                            objectList.add(under.getInt(0));
                        }
                        // The boxed Array is copied into a primitive int array of the same length
                        // for BallConfig.parse.
                        int size = objectList.size;
                        idList = new int[size];
                        for (int i = 0; i < size; ++i) {
                            idList[i] = objectList.get(i);
                        }
                    }
                    BallConfig ballConfig = new BallConfig(id);
                    ballConfig.parse(column1, column2, column3, column4, idList, column6, column7, column8, column9, column10, column11, column12, clearEffect, clearEffectParams, column15);
                    BallConfigManager.this.ballConfigList.put(id, ballConfig);
                    Log.debug(":BallM", "\u8bfb\u53d6\u7403\u914d\u7f6e:", ballConfig, " \u6d88\u9664\u6548\u679c[", clearEffect, "]\u53c2\u6570[", clearEffectParams, "]");
                }
            }
        });
    }

    private void loadBallFaceConfig() {
        TableReader.readTableLines(ResourceManager.getAsset("config/ballface.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String line, String[] values, int lineNum) {
                int id = ArgArrays.getInt(values, 0, 0);
                int column1 = ArgArrays.getInt(values, 1, 0);
                int column2 = ArgArrays.getInt(values, 2, 0);
                int column3 = ArgArrays.getInt(values, 3, 0);
                boolean column4 = ArgArrays.getBool(values, 4);
                String skinName = ArgArrays.getString(values, 5);
                String[] column6 = ArgArrays.getString(values, 6).split(",");
                if (id > 0) {
                    BallResConfig ballResConfig = new BallResConfig(id);
                    // Ids below 6 whose skin is "basecolor/skin1" switch to "basecolor/skin2" when
                    // BallSkin.getSkinId() returns 2. For example, id 3 then uses skin2, while id
                    // 6 keeps skin1.
                    ballResConfig.load(column1, column2, column3, false, 0, column4,
                            id < 6 && "basecolor/skin1".equals(skinName) && BallSkin.getSkinId() == 2 ? "basecolor/skin2" : skinName, column6);
                    BallConfigManager.this.ballFaceList.put(id, ballResConfig);
                    Log.debug(":BallM", "\u8bfb\u53d6\u7403\u7ed8\u5236\u914d\u7f6e:", ballResConfig);
                }
            }
        });
    }
}
