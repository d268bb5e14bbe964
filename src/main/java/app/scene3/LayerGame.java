/*
 * Runs one level as a UI page. initScene asks LevelProgress to build the game scene for the
 * current level, enters and builds it, then marks progress enabled and unpaused and registers the
 * scene as the active level game. onReset picks the background music by hardness and preloads ads.
 * canClose opens a pause page while play is running.
 */
package app.scene3;

import app.jaltafen.JaltaFenManager;
import app.core.AdManager;
import app.core.LevelProgress;
import app.debug.Log;
import app.model.UploadTag;
import app.revive.PausedStagePage;
import app.ui.UiPage;

import game.manager.SoundManager;
import game.scene.BaseGameScene;

/**
 * 主要游戏进行场景.
 */
public class LayerGame extends UiPage {
    /**
     * Game scene created by initScene for the current level; null until initScene runs.
     */
    protected BaseGameScene ui;

    public LayerGame() {
        interactive = true;
    }

    @Override
    protected boolean canClose() {
        // Closing mid-play shows the pause page, but the close decision is still left to the
        // parent class.
        if (LevelProgress.getCurrentLevel().state.isPlaying()) {
            new PausedStagePage().show();
        }
        return super.canClose();
    }

    @Override
    protected void onReset() {
        String musicAsset;
        // Any hardness above zero selects the hard track.
        if (LevelProgress.getCurrentLevel().level.getHardness() > 0) {
            musicAsset = "sound/bgm/royal-bgm2-neibu2-hard.mp3";
        } else {
            musicAsset = "sound/bgm/royal-bgm2-neibu.mp3";
        }
        SoundManager.playBgm(musicAsset);
        AdManager.preloadAds();
    }

    @Override
    public void initScene() {
        Log.debug(":LayerGame",
                "LayerGame initted..Level[" + LevelProgress.getCurrentLevel().level.id + "]D["
                        + LevelProgress.getCurrentLevel().level.getDifficulty() + "]R["
                        + LevelProgress.getCurrentLevel().level.getRound() + "]");
        this.ui = LevelProgress.createLevelGame(this, LevelProgress.getCurrentLevel().level);
        this.ui.enterScene();

        Log.debug(":LayerGame", "step1 Game initted..");
        this.ui.buildLevelScene();
        Log.debug(":LayerGame", "step2 LayerUI initted..");
        UploadTag.reportLevelStart();

        // These flags are set only after the scene has been entered and built.
        LevelProgress.enabled = true;
        LevelProgress.paused = false;
        LevelProgress.setLevelGame(this.ui);

        JaltaFenManager.getInstance().onLevelPassed();
    }
}
