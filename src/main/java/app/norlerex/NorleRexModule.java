/*
 * Links the stored NorleRexActivity to the network rank service. setRankValue and refreshRank
 * upload the score through fetchRankState, whose reply stores the player's current position and,
 * once nextRefreshTime has passed, requests board data through loadCachedRankData. requestRankData
 * moves nextRefreshTime ten minutes ahead on each call, which spaces out the downloads started by
 * uploads. When a board request returns null, the cached board JSON is parsed into cfgItem
 * instead; a valid reply is saved to RankStore with its version. getInstance creates the module on
 * first use and registers it with ModuleManager, and several public methods only forward to
 * others.
 */
package app.norlerex;

import activity.RankBoard;
import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.debug.Log;
import app.level.LevelInfo;
import app.level.LevelType;
import app.net.NetManager;
import app.net.RankStore;
import app.ralvebex.NorleRexDialog;
import app.ralvebex.NorleRexMenuPage;
import app.ralvebex.NorleRexStartHint;
import app.ui3.EffectLayer;
import callback.ValueCallback;
import exec.TimeUtil;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import norlerex.NorleRexActivity;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

import java.util.concurrent.TimeUnit;

/**
 * Controller for the ranking event around NorleRexActivity. data can be null, so most methods do
 * nothing, or return false or 0, until it exists. Score and rank calls also do nothing outside the
 * start window.
 */
public class NorleRexModule extends ActiveController<NorleRexActivity> {//排行赛.

    //--------下载数据部分---------
    protected long nextRefreshTime = 0;

    /**
     * The constructor is protected; callers get the module through getInstance. The prefix is set
     * after super so that it replaces the value set there.
     */
    protected NorleRexModule() {
        super("_TmpActNorleRexDataSave", UnlockManager.getFunctionParam(SellType.ActNorleRex), NorleRexActivity.class);
        super.prefix = ":AMNorleRex";
    }

