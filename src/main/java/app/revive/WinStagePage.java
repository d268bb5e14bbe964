/*
 * Level-complete dialog. bindLevel must be called before the dialog is shown: it stores levelInfo,
 * sets the "Level n" title, creates the reward panel and applies the theme, and onShow and the
 * enter and exit animations use levelInfo and rewardNode. The play and close buttons both call
 * claimRewardAndExit and differ only in the MainStageScreen.resumeRequested value they set. onShow
 * may add a remove-ads banner, replaces the placeholder image with a level-type-specific image or
 * skeleton animation, plays sound and vibration, queues particle effects and animates win-streak
 * progress.
 */
package app.revive;

import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.UserManager;
import app.level.LevelInfo;
import app.level.LevelType;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.ui2.BaseDialog;
import app.ui.text.ShadowLabel;
import app.pelrator.HighlightPressHandler;
import app.activestage.LianshengPage;
import app.mimedex.RemoveAdsGiftBox;
import app.actor.PhysicsGroup;
import app.debug.DebugConfig;
import com.badlogic.gdx.math.Interpolation;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import exec.GameUtils;
import exec.VibrationUtil;
import item2.ActivityIcon;
import item2.AdType;
import actions.CallAction;
import actions.StateAction;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import noads.NoAdsPage;
import app.skeleton.SkeletonActor;
import ui.widget.ImageActor;

public class WinStagePage extends BaseDialog {

    LevelInfo levelInfo;

    /**
     * Created once on the first bindLevel and reused on later binds.
     */
    LianshengPage rewardNode;

    /**
     * Resting Y of the reward panel, captured when it is activated. The enter animation returns
     * the panel to it and the exit animation uses it to place the panel fully below.
     */
    float rewardHeight;

    Group imageNode;
    Group playButton;

    private int themeIndex;

    public WinStagePage() {
        themeIndex = 0;
    }

    private void refreshReward() {
        if (rewardNode == null) {
            // The panel shares this dialog's actions object.
            rewardNode = new LianshengPage(actions);
        }
        // The reward panel is shown only when isNotJaltaDorEvent is true; otherwise it is
        // deactivated and left unpositioned.
        if (!LevelProgress.isNotJaltaDorEvent(levelInfo)) {
            rewardNode.setActive(false);
            return;
        }
        addActor(rewardNode);
        rewardNode.setActive(true);
        rewardHeight = rewardNode.getY();
    }

