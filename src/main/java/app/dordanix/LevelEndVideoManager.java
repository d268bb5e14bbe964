/*
 * Loads level-end video rewards from a config table and decides, at each level end, which reward
 * to offer. Rows are grouped into steps keyed by level id. A persisted progress counter names the
 * step whose level id is current, and a persisted timestamp lets the counter restart at 0 on a new
 * day. getReward picks from the matching step and advances progress when nothing matches, while
 * syncProgress moves progress toward the next configured step. Every static entry point goes
 * through instance(), which lazily creates and registers one manager.
 */
package app.dordanix;

import app.core.AdManager;
import app.core.UnlockManager;
import app.core.UserManager;
import app.debug.Log;
import app.levelend.LevelEndVideoConfig;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.RandomUtil;
import game.util.TableReader;
import gamedata.SellType;
import item.ItemData;
import item2.AdType;

/** Picks the optional video reward offered at the end of a level. */
public class LevelEndVideoManager implements Disposable {
    /**
     * Each element holds the rewards of one step; all configs in an element share one level id,
     * and elements keep file order.
     */
    Array<LevelEndVideoConfig[]> steps = new Array<>();
    /**
     * Persisted current step, compared against each step's level id rather than used as an index.
     */
    IntCounterPreference stepProgress = new IntCounterPreference("LvEndVideoRStep", StoreRegistry.getModelStore());
    LongCounterPreference lastShowTime = new LongCounterPreference("LvEndVideoRTime", StoreRegistry.getModelStore());

    private LevelEndVideoManager() {
        TableReader.readTableLines(
                ResourceManager.getAsset("config/levelEndVideoConfig.txt"),
                true, new ArrayCallback() {
            @Override
            public void onEvent(String data, String[] splits, int count) {
                int levelId = ArgArrays.getInt(splits, 0, 0);
                int itemId = ArgArrays.getInt(splits, 1, 0);
                int itemCount = ArgArrays.getInt(splits, 2, 0);
                boolean stopAfterSkip = ArgArrays.getBool(splits, 3);
                ItemData rewardItem = new ItemData(itemId, itemCount);
                // Rows with no item or a non-positive count are dropped before grouping.
                if (rewardItem.getItem() == AdType.None || rewardItem.getCount() <= 0) return;

                LevelEndVideoConfig config = new LevelEndVideoConfig(levelId, rewardItem, stopAfterSkip);
                // Only adjacent rows with the same level id are merged; e.g. rows for levels 1, 1,
                // 2, 1 give three steps: [1,1], [2], [1].
                if (steps.isEmpty()) {
                    steps.add(new LevelEndVideoConfig[]{config});
                } else if (steps.peek()[0].levelId == levelId) {
                    LevelEndVideoConfig[] last = steps.peek();
                    // Grows the last step's array by one, then replaces it in place.
                    LevelEndVideoConfig[] grown = new LevelEndVideoConfig[last.length + 1];
                    System.arraycopy(last, 0, grown, 0, last.length);
                    grown[grown.length - 1] = config;
                    steps.set(steps.size - 1, grown);
                } else {
                    steps.add(new LevelEndVideoConfig[]{config});
                }

                Log.debug(":LevelEndVideoM", "读取配置:", config);
            }
        });
    }

    /** Moves the step progress past the last configured level. */
    public static void advanceStep() {
        // Takes the level id of the last step, so progress lands one past every configured step
        // and no later lookup matches it.
        instance().stepProgress.set(
                instance().steps.peek()[0].levelId + 1
        ).flush();
    }

    private void resetIfNewDay() {
        // On a new day progress starts over at 0 and the stored time moves to today.
        if (TimeUtil.isNewDay(lastShowTime.get())) {
            stepProgress.set(0);
            lastShowTime.set(TimeUtil.today()).flush();
        }
    }

    private ItemData pickVideoReward() {
        if (UnlockManager.isLocked(SellType.LevelEndVideoAdRewards)) {
            return null;
        }
        resetIfNewDay();
        int progress = stepProgress.get();
        ItemData flag;
        flag = null;
        // Only the first step whose level id equals progress is used; the break at the end of the
        // body stops the scan there.
        for (int s = 0; s < steps.size; s++) {
            if (progress != steps.get(s)[0].levelId) continue;
            LevelEndVideoConfig[] cfg = steps.get(s);
            if (cfg.length < 2) {
                flag = cfg[0].rewardItem;
            } else  {
                // 随机一个奖励
                flag = cfg[RandomUtil.randomIndex(cfg.length)].rewardItem;
            }

            // 如果是无限免广告奖励且玩家已拥有，则重新找一个奖励
            if (flag.getItem() == AdType.UnlimitNoAds && UserManager.getPlayer().hasUnlimitedNoAds()) {
                // When the drawn reward is unlimited no-ads and the player already owns it, the
                // first other entry in the step replaces it; a single-entry step yields null.
                flag = null;
                if (cfg.length > 1) {
                    for (LevelEndVideoConfig config : cfg) {
                        if (config.rewardItem.getItem() != AdType.UnlimitNoAds) {
                            flag = config.rewardItem;
                            break;
                        }
                    }
                }
            }
            break;
        }
        // Null here means no step matched or no usable entry was found; progress then advances by
        // one, so e.g. progress 1 with steps only at 0 and 2 moves to 2 for the next call.
        if (flag == null) {
            // 如果没奖励，推进关卡
            stepProgress.add(1).flush();
        }
        // True only when a reward was chosen but no rewarded ad is loaded; progress is left
        // unchanged, so the same step is tried again next time.
        if (!(flag == null || AdManager.isRewardLoaded())) {
            Log.debug(":LevelEndVideoM", "step[" + progress + "] no ads.");
            return null;
        }
        Log.debug(":LevelEndVideoM", "step[" + progress + "]");
        return flag;
    }

    private void syncStep() {
        resetIfNewDay();
        int progress = stepProgress.get();
        // Steps are scanned in order: reaching a step with a higher level id moves progress up by
        // exactly one (e.g. 0 with a first step at 2 becomes 1), an equal id leaves it, and
        // progress beyond every step is left as is.
        for (int s = 0; s < steps.size; s++) {
            int levelId = steps.get(s)[0].levelId;
            if (progress < levelId) {
                // 小于配置的关卡，则推进关卡进度
                stepProgress.set(progress + 1).flush();
                break;
            }
            if (progress == levelId) {
                // 正好在配置的关卡，无需推进
                break;
            }
        }
    }

    public static void resetStep() {
        // Increments progress by one, the same move pickVideoReward makes when no reward applies.
        instance().stepProgress.add(1).flush();
    }

    /**
     * Returns the 1-based position of the step matching progress, or 0 when none matches; e.g.
     * progress 5 with steps at 0, 2, 5 gives 3.
     */
    public static int getCompletedSteps() {
        int progress = instance().stepProgress.get();
        for (int s = 0; s < instance().steps.size; s++) {
            if (progress == instance().steps.get(s)[0].levelId) {
                return s + 1;
            }
        }
        return 0;
    }

    @Override
    public void dispose() {

    }

    private static LevelEndVideoManager instance() {
        // Creates and registers the manager on first use, which also reads the config table; later
        // calls reuse the registered instance.
        LevelEndVideoManager manager = ModuleManager.get(LevelEndVideoManager.class);
        if (manager == null) {
            ModuleManager.addInstance2(LevelEndVideoManager.class,
                    manager = new LevelEndVideoManager());
        }
        return manager;
    }

    public static ItemData getReward() {
        return instance().pickVideoReward();
    }

    public static void syncProgress() {
        instance().syncStep();
    }
}
