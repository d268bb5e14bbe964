/*
 * Shows the level-failed dialog, which setLevel fills with the title, a target box for the level's
 * goal type, the sale panel, a star-based theme and the play buttons, in that order. The buttons
 * either replay the level directly or, when a rewarded ad is loaded, replay it after an ad. The ad
 * replay adds a booster prop taken from an icon that cycles through three props. Both replay paths
 * first check lives and open the buy-life page when none are left. The enter and exit animations
 * also slide the sale panel in from below the stage and back out.
 */
package app.revive;

import app.activestage.LianshengPage;
import app.core.AdManager;
import app.core.LevelProgress;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.mimedex.StartBoosterBox;
import app.ui.dialog.BuyLifePage;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import ui.widget.ImageActor;
import app.ui2.BaseDialog;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.ball.LevelSession;
import app.pelrator.HighlightPressHandler;
import actions.TimedAction;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.GameUtils;
import game.config.MessageStrings;
import game.manager.SoundManager;
import game.util.ActorLayout;
import game.util.GameUtil;
import game.util.RandomUtil;
import item2.AdType;

public class LoseDialog extends BaseDialog {

    Group centerBox;
    ImageActor centerBoxBg;

    Group btnPlay;
    Group btnPlay2;
    Group btnPlayAd;

    Group propBox;
    ImageActor iconProp;

    Group targetBoxClearAll;
    Group targetBoxTime;
    Group targetBoxCollect;
    ShadowLabel lbLevelTime;

    Group boosterBox;
    LevelInfo level;
    StartBoosterBox[] boosterProps;
    /**
     * Props offered by the ad retry; after each cycleProp, propIndex points one past the icon
     * currently shown, wrapping at the end.
     */
    final AdType[] propTypes = {AdType.GSProp1,AdType.GSProp2,AdType.GSProp3};

    /**
     * propIndex is the next prop to show; cycleRunning gates the timer so the icon can be frozen
     * while an ad plays.
     */
    int propIndex = 0;
    boolean cycleRunning = false;

    /**
     * Star count the textures were last themed for; since it starts at 0, a 0-star level on the
     * first setLevel keeps the layout's textures and leaves the booster boxes unthemed.
     */
    private int lastTheme = 0;
    LianshengPage sellPanel;
    /**
     * The panel's layout y, captured when it is shown; the animations move it by stage height plus
     * this value so it ends fully below the stage.
     */
    float sellPanelOffset = 0;
    /**
     * Returns true when play is blocked (no unlimited-life effect and fewer than 1 life), after
     * opening the buy-life page; callers stop on true.
     */
    private boolean checkLifeAndWarn(){
        if(!AdType.UnlimitTimeLife.isActive() && AdType.Life.getCount() < 1) {
            BuyLifePage.showBuyLife();
            return true;
        }
        return false;
    }

    private void updateSellPanel(){
        // Created once and reused by later setLevel calls.
        if(sellPanel == null){
            sellPanel = new LianshengPage(actions);
        }
        // The panel is added and shown only when LevelProgress.isNotJaltaDorEvent accepts the
        // level; otherwise it stays hidden and the animations skip it.
        if(LevelProgress.isNotJaltaDorEvent(level)) {
            addActor(sellPanel);
            sellPanel.setVisible(true);
            sellPanelOffset = sellPanel.getY();
        }else{
            sellPanel.setVisible(false);
        }
    }

