/*
 * Builds the main stage tab from a JSON page layout, replacing placeholders from that layout with
 * live widgets (stage background, avatar, scrolling side bar, level select with a star reward box)
 * and wiring taps to dialogs. onShow enters the stage only once per process through the static
 * initialized flag. enterStage refreshes the stage picture, activity box, level view and side bar,
 * then attaches the StageFlowController to the host and starts it after a 0.3 s delay. The
 * activity box in the top area is picked from two events and removed again when a champion reward
 * is pending or its event data expires or changes.
 */
package app.mainpage;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import actions.CallAction;
import activity.collectfly.CollectFlyBoxDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.active.ActiveData;
import app.welnero.CFlyDataSave;
import app.champion.ChampionPage;
import app.core.AdManager;
import app.core.LevelManager;
import app.debug.Log;
import app.pelrator.HighlightPressHandler;
import app.zenvolor.ZenvoLorCollectPage;
import app.scene3.MainStageScreen;
import app.ui.UiHelper;
import app.ui.dialog.BuyLifePage;
import app.ui.dialog.LevelStartDialog;
import app.ui.dialog.ProfileDialog;
import app.ui.dialog.SettingDialog;
import app.ui.layout.AnchorLayout;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.MainStageBackground;
import app.ui2.BaseDialog;
import app.ui3.EffectLayer;
import app.ui3.LayoutPage;
import champion2.ChampionRankWidget;
import champion2.ChampionStartDialog;
import exec.GameUtils;
import exec.TimeUtil;
import flow.FlowStep;
import game.config.MessageStrings;
import game.util.GameUtil;
import item2.AdType;
import app.level.LevelInfo;
import zalteren.ZalteRen;
import page.BasePage;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import scene.AbstractSellScreen;
import stageflow.FirstEntryFlag;
import stageflow.FirstShowFlag;
import stageflow.FirstVisitFlag;
import stageflow.PlatformPrompt;
import stageflow.StageFlowController;
import ui.pages.LevelButtonsPage;
import ui.pages.LevelSelectPage;
import ui.widget.ImageActor;
import com.badlogic.gdx.Application.ApplicationType;

public class MainStagePage extends BasePage implements MainTab {

    public final MainStageScreen host;
    Group topBox;
    Group topItemBoxGroup;
    Group topActBoxGroup;
    Group menuBtnGroup;
    Group mainBtnGroup;
    Group stageRoot;
    Group stagePicGroup;
    ImageActor levelBtn;
    ImageActor taskBtn;
    ImageActor settingsBtn;

    LayoutPage avatarBar;

    EffectLayer sideBar;

    /**
     * Gap between the activity group's bottom and the menu group's top, measured once from the
     * layout; layoutSideBar keeps the side bar this far below the activity group.
     */
    float topOffset;

    AbstractSellScreen activeWidget;

    LevelSelectPage stageView;
    MainStageBackground stagePic;
    app.mimedex.StarRewardBox homeButton;

    /**
     * Seconds left on the current flow step; reset to 3 whenever the step changes and in
     * enterStage, and decremented each frame otherwise.
     */
    float stateTimer;
    FlowStep lastStep;
    AvatarWidget avatarPic;
    StageFlowController stageController;
    /**
     * Static, so it outlives any one page instance; once set, later pages skip enterStage in
     * onShow.
     */
    public static boolean initialized;
    /**
     * Stage entry last shown in stagePic, compared by reference in refreshStagePic.
     */
    app.model.RewardEntry currentStage;

