/*
 * Pause dialog shown during a level. buildContent looks up the nodes of the layout named by
 * getLayoutPath, wraps the sound, music and shake toggles, and then calls bindButtons, which
 * pauses the current level and wires the continue and quit buttons. onShow sets the title and the
 * star-based theme before the base show logic runs. Quitting first gives the level type's
 * tryUnlock a chance to take over, and only otherwise leaves through goHomeOnGameOver, which
 * QuitLoseHintPage also calls.
 */
package app.revive;

import app.core.AdManager;
import app.core.LevelProgress;
import app.level.LevelInfo;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui2.BaseDialog;
import app.ui.text.ShadowLabel;
import app.ui.widgets.BgmToggle;
import app.ui.widgets.SfxToggle;
import app.ui.widgets.VoiceToggle;
import app.pelrator.HighlightPressHandler;
import game.manager.SoundManager;
import exec.GameUtils;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import fenvatix.ShowHideCallback;

public class PausedStagePage extends BaseDialog {

    Group quitButton;          // 退出按钮
    Group continueButton;   // 继续按钮

    VoiceToggle soundToggle;
    BgmToggle musicToggle;
    SfxToggle shakeToggle;

    /**
     * Star count whose textures were last applied. It starts at 0, so a 0-star level loads no
     * textures on its first show.
     */
    private int themeIndex;

    public PausedStagePage() {
        themeIndex = 0;
    }

    /**
     * Static so other dialogs can end the level the same way. It marks the current level finished
     * before it switches to the main stage screen and plays the game-over sound.
     */
    public static void goHomeOnGameOver() {
        LevelProgress.getCurrentLevel().getCurrent().setFinished(true);
        ScreenManager.showScreen(MainStageScreen.class);
        SoundManager.playEffect("sound/gameover.mp3");
    }

    /**
     * Needs continueButton and quitButton already looked up, so it is only called at the end of
     * buildContent.
     */
    private void bindButtons() {
        // Play stands still while this page is up and goes on once it hides.
        LevelProgress.getCurrentLevel().getCurrent().setPaused(true);
        addEvent(new ShowHideCallback(ShowHideCallback.ShowHideState.HideCalled) {
            @Override
            public void onResult(ui.layer.BaseDialog dialog) {
                LevelProgress.getCurrentLevel().getCurrent().setPaused(false);
            }
        });
        continueButton.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // Hiding fires the HideCalled callback registered above, and that callback is what
                // clears the pause.
                tryHide(true);
            }
        });
        quitButton.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                onQuitClicked();
            }
        });
    }

    /**
     * The title text is the save key that the level's type builds from this LevelInfo.
     */
    private void refreshTitle() {
        LevelInfo levelInfo = LevelProgress.getCurrentLevel().levelInfo;
        titleLabel.setText(levelInfo.getType().getSaveKey(levelInfo));

        AdManager.setBannerBackground(0);
        // Textures are reloaded only when the star count differs from the cached one. For example,
        // a 1-star level loads the knms textures and banner background 1. A star count outside 0
        // to 2 updates the cache but changes no texture.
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
    }

    @Override
    protected void buildContent() {
        dialogBox = (Group) findActor("dialog_box");
        dialogBg = (ImageActor) dialogBox.findActor("dialogbg");
        titleBox = (Group) dialogBox.findActor("biaotidi_box");
        titleBg = (ImageActor) titleBox.findActor("titleBg");
        titleLabel = (ShadowLabel) titleBox.findActor("Levelzi");
        closeButton =(ImageActor) dialogBox.findActor("close-anniu");
        soundToggle = new VoiceToggle((Group) dialogBox.findActor("btnSound"));
        musicToggle = new BgmToggle((Group) dialogBox.findActor("btnMusic"));
        shakeToggle = new SfxToggle((Group) dialogBox.findActor("btnShake"));
        quitButton = (Group) dialogBox.findActor("btnQuit");
        continueButton = (Group) dialogBox.findActor("btnContinue");
        bindButtons();
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/game_stage/win_lose_pause/pagePausedStage.json";
    }

    /**
     * When tryUnlock returns true, the page stays as it is and nothing else happens. Only a false
     * result ends the level and goes home.
     */
    protected void onQuitClicked() {
        if (LevelProgress.getCurrentLevel().levelInfo.getType().tryUnlock()) {
            return;
        }
        goHomeOnGameOver();
    }

    @Override
    protected void onShow() {
        // Runs before super.onShow so that the title and textures are already set when the base
        // show logic takes over.
        refreshTitle();
        super.onShow();
    }
}
