/*
 * Main menu tab showing the ranking list, fetched from the network and cached locally. The static
 * flag loadRequested drives loading: it is raised by onShow, by a long pull past the list's top,
 * by a nickname being set, or by setForceRefresh. A per-frame action on the loading icon turns the
 * raised flag into one request once this page has stayed centered for 0.2 s. If the rank is locked
 * or no nickname is set, it opens the name dialog instead. rankDataCallback caches a good answer
 * or falls back to the cache, and applyRankData fills one box per entry plus a box pinned for the
 * player.
 */
package app.mainpage;

import ac.AnchorAware;

import activity.RankBoard;
import activity.RankUser;

import app.lorvidor.LorviDorManager;
import app.champion.ChampionPage;
import app.core.LevelManager;
import app.core.UnlockManager;
import app.core.UserManager;
import app.debug.Log;
import com.badlogic.gdx.math.Vector2;
import app.net.NetManager;
import app.net.RankStore;
import app.pelrator.HighlightPressHandler;
import app.mimedex.RankBox;
import app.store.GameSettings;
import app.ui.UiHelper;
import app.ui.dialog.EditNameDialog;
import app.ui.layout.AnchorLayout;
import app.ui.widgets.NoWifiPage;
import app.ui.widgets.SelectableList;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;
import exec.TimeUtil;

import com.badlogic.gdx.Gdx;

import game.manager.GameCache;
import game.manager.RegionInfo;
import game.util.GameUtil;

import gamedata.SellType;

import fenvatix.ShowHideCallback;

import ui.layer.BaseDialog;
import ui.widget.ImageActor;

public class RankPage extends AnchorAware implements MainTab {
    /**
     * Static, so a request raised while this tab is off center waits until the tab sits in the
     * middle of the viewport.
     */
    protected static boolean loadRequested;
    final float itemHeight = 200f;
    Group rankUnlockDialog;
    ValueCallback<RankBoard> rankDataCallback = new ValueCallback<RankBoard>() {
        public void onResult(RankBoard result) {
            RankBoard data;
            loadingIcon.setVisible(false);
            // A failed request (null) uses the cached JSON if it parses. With no usable cache, the
            // retry panel shows and applyRankData(null) leaves the list empty.
            if (result == null) {
                // Fall back to the locally cached ranking
                String cached = RankStore.getMainRankCache();
                if (cached.length() <= 0 || (data = RankBoard.fromJson(cached)) == null) {
                    rankScrollPanel.setVisible(true);
                    rankScrollPanel.showRefresh();
                } else {
                    rankScrollPanel.setVisible(false);
                    applyRankData(data);
                    return;
                }
            } else {
                // Only an answer with a positive version and non-empty JSON is cached; the log
                // records how long the save took.
                if (result.getVersion() > 0 && !GameUtil.isEmptyString(result.json)) {
                    long now = System.currentTimeMillis();
                    RankStore.saveMainRank(result.getVersion(), result.json);
                    Log.debug(":NetM", "CacheLocalMainRankData use[", Long.valueOf(System.currentTimeMillis() - now), "] version[", Long.valueOf(result.getVersion()), "] len[", Integer.valueOf(result.json.length()), "]");
                }
                rankScrollPanel.setVisible(false);
            }
            applyRankData(result);
        }
    };

    Group dialogBox;
    Group topBox;
    Group rankBox;
    SelectableList<RankBox> rankList;
    Group rankTopBtn;
    Group rankBottomBtn;
    NoWifiPage rankScrollPanel;
    ImageActor loadingIcon;

    public RankPage() {
        setTransform(false);
        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMainRank.json", this, pageGroup, true);
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) dialogBox.findActor("topBox");
        rankBox = (Group) dialogBox.findActor("rankBox");
        GameUtils.resetPosition(pageGroup, dialogBox);

        rankList = new SelectableList<RankBox>();
        rankBox.addActor(rankList);
        pageGroup.bind(rankList, AnchorLayout.fillParent());
        rankList.getScrollView().setupOverscroll(200, 200, 1200);

        rankTopBtn = (Group) dialogBox.findActor("rankTopBtn");
        rankBottomBtn = (Group) dialogBox.findActor("rankBottomBtn");