    public void setRankValue(int value) {
        if (data == null) return;
        // Outside the start window the score is neither stored nor uploaded.
        if (((NorleRexActivity) data).isInStartWindow() == false) {
            return;
        }
        data.setScore(value);
        fetchRankState();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * This returns a fixed false, while isReady and isLoaded return a fixed true.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public BaseDialog getOverlay() {
        // A new hint dialog is built on every call, and the data passed in may be null.
        return new NorleRexStartHint(data);
    }

    @Override
    public PageBinder<?> createView(EffectLayer layer) {
        return new PageBinder<NorleRexMenuPage>(layer, NorleRexActivity.class, this) {
            @Override
            public NorleRexMenuPage createPage(Object... args) {
                // The page casts the first argument, so anything other than a NorleRexActivity
                // there throws a ClassCastException.
                return new NorleRexMenuPage((NorleRexActivity) args[0]);
            }
        };
    }

    public int getRankValue() {
        if (data == null) return 0;
        return ((NorleRexActivity) data).getRankIndex();
    }

    public String getRankName() {
        // This fixed name is also the RankStore key for the cached board and its version.
        return "NorleRex";
    }

    /** Same as getRankValue. */
    public int getPlayerRank() {
        return getRankValue();
    }

    /** Same as getRankName: the key of the cached board. */
    public String getRankListKey() {
        return getRankName();
    }

    /** Same as setRankDisplay. */
    public void updateRank(int rank) {
        setRankDisplay(rank);
    }

    /** Same as requestRankData. */
    public void loadRankData(ValueCallback<RankBoard> callback) {
        requestRankData(callback);
    }

    /** The page that lets the player join (the start hint). */
    public BaseDialog getJoinPage() {
        return getOverlay();
    }

    /** After joining, the score is uploaded so the player appears on the board. */
    public void onJoined() {
        refreshRank();
    }

    @Override
    public void play(LevelSession session, RewardCounter counter) {

    }

    public boolean isRankEnabled(LevelInfo level) {
        if (data == null) return false;
        if (((NorleRexActivity) data).isInStartWindow() == false) return false;
        // A level counts only during the start window and only if it is a main level or a champion
        // level.
        return level.getType() == LevelType.MainLevel || level.getType() == LevelType.Champion;
    }

    public void setRankDisplay(int display) {
        if (data == null) return;
        ((NorleRexActivity) data).setRankIndex(display);
    }

    public void requestRankData(final ValueCallback<RankBoard> callback) {
        // data is read without a null check, so it must be set first. The refresh time moves
        // before the request, so a failed request still delays the next automatic download by ten
        // minutes.
        nextRefreshTime = TimeUtil.currentTime() + TimeUnit.MINUTES.toMillis(10);
        NetManager.requestRank(0, data.getVersion(), data.getBoardKey(), 1, 5, RankStore.getRankVersion(getRankName()), callback);
    }

    protected void loadCachedRankData() {
        requestRankData(new ValueCallback<RankBoard>() {
            @Override
            public void onResult(RankBoard rank) {
                // A null reply falls back to the cached JSON. An empty cache is skipped, and a
                // parse that gives null leaves cfgItem as it was.
                if (rank == null) {
                    //尝试获取网络缓存数据.
                    String json = RankStore.getRankCache(getRankName());
                    if (json.length() > 0) {
                        RankBoard item = RankBoard.fromJson(json);
                        if (item != null) {
                            cfgItem = item;
                        }
                    }
                    return;
                }
                // A reply with a version of 0 or less, or with empty JSON, is neither cached nor
                // used for the position.
                if (rank.getVersion() <= 0) return;
                if (GameUtil.isEmptyString(rank.json)) return;

                // The timing only feeds the debug log below.
                long t1 = System.currentTimeMillis();
                RankStore.saveRank(getRankName(), rank.getVersion(), rank.json);
                ((NorleRexActivity) data).setCachedPosition(rank.getPosition());
                long t2 = System.currentTimeMillis() - t1;
                Log.debug(getTag(), "CacheRankData[" + getRankName() + "] use[", t2, "] version[", rank.getVersion(), "] len[", rank.json.length(), "]");
            }
        });
    }

    public void refreshRank() {
        if (data == null) return;
        if (((NorleRexActivity) data).isInStartWindow() == false) {
            return;
        }
        fetchRankState();
    }

    protected void fetchRankState() {
        // The score is uploaded as a one-element array, and the position in the reply becomes the
        // current position.
        NetManager.uploadRankScores(data.getVersion(), data.getBoardKey(), new int[]{data.getScore()}, new ValueCallback<Integer>() {
            public void onResult(Integer position) {
                ((NorleRexActivity) data).setCurrentPosition(position);
                //超过刷新时间后更新一次缓存.
                long cur = TimeUtil.currentTime();
                // nextRefreshTime starts at 0, so the first upload always downloads the board.
                // After a request at time T, uploads before T plus 600000 ms skip the download.
                if (cur > nextRefreshTime) {
                    loadCachedRankData();
                }
            }
        });
    }

    @Override
    public boolean isEndRequired() {
        // While the LevelProgress.enabled flag is false, no end prompt is asked for; the log notes
        // that a game must be entered once first.
        if (!LevelProgress.enabled) {
            Log.debug(":AMNorleRex", "结束提示-需要进入一次游戏.");
            return false;
        }
        return super.isEndRequired();
    }

    @Override
    public int getStep() {
        return 13;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public BaseDialog getMenu() {
        return new NorleRexDialog(data);
    }

    @Override
    public String getTag() {
        return ":AMNorleRex";
    }

    public static NorleRexModule getInstance() {
        // Later calls return the instance registered here.
        NorleRexModule rf = ModuleManager.get(NorleRexModule.class);
        if (rf == null) {
            rf = new NorleRexModule();
            ModuleManager.addInstance2(NorleRexModule.class, rf);
        }
        return rf;
    }
}
