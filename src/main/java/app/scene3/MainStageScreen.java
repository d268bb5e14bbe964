package app.scene3;

import ac.AnchorAware;

import actions.CallAction;

import app.analytics.AnalyticsHelper;
import app.board.PagedScrollGroup;
import app.champion.ChampionPage;
import app.core.AdManager;
import app.core.LevelManager;
import app.debug.DebugConfig;
import com.badlogic.gdx.math.Vector2;
import app.layout.json.BindingRegistry;
import app.mainpage.AreaPage;
import app.mainpage.CardPage;
import app.mainpage.MainTab;
import app.mainpage.Obstacle;
import app.mainpage.RankPage;
import app.mainpage.ShopPage;
import app.net.NetManager;
import app.scene.ScreenManager;
import app.travel.tier.TravelTierConstants;
import app.ui.UiHelper;
import app.ui.dialog.QuitGameDialog;
import app.ui.layout.AnchorLayout;
import app.ui.text.ShadowLabel;
import app.ui3.MainStageMenu;

import activity2.ActivityManager;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import exec.GameUtils;
import flow.FlowStep;
import exec.LabelFactory;

import game.config.GameConfig;
import game.manager.SoundManager;

import fenvatix.ResultCode;

import stageflow.StageFlowController;

import ui.layer.BaseLayer;

public class MainStageScreen extends BaseLayer {
    public static final float SCROLL_SPEED = GameConfig.ratioSmall;
    public static final float DEAD_ZONE = GameConfig.threshold20;
    public static final float PAGE_GAP = GameConfig.threshold20Alt;
    public static final float FRICTION = GameConfig.zeroOffset;
    public static boolean pendingRefresh;
    /**
     * How far a vertical list in a tab must be dragged before it scrolls (same value as the tab
     * strip's dead zone).
     */
    public static final float DRAG_THRESHOLD = DEAD_ZONE;
    public static final float dragThreshold = DRAG_THRESHOLD;
    /**
     * Set by the win page while it asks the main screen to resume its step flow.
     */
    public static boolean resumeRequested;
    private static boolean milestonesReported;
    Group layerMainBox;
    Group pageScrollBox;
    Group btnsBox;
    PagedScrollGroup stageView;
    MainStageMenu stageController;
    Obstacle stagePanel;
    RankPage rankPage;
    ShopPage shopPage;
    AreaPage areaPage;
    CardPage cardPage;
    MainTab[] tabs;
    BindingRegistry pageGroup = new BindingRegistry();
    /**
     * Index 2 is stagePanel in the tabs order below, so the screen starts on that page.
     */
    int currentTab = 2;
    StageFlowController flowController;

    public MainStageScreen() {
        interactive = false;
    }

    /**
     * Returns null whenever another screen is on top, so callers must check the result.
     */
    public static MainStageScreen getInstance() {
        if (ScreenManager.getTopScreen() instanceof MainStageScreen) {
            return (MainStageScreen) ScreenManager.getTopScreen();
        }
        return null;
    }

    private void initPages() {
        stagePanel = new Obstacle(this);
        rankPage = new RankPage();
        shopPage = new ShopPage();
        areaPage = new AreaPage();
        cardPage = new CardPage();
        // This order must match the pages added to stageView, because the page listener and
        // onReset look up tabs by page index.
        tabs = new MainTab[]{shopPage, rankPage, stagePanel, areaPage, cardPage};
        stageView.getPages().addAll(shopPage, rankPage, stagePanel, areaPage, cardPage);
        // Keeps the menu selection and currentTab in step with the page the view settles on. It
        // needs stageController, which initScene only assigns after initPages.
        stageView.setPageListener(new ValueCallback<Integer>() {
            public void onResult(Integer index) {
                stageController.selectIndex(index);
                currentTab = index;
                tabs[index].onShow();
                SoundManager.playEffect("sound/pagechange.mp3");
            }
        });
    }

    private void refreshChildren() {
        // Every page must be AnchorAware, or the cast below throws ClassCastException.
        for (Actor actor : stageView.getPages()) {
            actor.setSize(stageView.getWidth(), stageView.getHeight());
            ((AnchorAware) actor).relayout();
        }
    }

    // Reports the reached level milestones once per run
    private void grantMilestoneRewards() {
        // The flag is static, so a rebuilt screen does not report again. The thresholds are
        // strict: level 20 reports nothing, and level 101 reports 20, 50 and 100.
        if (!milestonesReported) {
            milestonesReported = true;
            int level = LevelManager.getCurrentLevelValue();
            if (level > 20) {
                AnalyticsHelper.reportLevel(20);
            }
            if (level > 50) {
                AnalyticsHelper.reportLevel(50);
            }
            if (level > 100) {
                AnalyticsHelper.reportLevel(100);
            }
        }
    }

    public Vector2 getPageRewardRect() {
        Vector2 pos = GameUtils.getCenterInStage(getSubPage().getRootActor());
        return new Vector2(pos);
    }

    public CardPage getCardPage() {
        return cardPage;
    }

    public Obstacle getSubPage() {
        return stagePanel;
    }

    public void selectTab4() {
        stageView.setCurrentPage(4, false);
    }