        rankTopBtn.setVisible(false);
        rankBottomBtn.setVisible(false);
        // Shows the scroll buttons while touched and fades them out after release
        rankTopBtn.addAction(new Action() {
            final long fadeStart = 2000;
            final long fadeDuration = 200;
            final long fadeEnd = 2200;
            long startTime;

            public boolean act(float delta) {
                rankTopBtn.setVisible(true);
                rankBottomBtn.setVisible(true);
                if (Gdx.input.isTouched()) {
                    startTime = TimeUtil.currentMillis();
                    rankTopBtn.getColor().a = 1f;
                    rankBottomBtn.getColor().a = 1f;
                } else {
                    long elapsed = TimeUtil.currentMillis() - startTime;
                    // Example: 2100 ms after release the alpha is 1 - 100/200 = 0.5. Past 2200 ms
                    // both buttons are hidden.
                    if (elapsed > fadeStart) {
                        if (elapsed > fadeEnd) {
                            rankTopBtn.getColor().a = 0f;
                            rankBottomBtn.getColor().a = 0f;
                            rankTopBtn.setVisible(false);
                            rankBottomBtn.setVisible(false);
                        } else {
                            float alpha = 1f - ((float) (elapsed - fadeStart)) / ((float) fadeDuration);
                            rankTopBtn.getColor().a = alpha;
                            rankBottomBtn.getColor().a = alpha;
                        }
                    }
                }
                return false;
            }
        });

        rankScrollPanel = new NoWifiPage();
        dialogBox.addActor(rankScrollPanel);
        GameUtil.centerOnActor(rankScrollPanel, dialogBox);
        rankScrollPanel.moveBy(0f, 50f);
        rankScrollPanel.setVisible(false);
        rankScrollPanel.showNewPic(new HighlightPressHandler() {
            public void onActivate(Actor src) {
                // In an unsupported region the retry shows the no-wifi state instead of
                // requesting.
                if (!RegionInfo.isSupported()) {
                    rankScrollPanel.showNoWifi();
                    return;
                }
                rankScrollPanel.showLoading();
                NetManager.requestMainRank(rankDataCallback);
            }
        });

        loadingIcon = GameUtil.newImage("image/ui/sign_load.png");
        loadingIcon.getColor().a = 0f;
        addActor(loadingIcon);
        GameUtil.centerOnActor(loadingIcon, this);
        GameUtil.disableActor(loadingIcon);
        loadingIcon.setVisible(false);

