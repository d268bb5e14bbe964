/*
 * Scrollable rank board for an event; subclasses supply the current rank, score, reward per rank,
 * layouts and cache key. Several per-frame actions drive it. One shows and fades the two edge
 * glows, one watches for a held scroll pull and sets rewardReady, and one on the spinner turns
 * rewardReady into a reload through onRankUpdated. Results arrive in rankDataLoader, which caches
 * a fresh board or falls back to the cached JSON. The board then goes to refreshRankList, which
 * rebuilds the rows, pins the player's own row as the anchor item and animates a changed rank
 * through updateRankAnim.
 */
package jalribex;

import account.AccountData;
import app.net.RankStore;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import app.lorvidor.LorviDorManager;
import app.layout.json.BindingRegistry;
import callback.ValueCallback;
import app.core.UserManager;
import app.debug.Log;
import exec.GameUtils;
import exec.LabelFactory;
import exec.TimeUtil;
import com.badlogic.gdx.Gdx;
import ui.widget.ImageActor;
import item.ItemDatas;
import app.ui.layout.AnchorLayout;
import app.pelrator.HighlightPressHandler;
import app.store.GameSettings;
import activity.RankBoard;
import activity.RankUser;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import app.ui.widgets.NoWifiPage;
import app.ui.widgets.SelectableList;

public abstract class AbstractRankList extends WidgetGroup {
    protected final float animDuration = 0.2f * 1000;
    protected SelectableList<RankEntryView> rankList;
    protected Group glowLeft;
    protected Group glowRight;
    protected int lastRank;
    protected NoWifiPage loadingPanel;
    protected ImageActor spinner;
    /**
     * Polled every frame by the spinner's action. Setting it true, directly or through
     * onRewardTriggered, starts a reload on a following frame once the network check passes.
     */
    public boolean rewardReady;
    /** The layout bindings of this list's parts, applied again whenever the list is resized. */
    protected final BindingRegistry layoutBinding;

