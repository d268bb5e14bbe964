/*
 * Gives a level screen whose hooks do the least. The win check reports false and the loss check
 * true. Board, HUD and failure setup do nothing. When ready, the revive page is queued on the
 * stage, and when the result shows, the win page opens after or in place of a win ad.
 */
package app.screen;

import actions.CallAction;

import app.core.AdManager;

import app.revive.ReviveStagePage;

import app.revive.WinStagePage;

import app.scene3.LayerGame;

import callback.ValueCallback;

import game.scene.BaseGameScene;

public abstract class AbstractLevelScreen extends BaseGameScene {

    public AbstractLevelScreen(LayerGame game) {
        super(game);
    }

    @Override
    protected boolean isWinCondition() {
        return false;
    }


    @Override
    protected boolean isLoseCondition() {
        return true;
    }


    @Override
    public void onLevelReady() {
        // Deferred through stage.runLater instead of opening the page inside this call.
        stage.runLater(new CallAction() {
            @Override
            public void invoke() {
                new ReviveStagePage().showNow();
            }
        });
    }

    @Override
    public void onResultShown() {
        // If showWinAd returns true, the win page is built in its callback and this method
        // returns; otherwise it is built here directly. The ad level passed is 0.
        if (AdManager.showWinAd(0, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean adShown) {
                WinStagePage winPage = new WinStagePage();
                winPage.bindLevel(gameState.gameContext);
                winPage.showNow();
            }
        })) {
            return;
        }
        WinStagePage winPage = new WinStagePage();
        winPage.bindLevel(gameState.gameContext);
        winPage.showNow();
    }

    @Override
    protected void prepareBoard() {
        // intentionally empty
    }

    @Override
    protected void initHud() {
        // intentionally empty
    }


    @Override
    protected void onFailed() {
        // intentionally empty
    }
}