        loadingIcon.addAction(Actions.forever(Actions.rotateBy(360, 1)));
        // Requests the ranking once the page has stayed centered on screen for a moment
        loadingIcon.addAction(new Action() {
            float centeredTime;

            public boolean act(float delta) {
                // While no load is asked for, the centered timer stays at zero.
                if (!loadRequested) {
                    centeredTime = 0f;
                } else if (!RegionInfo.isSupported()) {
                    rankScrollPanel.setVisible(true);
                    rankScrollPanel.showNoWifi();
                } else {
                    rankScrollPanel.setVisible(false);
                    Vector2 posScreen = GameUtils.getCenterInStage(loadingIcon);
                    // Counts as centered when the icon's stage x is within 1 unit of the
                    // viewport's horizontal middle; any drift restarts the 0.2 s wait.
                    if (Math.abs((GameCache.camera.getViewport().getWorldWidth() / 2f) - posScreen.x) < 1f) {
                        centeredTime += delta;
                        if (centeredTime >= 0.2f) {
                            centeredTime = 0f;
                            // The flag is cleared before acting, so each raise leads to at most
                            // one request or one name dialog.
                            loadRequested = false;
                            if (!UnlockManager.isRankUnlocked() || !GameSettings.getNicknameSet().isSet()) {
                                showNameDialog();
                            } else {
                                loadingIcon.setVisible(true);
                                rankScrollPanel.setVisible(true);
                                rankScrollPanel.showLoading();
                                NetManager.requestMainRank(rankDataCallback);
                            }
                        }
                    } else {
                        centeredTime = 0f;
                    }
                }
                return false;
            }
        });
        GameUtils.addActorListener(rankTopBtn, new HighlightPressHandler() {
            public void onActivate(Actor src) {
                // rankTopBtn scrolls to the content height, and rankBottomBtn scrolls to 0.
                rankList.getScrollView().scrollTo(0f, rankList.getContent().getHeight(), 0f, 0f);
            }
        });
        GameUtils.addActorListener(rankBottomBtn, new HighlightPressHandler() {
            public void onActivate(Actor src) {
                rankList.getScrollView().scrollTo(0f, 0f, 0f, 0f);
            }
        });
        // Pulling the list far enough past its top and releasing requests a refresh
        rankList.addAction(new Action() {
            float lastOffset;
            float pullTime;

            public boolean act(float delta) {
                float offset = rankList.getScrollView().getScrollY();
                // An offset of -198 or below counts as pulled, and the time spent there adds up.
                // Offsets between -198 and 0 change nothing. Back at 0 or above after a pull, a
                // refresh is asked for only if the pull lasted over 0.4 s.
                if (offset <= -198f) {
                    lastOffset = offset;
                    pullTime += delta;
                } else {
                    if (offset < 0f) {
                        return false;
                    }
                    if (lastOffset <= -198f) {
                        lastOffset = 0f;
                        if (pullTime > 0.4f) {
                            requestRefresh();
                        }
                        pullTime = 0f;
                    }
                }
                return false;
            }
        });
    }

    private void applyRankData(RankBoard board) {
        rankTopBtn.setVisible(true);
        rankBottomBtn.setVisible(true);
        rankList.clearItems();
        // The selected item is the player's pinned box (created with true). It is created once and
        // reused across loads.
        if (rankList.getSelectedItem() == null) {
            rankList.setSelectedItem(new RankBox(true, rankList.getWidth()));
        }
        rankList.setAnchorItem(null);
        RankBox[] boxes = null;
        int userId = GameSettings.getAutoId().getValue();
        if (!(board == null || board.getRanks() == null)) {
            boxes = new RankBox[board.getRanks().length];
            for (int i = 0; i < board.getRanks().length; i++) {
                RankUser score = board.getRanks()[i];
                RankBox rankBox = new RankBox(false, rankList.getWidth());
                rankBox.fillEntry(score, i + 1);
                // The row whose uid matches the player's id becomes the anchor, and the pinned box
                // briefly takes that row's data.
                if (score.getUid() == userId) {
                    rankList.setAnchorItem(rankBox);
                    rankList.getSelectedItem().fillEntry(score, i + 1);
                }
                boxes[i] = rankBox;
            }
            // The player's own data then overwrites the pinned box and any anchor row, at the
            // position the board reports. score1 is the current level minus one (level 51 gives
            // 50), and score2 is set only when the champion rank is positive.
            RankUser selfScore = new RankUser();
            selfScore.setAvatar(UserManager.getBuyerId());
            selfScore.setAvatarBox(UserManager.getAvatarBoxId());
            selfScore.setName(UserManager.getNickName());
            selfScore.setScore1(LevelManager.getCurrentLevelValue() - 1);
            int lastTm = ChampionPage.getSelfRank();
            if (lastTm > 0) {
                selfScore.setScore2(lastTm);
            }
            selfScore.setBpVip(LorviDorManager.isExpired());
            rankList.getSelectedItem().fillEntry(selfScore, board.getPosition());
            if (rankList.getAnchorItem() != null) {
                rankList.getAnchorItem().fillEntry(selfScore, board.getPosition());
            }
            rankList.setItems(boxes);
            rankList.getSelectedItem().setVisible(true);
        }
    }

    public static void setForceRefresh(boolean forceRefresh) {
        // A forced refresh is ignored while the main rank is locked; clearing the flag (false) is
        // never blocked.
        if (!forceRefresh || !UnlockManager.isLocked(SellType.MainRank)) {
            loadRequested = forceRefresh;
        }
    }

    protected void requestRefresh() {
        loadRequested = true;
    }

    protected void showNameDialog() {
        EditNameDialog dialog = new EditNameDialog();
        dialog.showInputState();
        dialog.showNow();
        dialog.addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.HideDone) {
            public void onResult(BaseDialog dialog) {
                // Only a nickname that is set unlocks the rank and raises a load; closing the
                // dialog without one leaves the rank locked.
                if (GameSettings.getNicknameSet().isSet()) {
                    UnlockManager.unlockRank();
                    RankPage.loadRequested = true;
                }
            }
        });
    }

    public void onShow() {
        // While locked, the unlock panel is built once and no load is raised.
        if (UnlockManager.isLocked(SellType.MainRank)) {
            if (rankUnlockDialog == null) {
                rankUnlockDialog = GameUtil.newGroup();
                UiHelper.attachPage("ui_pages/main_stage/rank/pageMainRank-unlock.json", rankUnlockDialog, null, true);
                addActor(rankUnlockDialog);
                GameUtil.centerOnBounds(rankUnlockDialog, rankBox);
                return;
            }
            return;
        }
        loadRequested = true;
        if (rankUnlockDialog != null) {
            rankUnlockDialog.remove();
            rankUnlockDialog = null;
        }
    }

    protected void onLayout() {
        super.onLayout();
        pageGroup.detachChildren(this);
        if (rankList != null) {
            // The list fills the space from topBox's bottom down to 20 units above the parent's
            // bottom. Example: topBox at y 1500 gives a list 1480 high. The top button's top
            // center sits 10 above the list, and the bottom button's bottom center sits 10 below
            // it.
            rankList.setSize(dialogBox.getWidth(), topBox.getY() - 20f);
            rankList.setY(topBox.getY(), 2);
            rankTopBtn.setPosition(rankList.getX(1), rankList.getTop() + 10f, 2);
            rankBottomBtn.setPosition(rankList.getX(1), rankList.getY() - 10f, 4);
        }
        if (loadingIcon != null) {
            GameUtil.centerOnActor(loadingIcon, this);
            GameUtil.centerOnActor(rankScrollPanel, dialogBox);
            rankScrollPanel.moveBy(0f, 50f);
        }
        if (rankUnlockDialog != null) {
            GameUtil.centerOnBounds(rankUnlockDialog, rankBox);
        }
    }
}
