/*
 * Controls the championship activity and is reached mostly through static helpers that look up one
 * shared instance in ModuleManager. Readiness rests on a level gate: isBlocked is true only once
 * the current level passes the max level, and isPageReady, hasPendingReward and isStartRequired
 * all build on it. Network helpers upload the player's score and cache the fetched rank board
 * through RankStore. The page also supplies the championship dialogs, a randomized stage
 * background and a one-trophy reward for each finished Champion level.
 */
package app.champion;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.LevelManager;
import app.debug.Log;
import app.level.LevelInfo;
import app.level.LevelType;
import app.model.RewardEntry;
import app.net.NetManager;
import app.net.RankStore;
import app.store.GameSettings;
import app.ui3.EffectLayer;
import activity.ActivityConfig;
import activity.RankBoard;
import callback.ValueCallback;
import champion.ChampionActivity;
import champion2.ChampionDialog;
import champion2.ChampionStartDialog;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import game.manager.ModuleManager;
import game.util.GameUtil;
import game.util.RandomUtil;
import item2.ActivityIcon;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

public class ChampionPage extends ActiveController<ChampionActivity> {


    /**
     * Pool for the random background that loadStage writes into the stage's desc on each call.
     */
    private static final String[] backgroundImages = new String[]{
            "image/ui/ingame/bg/nei-bg1.jpg",
            "image/ui/ingame/bg/nei-bg2.jpg",
            "image/ui/ingame/bg/nei-bg3.jpg",
            "image/ui/ingame/bg/nei-bg4.jpg",
            "image/ui/ingame/bg/nei-bg5.jpg",
            "image/ui/ingame/bg/nei-bg6.jpg",
            "image/ui/ingame/bg/nei-bg7.jpg",
            "image/ui/ingame/bg/nei-bg8.jpg",
            "image/ui/ingame/bg/nei-bg9.jpg",
            "image/ui/ingame/bg/nei-bg10.jpg",
            "image/ui/ingame/bg/nei-bg11.jpg",
            "image/ui/ingame/bg/nei-bg12.jpg",
            "image/ui/ingame/bg/nei-bg13.jpg"
    };
    /**
     * Built lazily by loadStage and then reused; after creation only its desc changes.
     */
    private RewardEntry stageConfig;

    public static int getChampionScore() {
        return GameSettings.getPassChampionTotal().getValue();
    }

    protected ChampionPage() {
        super("_TmpActChampDataSave", 0, ChampionActivity.class);
        // The same tag that getTag returns and that the debug logs use.
        this.prefix = ":AMChampion";
    }

    /**
     * Creates and registers the instance on first use, so later lookups through ModuleManager can
     * return this same object.
     */
    public static ChampionPage getInstance() {
        ChampionPage page = ModuleManager.get(ChampionPage.class);
        if (page == null) {
            page = new ChampionPage();
            ModuleManager.addInstance(ChampionPage.class, page);
        }
        return page;
    }

    /**
     * True only when the level gate is passed, the championship is open, and the flow's hint is
     * not yet done.
     */
    public static boolean hasPendingReward() {
        ChampionPage instance = getInstance();
        ChampionActivity champ;
        if (!instance.isBlocked()) {
            return false;
        } else if (!isChampionOpen()) {
            return false;
        } else {
            champ = instance.getFlow();
            return !champ.getHintNMainLv().isDone();
        }
    }

    /**
     * Open means the flow exists, isJoined2 reports true and it has not ended; a null flow counts
     * as closed.
     */
    public static boolean isChampionOpen() {
        ChampionActivity champ;
        boolean isOpen;
        ChampionPage champ2;
        champ2 = getInstance();
        isOpen = false;
        champ = champ2.getFlow();
        if (champ != null) {
            if (champ.isJoined2()) {
                if (!champ.isEnded()) {
                    isOpen = true;
                }
            }

        }

        return isOpen;
    }

