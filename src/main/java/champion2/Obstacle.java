/*
 * Feeds the championship rank list from ChampionActivity. The base list asks for the current rank,
 * score and section reward through the overrides here, and reports a new rank through
 * onRankChanged, refreshSelf and refreshPanels. The board is cached under one key per activity id,
 * and onRankUpdated fetches the top 500 with that key's version, passing the reply to the base
 * list's loader.
 */
package champion2;

import activity.RankBoard;
import app.layout.json.BindingRegistry;
import app.net.NetManager;
import app.net.RankStore;
import champion.ChampionActivity;
import item.ItemDatas;
import jalribex.AbstractRankList;

/**
 * Rank list of the championship dialog: the board of trophy counts for the running activity.
 * The player's score is the trophy count and the rank the board reports is kept on the activity.
 */
public class Obstacle extends AbstractRankList {
    final ChampionDialog dialog;
    final ChampionActivity activity;

    public Obstacle(ChampionDialog dialog, ChampionActivity activity, BindingRegistry actions, float viewWidth,
            float viewHeight) {
        super(actions, viewWidth, viewHeight);
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * With fromServer the board is requested again (the list's own loader shows the spinner and
     * the offline view); otherwise the cached board is shown at once, when there is one.
     */
    public void reload(boolean fromServer) {
        if (fromServer) {
            setRewardReady(true);
            return;
        }
        // An empty cache, or one that fails to parse, leaves the list as it is until a server
        // reply arrives.
        String cache = RankStore.getRankCache(getRankKey());
        if (cache.length() > 0) {
            RankBoard board = RankBoard.fromJson(cache);
            if (board != null) {
                refreshRankList(board);
            }
        }
    }

    @Override
    public String getLogTag() {
        return ChampionActivity.TAG;
    }

    @Override
    protected int getCurrentRank() {
        return activity.getCmLRank();
    }

    /** The reward of the rank section the rank falls in, or null outside every section. */
    @Override
    protected ItemDatas getRankInfo(int rank) {
        return activity.getSectionByLevel(rank);
    }

    @Override
    protected int getCurrentScore() {
        return activity.getScore();
    }

    @Override
    protected void onRankChanged(int rank) {
        activity.setCmLRank(rank);
    }

    /** The new rank is already on the activity; this writes it out. */
    @Override
    protected void refreshSelf() {
        activity.save();
    }

    /** The dialog's top box shows the rank and its reward, so it is redrawn. */
    @Override
    protected void refreshPanels() {
        dialog.refreshRewardPanel();
    }

    // The championship board uses the rows of the main leaderboard.
    @Override
    protected String getItemLayout() {
        return "ui_pages/main_stage/rank/pageMainRankBox1.json";
    }

    @Override
    protected String getBoxLayout() {
        return "ui_pages/main_stage/rank/pageMainRankBox2.json";
    }

    /** Store name of the cached board, one per activity so an old board is never shown. */
    @Override
    public String getRankKey() {
        return "Champion" + activity.getId();
    }

    /** Requests the first 500 ranks of the running activity; the reply goes to rankDataLoader. */
    @Override
    public void onRankUpdated() {
        // Uses the same key as the cache, so the version sent is the one of the board cached for
        // this activity.
        NetManager.requestChampionRank(activity.getId(), 1, 500, RankStore.getRankVersion(getRankKey()),
                rankDataLoader);
    }
}