    public MainStagePage(MainStageScreen host) {

        setTransform(false);

        this.host = host;

        stageRoot = GameUtil.newGroup();
        addActor(stageRoot);
        // The named lookups below depend on actor names in this JSON; a missing name gives null,
        // and the casts and calls that follow then fail.
        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMainStage.json", stageRoot, anchors, true);

        topBox = (Group) findActor("TopBox");
        topItemBoxGroup = (Group) findActor("TopItemBoxsGroup");

        topActBoxGroup = (Group) findActor("TopActBoxGroup");  //activity box
        menuBtnGroup = (Group) findActor("menuBtnGroup");  //side-menu button list
        stagePicGroup = (Group) findActor("stagePicGroup");
        topBox.setTouchable(Touchable.childrenOnly);


        // Measured while menuBtnGroup is still in its layout position, before it is removed
        // further down; e.g. activity group at y 900 and menu top at 860 gives 40.
        topOffset = topActBoxGroup.getY() - menuBtnGroup.getTop();

        //关卡图 Level image
        ImageActor stagePicCell = (ImageActor) stagePicGroup.findActor("stagePic");
        // The layout's stagePic is only a placeholder: it leaves the tree and the anchor map, and
        // MainStageBackground takes its place filling the parent group.
        stagePicCell.remove();
        anchors.remove(stagePicCell, false);
        currentStage = LevelManager.getCurrentStage();
        stagePic = new MainStageBackground(currentStage, anchors);
        stagePicGroup.addActor(stagePic);
        anchors.set(stagePic, AnchorLayout.fillParent());


        //关卡信息按钮 Level/Task entrance
        mainBtnGroup = (Group) findActor("mainBtnGroup");
        levelBtn = (ImageActor) mainBtnGroup.findActor("btnLevel");
        taskBtn = (ImageActor) mainBtnGroup.findActor("btnTask");

        //顶部信息按钮条 Top-left button group
        topItemBoxGroup.setTouchable(Touchable.childrenOnly);
        topActBoxGroup.setTouchable(Touchable.childrenOnly);

        showActivityBox();

        avatarBar = new LayoutPage(true);
        avatarBar.centered = true;

        topItemBoxGroup.addActor(avatarBar);
        anchors.set(avatarBar, AnchorLayout.alignTopFill());


        ImageActor placeHolder = (ImageActor) topItemBoxGroup.findActor("avatarPic");
        placeHolder.remove();
        // The avatar is made at the placeholder's size and centred on its bounds, so the layout
        // file decides where it sits.
        avatarPic = AvatarWidget.createAt(placeHolder.getWidth(), placeHolder.getHeight());
        topItemBoxGroup.addActor(avatarPic);
        GameUtil.centerOnBounds(avatarPic, placeHolder);
        GameUtils.addActorListener(avatarPic, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor button) {
                new ProfileDialog().show();
            }
        });


        settingsBtn = (ImageActor) topItemBoxGroup.findActor("btnSet");
        settingsBtn.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor button) {
                openSettings();
            }
        });

        // The three icons are read only for their measurements: the whole menu group is removed,
        // and EffectLayer gets the first icon's x, the group width minus the second icon's right
        // edge, and the vertical distance from the third icon to the first.
        ImageActor sampleIcon = (ImageActor) menuBtnGroup.findActor("sampleIcon1");
        ImageActor sampleIcon2 = (ImageActor) menuBtnGroup.findActor("sampleIcon2");
        ImageActor sampleIcon3 = (ImageActor) menuBtnGroup.findActor("sampleIcon3");
        menuBtnGroup.remove();
        anchors.remove(menuBtnGroup, true);

        sideBar = new EffectLayer(sampleIcon.getX(),
                menuBtnGroup.getWidth() - sampleIcon2.getRight(),
                sampleIcon.getY() - sampleIcon3.getY());
        topBox.addActor(sideBar);

        sideBar.setTouchable(Touchable.childrenOnly);


        // Read here and reused below as the anchor for the star reward box.
        AnchorLayout starBoxAnchor = anchors.get(mainBtnGroup.findActor("starBox"));

        stageView = new LevelSelectPage();
        stageView.enterFrom(anchors, mainBtnGroup, levelBtn, taskBtn);
        GameUtils.addActorListener(stageView.getLevelPage(), new HighlightPressHandler() {
            @Override
            public void onActivate(Actor button) {
                onStageStart();
            }
        });
        homeButton = new app.mimedex.StarRewardBox(this);
        stageView.addActor(homeButton);
        // Align value 4 is libGDX Align.bottom, so the box's bottom centre sits 40 units above
        // stageView's top edge.
        homeButton.setPosition(stageView.getWidth() / 2, stageView.getHeight() + 40, 4);
        anchors.set(homeButton, starBoxAnchor);

        stageController = new StageFlowController(this, host);

        float topY = GameUtils.getScreenTopY();
        // topBox's anchored y is lowered by the value from getScreenTopY; the adjusted value feeds
        // the sum below.
        anchors.get(topBox).posY = anchors.get(topBox).posY - topY;

        float startAngle = anchors.get(topBox).posY + anchors.get(topItemBoxGroup).posY;
        // The value is the sum of the two anchored y positions; it is static on BaseDialog, so the
        // most recently constructed page sets it.
        BaseDialog.startAngle = startAngle;
    }

    private void layoutSideBar() {
        // With an activity box, the offset is taken from the group's bottom edge; without one,
        // from its vertical centre (Align.center is 1). E.g. group y 900, height 100, offset 40:
        // 860 with a box, 910 without. The scroll limit is then the space down to the main
        // buttons.
        sideBar.setY((activeWidget != null ? topActBoxGroup.getY() : topActBoxGroup.getY(1)) - topOffset);
        sideBar.setLimitHeight(sideBar.getY() - mainBtnGroup.getTop());
        sideBar.updateScroll();

    }

    /**
     * Nothing is shown while a champion reward is pending. Otherwise the ZalteRen event wins over
     * the fly event, which needs to be finished, unlocked and running; when neither applies
     * activeWidget keeps its value.
     */
    private void showActivityBox() {

        String log = ":ActiveM";


        if(ChampionPage.hasPendingReward()){
            return;
        }

        ZalteRen.getInstance().checkUnlock();

        if (ZalteRen.getInstance().isFinished()) {

            activeWidget = new ZenvoLorCollectPage(ZalteRen.getInstance().getData(), anchors);
            log = ":AMLocalCRedBall";
            Log.debug(log, "活动有效,创建主界面MenuBoxUI");
        } else if (
                CFlyDataSave.getInstance().isFinished() &&
                        CFlyDataSave.getInstance().getData().isUnlocked() &&
                        CFlyDataSave.getInstance().getData().isRunning()

                ) {
            activeWidget = new CollectFlyBoxDialog(CFlyDataSave.getInstance().getData(), anchors);
            log = ":AMCFly";
            Log.debug(log, "活动有效,创建主界面MenuBoxUI");

        }

        if (activeWidget != null) {
            this.topActBoxGroup.addActor(activeWidget);
            anchors.set(activeWidget, AnchorLayout.fillParent());
        }

    }

    private FlowStep currentLevelState(){
        return stageController.flow.getState().getStep();
    }

    @Override
    public void act(float delta) {

        super.act(delta); //更新动作

        // Steps are compared by reference each frame.
        if(lastStep == currentLevelState()){
            stateTimer -= delta;
        }
        else{
            lastStep = currentLevelState();
            stateTimer = 3;
        }
    }

    protected void openSettings() {

        new SettingDialog().show();
    }

    public AbstractSellScreen getActivityBox() {
        return activeWidget;
    }


    @Override
    public void onShow() {


        // The first show sets the three static first-time flags; later shows leave them true.
        if(!FirstShowFlag.marked){
            FirstShowFlag.marked = true;
        }
        if(!FirstVisitFlag.marked){
            FirstVisitFlag.marked = true;}
        if(!FirstEntryFlag.marked){
            FirstEntryFlag.marked = true;}

        // the stage is entered only on the first show
        if(!initialized){
            initialized = true;
            enterStage();
        }

    }

    public EffectLayer getSideBar() {
        return sideBar;
    }




    public LevelButtonsPage getStageInfo() {
        return this.stageView.getLevelPage();
    }

    public ChampionRankWidget getStageMenu() {
        return this.stageView.getInfoPanel();
    }

    public app.mimedex.StarRewardBox getHomeButton() {
        return homeButton;
    }

    public void onStageStart() {
        // Lives are checked before anything else: without unlimited life and with fewer than 1
        // life, only the buy-life page opens.
        if (!AdType.UnlimitTimeLife.isActive() && AdType.Life.getCount() < 1) {
            BuyLifePage.showBuyLife();
            return;
        }

        if(ChampionPage.hasPendingReward()){
            // Champion path order: ended event (end time at or before now) gives a message, then
            // on Android a pending platform prompt is shown instead, then a missing config gives a
            // message; only after all three does the start dialog open with the champion level.
            if (ChampionPage.getInstance().getEvent().getEndTime() <= TimeUtil.now()) {
                GameUtils.showMessage(MessageStrings.activityOver);
                return;
            }
            if(Gdx.app.getType() == Application.ApplicationType.Android && PlatformPrompt.isPending()){
                PlatformPrompt.show();
                return;
            }
            LevelInfo ep = ChampionPage.getInstance().getChampionConfig();
            if(ep == null){
                GameUtils.showMessage(MessageStrings.championNotReady);
                return;
            }
            LevelStartDialog editPage = new LevelStartDialog();
            editPage.setLevel(ep);
            editPage.show();
            return;
        }


        int level = LevelManager.getCurrentLevelValue();
        // Past the last configured level, e.g. current 501 with max 500, the champion start dialog
        // opens if its page is ready, otherwise a coming-soon message.
        if (level > LevelManager.getMaxLevel()) {
            if (ChampionPage.getInstance().isPageReady()) {
                new ChampionStartDialog(ChampionPage.getInstance().getEvent()).show();
                return;
            }
            GameUtils.showMessage(MessageStrings.comingSoon);
            return;
        }

        LevelStartDialog editPage = new LevelStartDialog();
        editPage.setLevel(LevelManager.getLevelConfig(LevelManager.getCurrentLevelValue()));
        editPage.show();
    }





    public void refreshStagePic() {
        // In champion mode the champion stage is shown and the star box hidden; returning early
        // leaves currentStage untouched for the normal path.
        if(ChampionPage.hasPendingReward()){
            stagePic.setStage(ChampionPage.loadStage());
            stageView.refresh();
            homeButton.setVisible(false);
            ChampionPage.refreshRankCache();
            String log = ":BaseLayer";
            Log.debug(log, "stagePicUpdate Champion");
            return;
        }
        homeButton.setVisible(true);
        app.model.RewardEntry currentStageFromServer = LevelManager.getCurrentStage();
        // Both checks are by reference, so a new entry object redraws even if its content matches;
        // either a stale cache or a background showing a different entry triggers it.
        if (currentStage != currentStageFromServer || stagePic.getStageEntry() != currentStageFromServer) {
            String log = ":BaseLayer";
            Log.debug(log, "stagePicUpdate stageConfig[" + currentStageFromServer.id + "]");
            currentStage = currentStageFromServer;
            stagePic.setStage(currentStage);
            stageView.refresh();
        }

    }

    public void refreshActivityBox() {
        // With no box, creation is tried again, which is how a box removed below gets replaced on
        // a later call.
        if (activeWidget == null) {

            this.showActivityBox();
        } else {

            if (activeWidget != null) {

                ActiveData activeData = null;
                String log = ":ActiveM";
                // The data source follows the widget's class; any other class leaves activeData
                // null, which removes the widget below.
                if (activeWidget instanceof ZenvoLorCollectPage) {
                    activeData = ZalteRen.getInstance().getData();
                    log = ":AMLocalCRedBall";

                } else if (activeWidget instanceof CollectFlyBoxDialog) {
                    activeData = CFlyDataSave.getInstance().getData();
                    log = ":AMCFly";
                }

                if(ChampionPage.hasPendingReward()) {

                    activeWidget.remove();
                    anchors.remove(activeWidget, false);
                    activeWidget = null;
                    Log.debug(log, "进入冠军赛界面,去掉主界面MenuBoxUI");
                    return;

                }

                // The widget is also dropped when its scene is no longer the same object as the
                // current event data; no replacement is made in this call.
                if(activeData==null || (activeData.isExpired()|| activeData!=activeWidget.getScene())) {
                    activeWidget.remove();
                    anchors.remove(activeWidget, false);
                    activeWidget = null;
                    Log.debug(log, "活动失效或者不一致,去掉主界面MenuBoxUI");
                }
                else{
                    Log.debug(log, "活动有效,保留主界面MenuBoxUI");
                }


            }
        }

    }

    public void refreshSideBar() {
        // Anchors are applied first so the group positions read by layoutSideBar are current.
        anchors.apply(this);
        layoutSideBar();
    }

    protected void enterStage() {

        stateTimer = 3;

        AdManager.setBannerBackground(0);
        refreshStagePic();
        refreshActivityBox();
        stageView.refresh();
        refreshSideBar();
        sideBar.refreshEffects();

        // Attached now but activated and started only 0.3 s later through an action on this page,
        // which runs only while the page is acting.
        host.attachController(stageController);
        addAction(Actions.delay(0.3f, new CallAction() {
            @Override
            public void invoke() {
                host.activateController(stageController);
                stageController.start();
            }
        }));
    }

    public void refreshAvatarEffect() {
        this.avatarPic.refreshFromSettings();
    }

    @Override
    protected void onLayout() {
        super.onLayout();

        // the stage root reaches 150 units below the page
        stageRoot.setSize(this.getWidth(), this.getHeight()+150);
        stageRoot.setPosition(0, -150);

        anchors.apply(this);
        // The side bar is laid out after anchors are applied, since layoutSideBar reads the
        // groups' positions.
        sideBar.setWidth(this.getWidth());
        layoutSideBar();
    }

}