    /**
     * Example: with a max level of 100, this is true from level 98 upward.
     */
    public static boolean isFinalDay() {
        return LevelManager.getCurrentLevelValue() >= LevelManager.getMaxLevel() - 2;
    }

    private static String pickBackground() {
        String[] backgrounds = backgroundImages;
        return backgrounds[RandomUtil.randomIndex(backgrounds.length)];
    }

    /**
     * Every call returns the same cached entry with a freshly picked background, so earlier
     * callers see their desc change too.
     */
    public static RewardEntry loadStage() {
        ChampionPage instance = getInstance();
        RewardEntry stage = instance.stageConfig;
        if (stage == null) {
            stage = new RewardEntry(0, "Champion", "image/ui/actives/gjs/stageBg.jpg", "image/ui/ingame/bg/nei-guidao1.png", null, "ui_pages/main_stage/bgs/pageBG_Champion.json", 0, new Array<>());
            instance.stageConfig = stage;
        }
        stage.desc = pickBackground();
        return stage;
    }

    public static void refreshRankCache() {
        ChampionPage instance = getInstance();
        final ChampionActivity data = instance.getFlow();
        if (data == null) {
            return;
        }
        // Sends the locally stored rank version along with the request; the callback runs when
        // NetManager delivers the result.
        NetManager.requestChampionRank(data.getId(), 1, 500, RankStore.getChampionRankVersion(), new ValueCallback<RankBoard>() {
            @Override
            public void onResult(RankBoard value) {
                // The cache and local rank are updated only for a non-null board with a positive
                // version and non-empty JSON; any other reply leaves both unchanged.
                if (value != null && value.getVersion() > 0L && !GameUtil.isEmptyString(value.json)) {
                    // The timestamp only measures how long saving takes, for the debug line below.
                    long tick = System.currentTimeMillis();
                    RankStore.saveChampionRank(value.getVersion(), value.json);
                    data.setCmLRank(value.getPosition());
                    Log.debug(":NetM", "CacheLocalChampionRankData use[", System.currentTimeMillis() - tick, "] version[", value.getVersion(), "] len[", value.json.length(), "]");
                }
            }
        });
    }

    /**
     * Uploads nothing unless the flow exists, has started and holds a positive score; the score
     * goes out as a one-element array.
     */
    public static void claimRankReward() {
        ChampionPage instance = getInstance();
        ChampionActivity data = instance.getFlow();
        if (data == null) {
            return;
        }
        if (!data.isStarted()) {
            return;
        }
        if (data.getScore() <= 0) {
            return;
        }
        int score = data.getScore();
        NetManager.uploadChampionRankScore(data.getId(), new int[]{score});
    }

    /**
     * Keeps a best-ever value that never falls. Example: stored 5 and rank 8 stores and returns 8;
     * stored 9 and rank 8 returns 9 without writing.
     */
    public static int syncRewardCount() {
        int current = GameSettings.getBestChampion().getValue();
        int rank = getSelfRank();
        if (current < rank) {
            GameSettings.getBestChampion().putValue(rank).flush();
            current = rank;
        }
        return current;
    }

    /**
     * Reads the data field directly rather than getFlow, and returns 0 when there is no data or it
     * has not started.
     */
    public static int getSelfRank() {

        ChampionPage instance = getInstance();
        ChampionActivity data = instance.data;
        if (data != null) {
            if (data.isStarted()) {
                return data.getScore();
            }
            return 0;
        }
        return 0;
    }

    /**
     * Multiple stars is checked first, so a level that has both reports 3; a level without stars
     * reports 1.
     */
    public static int getLevelTier(LevelInfo level) {
        if (level.hasMultipleStars()) {
            return 3;
        }
        return level.hasStars() ? 2 : 1;
    }