    public void selectTab3() {
        stageView.setCurrentPage(3, false);
    }

    public void selectTab1() {
        stageView.setCurrentPage(1, false);
    }

    public void selectTab0() {
        stageView.setCurrentPage(0, false);
    }

    public void playBgm() {
        // The track is final so the delayed callback can capture the same choice.
        final String bg;
        if (ChampionPage.hasPendingReward()) {
            bg = "sound/bgm/champion-bgmusic.mp3";
        } else {
            bg = "sound/bgm/royal-bgm1.mp3";
        }
        SoundManager.playBgm(bg);
        addAction(Actions.delay(1, new CallAction() {
            @Override
            public void invoke() {
                SoundManager.playBgm(bg);
            }
        }));
    }

    /**
     * Closing is refused while blocked or while any dialog is open. Otherwise the quit dialog is
     * shown before the base check runs.
     */
    protected boolean canClose() {
        if (isBlocked()) {
            return false;
        }
        if (getOpenDialogs().size > 0) {
            return false;
        }
        new QuitGameDialog().showNow();
        return super.canClose();
    }

    protected void onStateChange(ResultCode type) {
        if (type == TravelTierConstants.tierOne) {
            stagePanel.refresh();
        }
        // Back on top (after a level, for instance): the home page is brought up to date and the
        // home sequence runs again.
        if (type == ResultCode.CODE_1003 && flowController != null && flowController.isActive()) {
            stagePanel.activate();
            flowController.start();
        }
    }

    protected void onReset() {
        NetManager.runPeriodicSync();
        AdManager.preloadAds();
        Obstacle.pendingFlag = false;
        // Re-shows the current tab so its content refreshes when the screen resets.
        tabs[stageView.getCurrentPage()].onShow();
        SoundManager.clearCache();
        playBgm();
        grantMilestoneRewards();
        ActivityManager.runAll();
    }

    public void initScene() {
        // Builds the layout. stageView must exist and be attached before initPages adds the pages
        // to it.
        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMain.json", this, pageGroup, false);
        layerMainBox = (Group) findActor("layerMainBox");
        pageScrollBox = (Group) layerMainBox.findActor("pageScrollBox");
        btnsBox = (Group) layerMainBox.findActor("btnsBox");
        Group pageRegion = (Group) findActor("emptyBox");
        GameUtils.resetPosition(pageGroup, pageRegion);
        stageView = new PagedScrollGroup();
        pageScrollBox.addActor(stageView);
        pageGroup.bind(stageView, AnchorLayout.fillParent());
        initPages();
        stageView.setScrollSpeed(SCROLL_SPEED);
        stageView.setDeadZone(DEAD_ZONE);
        stageView.setPageGap(PAGE_GAP);
        stageView.setFriction(FRICTION);
        // Clears old children so repeated calls do not stack menus.
        btnsBox.clearChildren();
        stageController = new MainStageMenu(stageView);
        btnsBox.addActor(stageController);
        stageController.registerFields(pageGroup);

        if (DebugConfig.active && DebugConfig.logging) {
            final ShadowLabel label = LabelFactory.createLabel("StepFlow:");
            addActor(label);
            label.setRelativeSize(28);
            label.setPosition(5, 5);
            label.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    label.invalidate();
                    label.setText("CurrStepFlow[" + inputBlocker.getStepIndex() + "]:" + inputBlocker.getStepName());
                    return false;
                }
            });
        }
    }

    public void onHideAll() {
        AdManager.showBanner();
        pageGroup.detachChildren(this);
        // Page width is taken from the current view size before the pages are sized and laid out,
        // then the remembered tab is restored.
        stageView.setPageWidth(stageView.getWidth());
        refreshChildren();
        stageView.layoutPages();
        stagePanel.activate();
        stageView.setCurrentPage(currentTab, true);
    }

    /**
     * The flag is static and cleared on the first call, so only one caller gets true per request.
     */
    public boolean consumePendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            stagePanel.reset();
            return true;
        }
        return false;
    }

    public int getCurrentTab() {
        return stageView.getCurrentPage();
    }

    public MainStageMenu getStageController() {
        return stageController;
    }

    /**
     * Queues a step (an event dialog, a reward task) on this screen's step runner.
     */
    public void addTask(FlowStep step) {
        addInputHandler(step);
    }

    public void showDialog(FlowStep step) {
        addInputHandler(step);
    }

    public void openSubPage(FlowStep step) {
        addInputHandler(step);
    }

    /**
     * Blocks input to this screen while an animation run by the given owner plays; the owner's
     * animation calls clearBlocking when it ends.
     */
    public void enterContext(Object owner) {
        addBlocking(owner);
    }

    /**
     * The home page's controller becomes this screen's step runner: steps queued so far move into
     * its flow, which holds them until activateController.
     */
    public void attachController(StageFlowController controller) {
        controller.flow.takeOver(inputBlocker);
        inputBlocker = controller.flow;
        flowController = controller;
    }

    /**
     * Lets the attached controller's steps run.
     */
    public void activateController(StageFlowController controller) {
        controller.setActive(true);
    }

    /**
     * Scrolls the tab strip to the tab at index without animation.
     */
    public void setTab(int index) {
        stageView.setCurrentPage(index, false);
    }
}