    private void bindButtons(){
        // Both plain play buttons replay the level without an ad; only btnPlayAd goes through the
        // reward flow.
        GameUtils.addActorListener(btnPlay, new HighlightPressHandler(){
            @Override
            public void onActivate(Actor target){
                exitToMenu();
            }
        });

        GameUtils.addActorListener(btnPlay2, new HighlightPressHandler(){
            @Override
            public void onActivate(Actor target) {
                exitToMenu();
            }
        });

        GameUtils.addActorListener(btnPlayAd, new HighlightPressHandler(){
            @Override
            public void onActivate(Actor target){
                retryLevel();
            }
        });

        // One booster box per ad prop, stacked in a column inside boosterBox.
        StartBoosterBox[] props = {
                new StartBoosterBox(AdType.GSProp1),
                new StartBoosterBox(AdType.GSProp2),
                new StartBoosterBox(AdType.GSProp3),
        };
        boosterProps = props;
        for(int i = 0;i < boosterProps.length;i ++){
            boosterBox.addActor(boosterProps[i]);
        }
        ActorLayout.arrangeChildrenColumn(boosterBox);


        // The icon is swapped on expiry only while cycleRunning is set, so clearing the flag
        // freezes the icon without removing the action from propBox.
        final TimedAction cycleAction = new TimedAction(1.5f){
            @Override
            public void onExpire(){
                if(cycleRunning){
                    cycleProp();
                }
            }
        };
        propBox.addAction(cycleAction);
    }
    private void cycleProp(){
        // Guards an out-of-range start index before it is used to index propTypes.
        if(propIndex >= propTypes.length) propIndex = 0;

        iconProp.setDrawable(GameUtil.loadTextureRegion(propTypes[propIndex].iconName));
        iconProp.addAction(Actions.scaleTo(1f,1f,0.1f));
        iconProp.setRotation(0);
        // Advance after showing: with three props, showing index 2 (GSProp3) leaves propIndex at
        // 3, which the next line wraps to 0.
        propIndex ++;
        if(propIndex >= propTypes.length) propIndex = 0;
    }
    private void refreshPlayButtons(){
        // Ad availability is checked only here, during setLevel; with an ad loaded, btnPlay2 and
        // the ad button replace btnPlay and the icon starts at a random prop.
        if(AdManager.isRewardLoaded()){
            btnPlay.setVisible(false);
            btnPlay2.setVisible(true);
            btnPlayAd.setVisible(true);
            propIndex = RandomUtil.randomIndex(propTypes.length);
            cycleProp();
            cycleRunning = true;
        }else{
            btnPlay.setVisible(true);
            btnPlay2.setVisible(false);
            btnPlayAd.setVisible(false);
        }
    }
    private void applyTheme(){
        // Reset to the default banner first; the branches below set it again only when the star
        // count changed.
        AdManager.setBannerBackground(0);

        int v = level.getStars();
        // Textures are swapped only when the star count differs from the last call; values other
        // than 0, 1 or 2 keep the current textures but are still passed to the booster boxes and
        // the panel.
        if(v != lastTheme){
            lastTheme = v;
            if(v == 0){
                GameUtils.setImageTexture(this.dialogBg, "image/ui/icons/ty-ui-diban.png");
                GameUtils.setImageTexture(this.titleBg, "image/ui/icons/ty-ui-biaotidi.png");
                GameUtils.setImageTexture(this.centerBoxBg, "image/ui/icons/ty-ui-diban-liang.png");
                AdManager.setBannerBackground(0);
            }else if(v == 1){
                GameUtils.setImageTexture(this.dialogBg, "image/ui/icons/knms/ty-knui-diban.png");
                GameUtils.setImageTexture(this.titleBg, "image/ui/icons/knms/ty-knui-biaotidi.png");
                GameUtils.setImageTexture(this.centerBoxBg, "image/ui/icons/knms/ty-knui-diban-liang.png");
                AdManager.setBannerBackground(1);
            }else if(v == 2){
                GameUtils.setImageTexture(this.dialogBg, "image/ui/icons/cjkn/ty-cjknui-diban.png");
                GameUtils.setImageTexture(this.titleBg, "image/ui/icons/cjkn/ty-cjknui-biaotidi.png");
                GameUtils.setImageTexture(this.centerBoxBg, "image/ui/icons/cjkn/ty-cjknui-diban-liang.png");
                AdManager.setBannerBackground(2);
            }
            //		skin theme
            for(StartBoosterBox box:boosterProps){
                box.applyTheme(v);
            }
            // sellPanel is non-null here because setLevel runs updateSellPanel before applyTheme.
            if (sellPanel.isShowing()) {
                sellPanel.applyBackgrounds(v);
            }
        }
    }

    @Override
    protected void buildContent(){
        dialogBox = (Group) findActor("dialog_box");
        dialogBg = (ImageActor)dialogBox.findActor("dialogbg");

        titleBox = (Group) dialogBox.findActor("biaotidi_box");
        titleBg = (ImageActor) titleBox.findActor("titleBg");
        titleLabel = (ShadowLabel)findActor("lbTitle");
        closeButton = (ImageActor)findActor("close-anniu");

        centerBox  = (Group) findActor("centerBox");
        centerBoxBg = (ImageActor) centerBox.findActor("centerBoxBg");
        targetBoxClearAll  = (Group) centerBox.findActor("targetBoxClearAll");
        targetBoxCollect  = (Group) centerBox.findActor("targetBoxCollect");
        targetBoxTime  = (Group) centerBox.findActor("targetBoxTime");
        boosterBox  = (Group) centerBox.findActor("boosterBox");
        lbLevelTime = (ShadowLabel) targetBoxTime.findActor("lbLevelTime");


        btnPlay = (Group) findActor("btnPlay");
        btnPlay2 = (Group) findActor("btnPlay2");

        btnPlayAd = (Group) findActor("btnPlayAd");

        propBox = (Group) btnPlayAd.findActor("propBox");
        iconProp = (ImageActor) propBox.findActor("iconProp");
        // Center alignment (1), so the scale and rotation reset in cycleProp act around the icon's
        // middle.
        iconProp.setOrigin(1);

        // Runs after all lookups, since it adds children and actions to boosterBox, propBox and
        // the buttons bound above.
        bindButtons();
        noAutoHide = true;
        autoHideEnabled = false;
    }