    @Override
    public ActivityConfig parseData(String json) {
        if (GameUtil.isEmptyString(json)) {
            return null;
        } else {
            try {
                return GameUtils.gson.fromJson(json, ActivityConfig.class);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

    }

    @Override
    public String getTag() {
        return ":AMChampion";
    }

    @Override
    public boolean isReady() {
        boolean ready = isPageReady();
        return ready;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public BaseDialog getMenu() {
        return new ChampionDialog(this.data);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public BaseDialog getOverlay() {
        return new ChampionStartDialog(this.data);
    }

    /**
     * Checks run in order and stop at the first failure; an incomplete config also logs every
     * config part for inspection.
     */
    public boolean isPageReady() {
        if (!isBlocked()) {
            return false;
        } else if (this.data == null) {
            return false;
        } else if (!this.data.isStarted()) {
            return false;
        } else {
            boolean readly = true;
            if (data.getRewardData() == null) {
                readly = false;
            } else if (data.getRewardData().length < 1) {
                readly = false;
            } else if (data.isConfigIncomplete()) {
                readly = false;
            }
            if (!readly) {
                Log.debug(":AMChampion", "\u51a0\u519b\u8d5b\u6d3b\u52a8\u914d\u7f6e\u4e0d\u5b8c\u5584! rewardData[", data.getRewardData(), "] netLevelConfig[", this.cfgHolder, "] normalLevelData[", data.getNormalDatas().items, "] normalRoadData[", data.getNormalRoads().items, "]");

            }

            return readly;
        }
    }

    @Override
    public void play(LevelSession ctx, RewardCounter reward) {
        // Only Champion-type levels earn the one trophy; every other level type leaves the counter
        // untouched.
        if (ctx.gameContext.getType() == LevelType.Champion) {
            reward.add(ActivityIcon.ActChamp, 1);
            Log.debug(":AMChampion", "\u51a0\u519b\u8d5b > \u901a\u5173\u5956\u52b1 \u5956\u676f1");
        }
    }

    /**
     * Stores the new config first, then clears both net-check flags.
     */
    public void resetPage(String cfg) {

        this.saveNetData(cfg);
        this.netChecked = false;
        this.netActChecked = false;
    }

    /** The current championship data, or null. */
    public ChampionActivity getActivity() {
        return this.data;
    }

    /** Same as getActivity. */
    public ChampionActivity getEvent() {
        return this.data;
    }

    /** Same as getActivity. */
    public ChampionActivity getChampionActivity() {
        return this.data;
    }

    /**
     * Null-safe view of the current stage: null when there is no data.
     */
    public LevelInfo getChampionConfig() {
        if (this.data == null) {
            return null;
        } else {
            return this.data.getCurrentStage();
        }
    }

    @Override
    public PageBinder<?> createView(EffectLayer root) {
        return null;
    }

    @Override
    public int getStep() {
        return -1;
    }

    @Override
    public boolean isEndRequired() {
        ChampionActivity champion;
        champion = this.data;
        if (champion != null) {
            // Before the base end check, a flow that is joined2 but not joined gets joinHint
            // called on it.
            if (champion.isJoined2() && !champion.isJoined()) {
                champion.joinHint();
            }

        }
        return super.isEndRequired();
    }

    @Override
    public void setLabel(String label) {

    }

    @Override
    public boolean isStartRequired() {
        // hasPendingReward is checked first. Once that check and the readiness check pass, start
        // is required when the dialog has not been shown or the hint is done.
        if (hasPendingReward()) {
            return false;
        } else if (!isPageReady()) {
            return false;
        } else if (this.data == null) {
            return false;
        } else if (!this.data.isStarted()) {
            return false;
        } else {
            boolean notShown = !this.data.isDialogShown();
            boolean hintDone = this.data.getHintNMainLv().isDone();
            if (notShown || hintDone) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isBlocked(){
        // Strictly greater: with a max level of 50, level 51 is blocked and level 50 is not.
        boolean blocked =  LevelManager.getCurrentLevelValue() > LevelManager.getMaxLevel();
        return blocked;
    }
}