    public AbstractRankList(BindingRegistry binding, float width, float height) {
        // Kept first: setSize below already runs sizeChanged.
        layoutBinding = binding;
        setTransform(false);
        setSize(width, height);
        binding.bind(this, AnchorLayout.fillParent());

        addActor(rankList = new SelectableList<>());
        binding.bind(rankList, AnchorLayout.fillParent());
        rankList.getScrollView().setSpring(0.2f*1000, 0.2f*1000, 3f*400);

        addActor(glowLeft = LabelFactory.createPanel());
        binding.bind(glowLeft, AnchorLayout.alignRight());
        addActor(glowRight = LabelFactory.createOverlay());
        binding.bind(glowRight, AnchorLayout.alignLeft());
        glowLeft.setVisible(false);
        glowRight.setVisible(false);
        // Returns false, so it runs every frame for the list's lifetime. The glows show only when
        // the content is more than 100 taller than the viewport. A touch restores full alpha and
        // restarts the clock; after release alpha holds for 2000 ms, then fades over 200 ms.
        // Example: 2100 ms after release alpha is 1 - 100/200 = 0.5, and past 2200 ms both glows
        // hide.
        glowLeft.addAction(new Action() {
            // Starts at 0, so before any touch the elapsed time is far beyond endMillis and the
            // glows stay hidden.
            long startTime;
            final long holdMillis = (long) (2f * 1000);
            final long fadeMillis = (long) (0.2f * 1000);
            final long endMillis = holdMillis + fadeMillis;

            @Override
            public boolean act(float delta) {
                if (rankList.getScrollView().getWidget().getHeight() > rankList.getScrollView().getHeight() + 100) {
                    glowLeft.setVisible(true);
                    glowRight.setVisible(true);
                    if (Gdx.input.isTouched()) {
                        startTime = TimeUtil.currentMillis();
                        glowLeft.getColor().a = 1f;
                        glowRight.getColor().a = 1f;
                    } else {
                        long fadeTime = TimeUtil.currentMillis() - startTime;
                        if (fadeTime > holdMillis) {
                            if (fadeTime > endMillis) {
                                glowLeft.getColor().a = 0f;
                                glowRight.getColor().a = 0f;
                                glowLeft.setVisible(false);
                                glowRight.setVisible(false);
                            } else {
                                glowLeft.getColor().a = 1f - (fadeTime - holdMillis) / (float) fadeMillis;
                                glowRight.getColor().a = 1f - (fadeTime - holdMillis) / (float) fadeMillis;
                            }
                        }
                    }
                }else {
                    glowLeft.setVisible(false);
                    glowRight.setVisible(false);
                }
                return false;
            }
        });

        addActor(loadingPanel = new NoWifiPage());
        GameUtil.centerOnActor(loadingPanel, this);
        AnchorLayout loadingLayout = AnchorLayout.alignCenter();
        loadingLayout.posY = 50;
        binding.bind(loadingPanel, loadingLayout);
        loadingPanel.setVisible(false);
        // Tapping the panel retries. Without network support it shows the no-wifi view again;
        // otherwise it shows loading and asks the subclass to reload.
        loadingPanel.showNewPic(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor widget) {
                if (!GameSettings.isSupported()){
                    loadingPanel.showNoWifi();
                }else {
                    loadingPanel.showLoading();
                    onRankUpdated();
                }
            }
        });
        spinner = GameUtil.newImage("image/ui/sign_load.png");
        spinner.getColor().a = 0;
        addActor(spinner);
        GameUtil.centerOnActor(spinner,this);
        GameUtil.disableActor(spinner);
        spinner.setVisible(false);
        // The spinner turns one full circle per second forever, but starts hidden with zero alpha.
        spinner.addAction(Actions.forever(Actions.rotateBy(360f, 1f)));
        // rewardReady is cleared only on the supported branch. A request made while unsupported
        // therefore keeps showing the no-wifi view every frame and reloads on the first frame the
        // check passes. Clearing it before the reload makes each request reload once.
        spinner.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (rewardReady){
                    if (!GameSettings.isSupported()){
                        loadingPanel.setVisible(true);
                        loadingPanel.showNoWifi();
                    }else {
                        loadingPanel.setVisible(false);
                        rewardReady = false;
                        spinner.setVisible(true);
                        loadingPanel.setVisible(true);
                        loadingPanel.showLoading();
                        onRankUpdated();
                    }
                }
                return false;
            }
        });

        GameUtils.addActorListener(glowLeft, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor widget) {
                // Taps on the two glows jump the scroll view, without animation, to the content
                // height and to zero respectively.
                rankList.getScrollView().setScrollPosition(0, rankList.getContent().getHeight(),0,0);
            }
        });

        GameUtils.addActorListener(glowRight, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor widget) {
                rankList.getScrollView().setScrollPosition(0,0,0,0);
            }
        });

        // Detects a held pull: time accumulates only while scrollY is at or below -198. When
        // scrollY returns to 0 or above, the reward triggers if that time exceeds 0.4 s, so a 0.5
        // s hold triggers and 0.3 s does not. Resetting startY and elapsed makes each pull count
        // once.
        rankList.addAction(new Action() {
            float startY, elapsed;

            @Override
            public boolean act(float delta) {
                float y = rankList.getScrollView().getScrollY();
                if (y <= -198){
                    startY = y;
                    elapsed += delta;
                }else if (y >= 0 && startY <= - 198){
                    startY = 0;
                    if (elapsed > 0.4f){
                        onRewardTriggered();
                    }
                    elapsed = 0;
                }
                return false;
            }
        });
    }

    /**
     * The default only raises rewardReady, so the spinner's action reloads the board; overrides
     * replace that.
     */
    protected void onRewardTriggered (){
        rewardReady = true;
    }

    /**
     * The anchor item is built once with the box layout and reused on every refresh; all other
     * rows are rebuilt each time.
     */
    protected void refreshRankList(RankBoard board) {
        glowLeft.setVisible(true);
        glowRight.setVisible(true);
        rankList.clearItems();
        if (rankList.getAnchorItem() == null)
            rankList.setAnchorItem(new RankEntryView(rankList.getWidth(), getBoxLayout()));

        rankList.setSelectedItem(null);

        // Each ranked user's uid is compared with this id to find the player's own row.
        int _guid = AccountData.getBuyerId().getValue();

        // 刷新记录
        if (board != null && board.getRanks() != null) {
            RankEntryView[] blocks = new RankEntryView[board.getRanks().length];
            for (int i = 0; i < board.getRanks().length; i++) {
                RankUser item = board.getRanks()[i];
                RankEntryView view = new RankEntryView(rankList.getWidth(), getItemLayout());
                int rank = i + 1;
                ItemDatas rankReward = getRankInfo(rank);
                // The tier falls back to 1 when the rank has no reward.
                int arg = rankReward != null ? rankReward.getTier() : 1;
                view.bindData(item, rank, arg, rankReward);
                // 当前玩家，设置为选中项
                if (item.getUid() == _guid){
                    rankList.setSelectedItem(view);
                    rankList.getAnchorItem().bindData(item, rank, arg, rankReward);
                    // Records where the player sits on this board; updateRankAnim later compares
                    // it with getCurrentRank.
                    lastRank = rank;
                }
                // The player's slot holds the shared anchor item rather than the view built above.
                blocks[i] = item.getUid() == _guid ? rankList.getAnchorItem() : view;
            }

            // The player's row is then rebound from local profile data and getCurrentScore, ranked
            // at the board's reported position rather than the list position found in the loop.
            RankUser self = new RankUser();
            self.setAvatar(UserManager.getAvatarId());
            self.setAvatarBox(UserManager.getAvatarBoxId());
            self.setName(UserManager.getNickName());
            self.setScore1(getCurrentScore());
            self.setBpVip(LorviDorManager.isExpired());
            int selfRank = board.getPosition();
            ItemDatas reward = getRankInfo(selfRank);
            int selfArg1 = reward != null ? reward.getTier() : 1;
            onRankChanged(board.getPosition());
            rankList.getAnchorItem().bindData(self, selfRank, selfArg1, reward);
            if (rankList.getSelectedItem() != null) {
                rankList.getSelectedItem().bindData(self, selfRank, selfArg1, reward);
            }
            rankList.setItems(blocks);
            rankList.getAnchorItem().setVisible(true);
        }
        // Panels and the rank animation update even when the board or its ranks are null; the list
        // is then left empty.
        refreshPanels();
        updateRankAnim();
    }

    public void setRewardReady(boolean ready){
        this.rewardReady = ready;
    }

    /**
     * Does nothing when the rank is unchanged. Otherwise refreshSelf runs, and the animation
     * proceeds only when both ranks lie in 1..itemCount. lastRank is not updated here, only in
     * refreshRankList.
     */
    protected void updateRankAnim() {
        int nextRank = getCurrentRank();
        int thisRank = lastRank;
        if (nextRank == thisRank)
            return;

        refreshSelf();

        if (nextRank < 1 || thisRank < 1 || nextRank > rankList.getItemCount() || thisRank > rankList.getItemCount())
            return;

        RankEntryView self = rankList.getSelectedItem();
        float move0 = self.getY();
        // The player's row jumps to the new rank's offset, then after 0.2 s slides back over 0.3 s
        // to the y it had before.
        self.setY(rankList.getItemOffset(nextRank));

        // Rows between the two ranks shift by one slot. Example, rank 2 to 4: items[2] and
        // items[3] slide from offsets 2 and 3 to offsets 3 and 4. Rank 4 to 2: items[1] and
        // items[2] slide from offsets 3 and 4 to offsets 2 and 3.
        if (nextRank > thisRank) {
            int i = thisRank;
            while (i < nextRank) {
                int index = i;
                Actor item = rankList.getItems()[index];
                item.setY(rankList.getItemOffset(index));
                item.addAction(Actions.sequence(
                        Actions.delay(0.2f),
                        Actions.moveTo(item.getX(), rankList.getItemOffset(index + 1), 0.3f)
                ));
                i++;
            }
        } else {
            int i = nextRank;
            while (i < thisRank) {
                int index = i - 1;
                Actor item = rankList.getItems()[index];
                item.setY(rankList.getItemOffset(i + 1));
                item.addAction(Actions.sequence(
                        Actions.delay(0.2f),
                        Actions.moveTo(item.getX(), rankList.getItemOffset(i), 0.3f)
                ));
                i++;
            }
        }
        self.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveTo(self.getX(), move0, 0.3f)
        ));

        // After the same 0.2 s delay, keeps the player's row in focus every frame until just over
        // 0.3 s have passed, covering the slide.
        rankList.addAction(Actions.sequence(Actions.delay(0.2f), new Action() {
            float elapsed;
            @Override
            public boolean act(float delta) {
                rankList.focusOnRect(self);
                elapsed += delta;
                return elapsed > 0.3f;
            }
        }));
    }

    protected abstract int getCurrentRank();

    protected abstract ItemDatas getRankInfo(int rank);

    protected abstract int getCurrentScore();

    protected abstract void onRankChanged(int rank);

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layoutBinding.refresh(this);
        // setSize in the constructor runs this before the spinner exists, hence the null check.
        if (spinner != null){
            GameUtil.centerOnActor(spinner,this);
        }
    }

    protected abstract void refreshSelf();

    protected abstract void refreshPanels();

    protected abstract String getItemLayout();
    protected abstract String getBoxLayout();

    public abstract String getLogTag();
    public abstract String getRankKey();

    public abstract void onRankUpdated();

    protected ValueCallback<RankBoard> rankDataLoader = new ValueCallback<RankBoard>() {
        @Override
        public void onResult(RankBoard value) {
            spinner.setVisible(false);

            // On a failed load, the cached JSON for getRankKey is tried first. The refresh panel
            // shows only when that cache is empty or does not parse.
            if (value == null) {
                // 优先从缓存重新加载
                String cache = RankStore.getRankCache(getRankKey());
                if (cache.length() > 0) {
                    value = RankBoard.fromJson(cache);
                    if (value != null) {
                        loadingPanel.setVisible(false);
                        refreshRankList(value);
                        return;
                    }
                }
                // 缓存也没有才显示没有网络
                loadingPanel.setVisible(true);
                loadingPanel.showRefresh();

            } else {
                // Only a board with a positive version and non-empty JSON is cached. The log
                // reports the save time in milliseconds along with the version and length.
                if (value.getVersion() > 0 && !GameUtil.isEmptyString(value.json)){
                    long t0 = System.currentTimeMillis();
                    RankStore.saveRank(getRankKey(), value.getVersion(), value.json);
                    // onRankChanged runs here and again inside refreshRankList.
                    onRankChanged(value.getPosition());

                    long t1 = System.currentTimeMillis() - t0;
                    Log.debug(getLogTag(), "CacheRankData[" + getRankKey() + "] use[", t1,
                            "] version[", value.getVersion(), "] len[", value.json.length(), "]");
                }

                loadingPanel.setVisible(false);
            }
            // A null board reaching here clears the list without adding rows.
            refreshRankList(value);
        }
    };
}