    @Override
    public String getLayoutPath(){
        return "ui_pages/game_stage/win_lose_pause/pageDialogLose.json";
    }
    @Override
    protected void playOpenSound(){
        SoundManager.playEffect("sound/ui/lose.mp3");
    }

    protected void retryLevel(){
        //若没有无限时间生命且生命不足1：拉起购买生命界面。
        if(checkLifeAndWarn()) return;
        if(AdManager.isRewardLoaded()) {
            // Freeze the icon so the prop the player saw is the one that gets granted.
            cycleRunning = false;
            AdManager.showRewardAd("RetryGSP", new ValueCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        close(false);
                        if(level != null){
                            LevelSession ctx = LevelProgress.enterLevel(level);
                            // cycleProp has already advanced past the shown icon, so step back
                            // one; propIndex 0 means the shown prop was the last one, GSProp3.
                            int idx = propIndex - 1;
                            if(idx < 0) idx = propTypes.length - 1;
                            AdType selected = propTypes[idx];
                            ctx.levelView.propSelector.select(selected);

                            ScreenManager.showScreen(LayerGame.class);
                        }
                    }else{
                        // Declined or failed ad: resume cycling and leave the dialog open.
                        cycleRunning = true;
                    }
                }
            });
        }else{
            //广告未加载，提示暂无广告。
            GameUtils.showMessage(MessageStrings.noAdsNow);
        }
    }

    protected void exitToMenu(){
        //若没有无限时间生命且生命不足1：拉起购买生命界面。
        if(checkLifeAndWarn()) return;
        // No ad and no booster: close and restart the same level directly.
        close(false);
        if(level != null) {
            LevelProgress.enterLevel(level);
            ScreenManager.showScreen(LayerGame.class);
        }
    }

    public void setLevel(LevelInfo level){
        this.level = level;
        titleLabel.setText(GameUtil.concatStrings("Level ",level.levelId));
        targetBoxClearAll.setVisible(false);
        targetBoxCollect.setVisible(false);
        // Cleared so repeated setLevel calls don't stack reward icons.
        targetBoxCollect.clearChildren();
        targetBoxTime.setVisible(false);
        LevelConfig lc = level.getConfig();
        // Goal types 0 and 3 show the clear-all box; 1 and 4 to 6 show the collect box, filled
        // from the level's rewards; 2 shows the time box with the config's time value as minutes
        // and seconds; any other value shows no target box.
        switch(lc.targetScore){
            case 0:
            case 3:
                targetBoxClearAll.setVisible(true);
                break;
            case 1:
            case 4:
            case 5:
            case 6:
                targetBoxCollect.setVisible(true);
                LevelStartDialog.populateRewards(level, targetBoxCollect);
                break;
            case 2:
                targetBoxTime.setVisible(true);
                lbLevelTime.setText(GameUtils.formatMinutesSeconds(lc.getInt("time")));
                break;
            default:break;
        }
        // Order matters: applyTheme reads sellPanel, which updateSellPanel creates.
        updateSellPanel();
        applyTheme();
        refreshPlayButtons();
    }
    @Override
    public void playExitAnimation(Action onComplete){
        super.playExitAnimation(onComplete);
        // Relies on setLevel having run first, since sellPanel is created there.
        if (sellPanel.isShowing()) {
            sellPanel.addAction(Actions.moveBy(0, -sellPanel.getStageHeight() - sellPanelOffset, 0.2f));
        }
    }
    @Override
    public void playEnterAnimation(Action onComplete){
        super.playEnterAnimation(onComplete);
        if (sellPanel.isShowing()) {
            // Jump below the stage first, then slide back by the same distance, so the panel ends
            // at its layout position.
            sellPanel.moveBy(0, -sellPanel.getStageHeight() - sellPanelOffset);
            sellPanel.addAction(Actions.moveBy(0, sellPanel.getStageHeight() + sellPanelOffset, 0.2f));
        }
    }

    @Override
    protected void onHideComplete(){
        ScreenManager.showScreen(MainStageScreen.class);
    }
}