    /**
     * Sets resumeRequested to true, whereas the close button sets it to false.
     */
    private void bindPlayButton() {
        GameUtils.addActorListener(playButton, new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                MainStageScreen.resumeRequested = true;
                claimRewardAndExit();
            }
        });
    }

    /**
     * Uses the same cached star theme as the other pages. The reward panel is re-skinned only when
     * the theme actually changes, since the early return skips it.
     */
    private void applyTheme() {
        AdManager.setBannerBackground(0);
        if (levelInfo.getStars() == themeIndex) {
            return;
        }
        themeIndex = levelInfo.getStars();
        if (themeIndex == 0) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/ty-ui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/ty-ui-biaotidi.png");
            AdManager.setBannerBackground(0);
        } else if (themeIndex == 1) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/knms/ty-knui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/knms/ty-knui-biaotidi.png");
            AdManager.setBannerBackground(1);
        } else if (themeIndex == 2) {
            GameUtils.setImageTexture(dialogBg, "image/ui/icons/cjkn/ty-cjknui-diban.png");
            GameUtils.setImageTexture(titleBg, "image/ui/icons/cjkn/ty-cjknui-biaotidi.png");
            AdManager.setBannerBackground(2);
        }
        rewardNode.applyBackgrounds(themeIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        // Drops whatever listeners were on the close button, so that closing also claims rewards
        // and exits, with resumeRequested set to false.
        closeButton.clearListeners();
        closeButton.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                MainStageScreen.resumeRequested = false;
                claimRewardAndExit();
            }
        });
    }

    @Override
    protected void buildContent() {
        dialogBox = (Group) findActor("dialog_box");
        dialogBg = (ImageActor) dialogBox.findActor("dialogbg");
        titleBox = (Group) dialogBox.findActor("biaotidi_box");
        titleBg = (ImageActor) titleBox.findActor("titleBg");
        // The title and close button are searched from the whole page rather than from dialogBox.
        titleLabel = (ShadowLabel) findActor("lbTitle");
        closeButton = (ImageActor) findActor("close-anniu");
        imageNode = (Group) dialogBox.findActor("image-zhong");
        playButton = (Group) dialogBox.findActor("btnPlay");
        bindPlayButton();
        noAutoHide = true;
        autoHideEnabled = false;
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/game_stage/win_lose_pause/pageWinStage.json";
    }

    /**
     * 主线第一关：发放本关累计的金币和星星，直接进入第二关；
     * 否则直接回主舞台。
     */
    protected void claimRewardAndExit() {
        if (levelInfo.getType() == LevelType.MainLevel && levelInfo.levelId == 1) {
            // Each currency is granted, recorded and then removed from the session, so it cannot
            // be granted twice. A zero count is skipped.
            int coinAmount = LevelProgress.getLevelSession().getCount(ActivityIcon.Coin);
            int starAmount = LevelProgress.getLevelSession().getCount(ActivityIcon.Star);
            if (coinAmount > 0) {
                AdType.Coin.grant(coinAmount);
                AdType.Coin.record();
                LevelProgress.getLevelSession().remove(ActivityIcon.Coin);
            }
            if (starAmount > 0) {
                AdType.Star.grant(starAmount);
                AdType.Star.record();
                LevelProgress.getLevelSession().remove(ActivityIcon.Star);
            }
            // Level 2 is entered before the game screen is shown.
            LevelProgress.enterLevel(LevelManager.getLevelConfig(2));
            ScreenManager.showScreen(LayerGame.class);
        } else {
            ScreenManager.showScreen(MainStageScreen.class);
        }
    }

    public void bindLevel(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
        titleLabel.setText(GameUtil.concatStrings("Level ", levelInfo.levelId));
        refreshReward();
        applyTheme();
    }

    @Override
    public void playExitAnimation(Action action) {
        super.playExitAnimation(action);
        if (rewardNode.isVisible()) {
            rewardNode.addAction(Actions.moveTo(0, -rewardNode.getHeight() - rewardHeight, 0.2f));
        }
    }

    @Override
    public void playEnterAnimation(Action action) {
        super.playEnterAnimation(action);
        if (rewardNode.isVisible()) {
            rewardNode.moveBy(0, -rewardNode.getHeight() - rewardHeight);
            rewardNode.addAction(Actions.moveTo(0, rewardHeight, 0.2f));
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        // ============ 胜利界面去广告 Banner ================
        boolean shouldShowNoAds = !UserManager.getPlayer().isNew()
                && LevelManager.getCurrentLevelValue() >= 9
                && !NoAdsPage.shouldShowNoAds();
        if (shouldShowNoAds) {
            // The dialog is pinned at scale 1 around its centre (origin 1), so the banner is laid
            // out at full size.
            maxScale = 1f;
            dialogBox.setOrigin(1);
            dialogBox.setScale(1);
            Actor banner = new RemoveAdsGiftBox();
            dialogBox.addActor(banner);
            // The banner is anchored by its top-centre (align 2) at 40 px above the dialog's
            // bottom.
            banner.setPosition(dialogBox.getWidth() / 2, 40, 2);
            float dialogY = dialogBox.getY();
            if (rewardNode.isVisible()) {
                // 为奖励面板和 Banner 留出空间，必要时上移对话框
                float scale = dialogBox.getScaleY();
                // Scale was just set to 1, so minY is the panel height plus the banner height. For
                // example, 300 + 120 gives 420, and a dialog at y 350 is raised to 420.
                float minY = (rewardNode.getHeight() + banner.getHeight()) * scale;
                if (dialogY < minY) {
                    actions.markModal(dialogBox, false);
                    dialogBox.setY(minY);
                }
            }
        }

        // Removed from the tree but still used below as the bounds to centre on.
        imageNode.remove();

        Actor resultImage;
        // EventJaltaDor levels show a crown that grows from scale 0 to 3 over 0.3 s, plus a
        // one-shot skeleton placed 200 px higher.
        if (levelInfo.getType() == LevelType.EventJaltaDor) {
            resultImage = GameUtil.newImage("image/ui/events/jaltador/zhi1-huangguan.png");
            dialogBox.addActor(resultImage);
            GameUtil.centerOnBounds(resultImage, imageNode);
            resultImage.setPosition(0, -30);
            resultImage.setOrigin(1);
            resultImage.setScale(0);
            resultImage.addAction(Actions.forever(Actions.scaleTo(3, 3, 0.3f, Interpolation.smooth)));

            SkeletonActor animation = ResourceManager.getSoundLoader().
                    find("image/ui/ingame/win/spine/wellDown.json");
            dialogBox.addActor(animation);
            GameUtil.centerOnBounds(animation, imageNode);
            animation.setPosition(0, 200);
            animation.playAnimation(0, false);
        } else {
            SkeletonActor animation;
            if (levelInfo.getType() == LevelType.Champion) {
                animation = ResourceManager.getSoundLoader()
                        .find("image/ui/actives/gjs/win/guanjunsai.json");
                resultImage = animation;
            } else {
                animation = ResourceManager.getSoundLoader()
                        .find("image/ui/ingame/win/spine/Win_royal.json");
                resultImage = animation;
            }
            dialogBox.addActor(resultImage);
            GameUtil.centerOnBounds(resultImage, imageNode);
            // Animation 0 plays once. After its frame duration, a StateAction with index 1 takes
            // over on the same skeleton.
            animation.playAnimation(0, false);
            resultImage.addAction(Actions.delay(animation.getFrameDuration(0),
                    StateAction.create(animation, 1, true, true)));
        }

        SoundManager.playEffect("sound/gamepass.mp3");
        // Vibration follows the shake setting.
        if (GameSettings.isShakeOn().isEnabled()) {
            VibrationUtil.vibrate();
        }

        final Actor target = resultImage;
        // Inside the CallAction below a bare "target" is Action.target (this page), so the anchor
        // is read through its own name there.
        final Actor anchor = target;
        // After 0.28 s, a particle burst is inserted just after the result image in draw order and
        // removes itself when done. Its done signal then adds a lasting breath effect, and in
        // debug mode it also leaves the dialog at once.
        addAction(Actions.sequence(Actions.delay(0.28f), new CallAction() {
            @Override
            public void invoke() {
                PhysicsGroup resultParticle = ResourceManager.getParticleLoader().loadParticle("image/ui/ingame/win/spine/win_particle");
                dialogBox.addActorAfter(anchor, resultParticle);
                GameUtil.centerOnBounds(resultParticle, anchor);
                resultParticle.setPosition(0, 30);
                resultParticle.setRemoveWhenDone(true);
                resultParticle.doneSignal = new ValueCallback<PhysicsGroup>() {
                    @Override
                    public void onResult(PhysicsGroup particles) {
                        PhysicsGroup breath = ResourceManager.getParticleLoader().loadParticle("image/ui/ingame/win/spine/win_breath");
                        dialogBox.addActorAfter(anchor, breath);
                        GameUtil.centerOnBounds(breath, anchor);
                        breath.setPosition(0, 30);
                        breath.setRemoveWhenDone(false);
                        if (DebugConfig.isDebugActive()) {
                            claimRewardAndExit();
                        }
                    }
                };
                SoundManager.playEffect("sound/ui/win-getxingxing.wav");
            }
        }));

        // Only win streaks from 1 to 5 animate. The panel first shows count - 1 with false, then
        // 0.3 s later the full count with true. For example, a count of 3 shows 2 and then 3.
        if (rewardNode.isVisible() && LevelProgress.getWinCount() <= 5 && LevelProgress.getWinCount() > 0) {
            rewardNode.showProgress(LevelProgress.getWinCount() - 1, false);
            rewardNode.addAction(Actions.sequence(Actions.delay(0.3f), new CallAction() {
                @Override
                public void invoke() {
                    rewardNode.showProgress(LevelProgress.getWinCount(), true);
                }
            }));
        }
    }
}
