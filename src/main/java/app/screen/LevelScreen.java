/*
 * Runs one playable level on top of BaseGameScene. It picks stage data by level type, sets up
 * scripted guide props for main levels 6 and 8, and handles how a level ends. On a win, onSkillEnd
 * grants stars and coins into the level session, moves main-level progress on and reports ranks,
 * and onResultShown opens the win page, maybe after an ad. On a loss, setPaused records it and
 * onExitScene opens the lose dialog, maybe after an ad. Most state is the inherited gameState plus
 * static managers such as LevelProgress and LevelManager.
 */
package app.screen;

import actions.CallAction;

import app.torravan.BallConfigParser;

import app.ball.PropSlots;

import app.ball.RewardCounter;

import app.caltaria.CaltaRiaTempDataManager;

import app.analytics.AnalyticsHelper;

import app.callbacks.CallOnceHideDoneTask;

import app.champion.ChampionPage;

import app.core.AdManager;

import app.core.LevelManager;

import app.core.LevelProgress;

import app.debug.Log;

import app.dalrelor.DalreLorRankSave;

import app.guide.GuideConfig;

import app.guide.GuideSettings;

import app.dordanix.LevelEndVideoManager;

import app.level.LevelInfo;

import app.level.LevelType;

import app.model.RewardEntry;

import app.model.UploadTag;

import app.net.NetManager;

import app.norlerex.NorleRexModule;

import app.revive.CoinDoubleDialog;

import app.revive.LoseDialog;

import app.revive.ReviveStagePage;

import app.revive.WinStagePage;

import app.ralsatix.RalsaTix;

import app.scene3.LayerGame;

import app.store.GameSettings;

import app.store.StoreRegistry;

import callback.ValueCallback;

import champion.ChampionActivity;

import difficulty.DifficultyController;

import com.badlogic.gdx.scenes.scene2d.Action;
import game.guide.TopGroup;

import exec.WalletUtils;

import game.scene.BaseGameScene;

import game.util.GameUtil;

import item2.ActivityIcon;

import item2.AdType;

import dorrelia.DorreLia;

import level.collect.LevelCollectItem;

import ui.layer.BaseDialog;

public class LevelScreen extends BaseGameScene {

    /** The top HUD, which holds the level's collect targets. */
    public TopGroup getCollectBar() {
        return this.frontLayer;
    }

    public LevelScreen(LayerGame game) {
        super(game);
    }

    /**
     * The level only finishes once the coin-double dialog has been hidden.
     */
    private void startBonusFlow() {
        CoinDoubleDialog bonusDialog = new CoinDoubleDialog();
        bonusDialog.showNow();
        bonusDialog.addEvent(new CallOnceHideDoneTask() {

            @Override
            public void onHideDone(BaseDialog dialog) {
                // advanceLevel calls the base finishLevel directly, skipping the override so this
                // dialog is not opened again.
                LevelScreen.this.advanceLevel();
            }
        });
    }


    @Override
    protected RewardEntry createLevelConfig() {
        // Champion levels load their stage from ChampionPage; all other types use LevelManager's
        // current stage.
        if (gameState.gameContext.getType() == LevelType.Champion) {
            return ChampionPage.loadStage();
        }
        return LevelManager.getCurrentStage();
    }

    protected void setupGuideLevelSix() {
        PropSlots slots = LevelProgress.getPropSlots();
        // If GSProp2 is usable it is reset, marked as used, and preset as the only skill prop at
        // reward and selected index 23; otherwise the guide is cleared and the level runs without
        // it.
        if (slots.canUse(AdType.GSProp2)) {
            slots.resetProp(AdType.GSProp2);
            gameState.levelFlow.gsProp2Uses = true;
            skillProps = new AdType[]{AdType.GSProp2};
            rewardIndices = new int[]{23};
            selectedIndices = new int[]{23};
        } else {
            gameState.guideSequence = null;
        }
    }

    protected void setupGuideLevelEight() {
        PropSlots slots = LevelProgress.getPropSlots();
        // Both props must be usable; if either is not, the guide is dropped and no prop is preset.
        if (!slots.canUse(AdType.GSProp1) || !slots.canUse(AdType.GSProp2)) {
            gameState.guideSequence = null;
            return;
        }
        slots.resetProp(AdType.GSProp1);
        gameState.levelFlow.gsProp1Uses = true;
        slots.resetProp(AdType.GSProp2);
        gameState.levelFlow.gsProp2Uses = true;
        skillProps = new AdType[]{AdType.GSProp1, AdType.GSProp2};
        rewardIndices = new int[]{13, 14};
        selectedIndices = new int[]{13, 14};
        // Callbacks line up with skillProps: only GSProp1 gets one, which re-runs a ball's
        // pullAction and sets offset 90 when that action exists.
        skillCallbacks = new ValueCallback[]{new ValueCallback<RalsaTix>() {
            @Override
            public void onResult(RalsaTix ball) {
                Action action = ball.pullAction;
                if (action != null) {
                    ball.addAction(action);
                    ball.setOffset(90.0F, false);
                }
            }
        }, null};
    }

    public void advanceLevel() {
        super.finishLevel();
    }

    @Override
    protected boolean isWinCondition() {
        // Win and loss checks return the same flag, so both are true on bonus levels and both
        // false elsewhere.
        return gameState.gameContext.isBonusLevel();
    }


    @Override
    protected boolean isLoseCondition() {
        return gameState.gameContext.isBonusLevel();
    }

    @Override
    public void setPaused(boolean revive) {
        // Ad counts and the win count are always reset, but the loss counter only moves when
        // revive is false, so a revive is not counted as another loss.
        AdType.resetAll();
        LevelProgress.resetWinCount();
        if (!revive) {
            LevelProgress.updateLoseCounter();
        }
        LevelInfo info = gameState.gameContext;
        // Read after the counter update, so the difficulty controller sees this loss.
        int loseCount = LevelProgress.getLoseCount(info);
        DifficultyController.onLevelEnd(info, false, loseCount);

        boolean isMainLevel=gameState.gameContext.getType()==LevelType.MainLevel;
        boolean isChampion=gameState.gameContext.getType()==LevelType.Champion;
        if (isMainLevel){
            CaltaRiaTempDataManager.getInstance().tryCommit();
            UploadTag.reportMainLevelLose(true,
                    LevelProgress.getLoseCount(LevelProgress.getCurrentLevel().gameContext));
        }
        // The champion activity is fetched only on champion levels; a null activity skips the
        // report.
        ChampionActivity championActivity = isChampion ? ChampionPage.getInstance().getChampionActivity() : null;
        if (championActivity != null){
            UploadTag.reportChampionLose(true,
                    LevelProgress.getLoseCount(LevelProgress.getCurrentLevel().gameContext),
                    championActivity.getActiveId());
        }
        if (isMainLevel||isChampion){
            DorreLia.getInstance().commit();
        }
        if (!revive) {
            // Progress sync is skipped on the revive path.
            LevelEndVideoManager.syncProgress();
        }
    }


    @Override
    public void onSkillEnd() {
        LevelProgress.paused = true;
        RewardCounter rewards = LevelProgress.getLevelSession();
        rewards.setEnabled(true);
        // Progress, coin top-up, star and rank steps below run only for main levels.
        boolean deferProgression = gameState.gameContext.getType() == LevelType.MainLevel;
        int currentLevelId = gameState.gameContext.levelId;

        boolean firstClearAdvance = false;
        if (deferProgression) {
            // The pointer moves only when the level just won is the current frontier: current 12,
            // win 12 gives 13 and a first clear; win 5 leaves 12.
            if (currentLevelId == LevelManager.getCurrentLevelValue()) {
                LevelManager.setCurrentLevel(currentLevelId + 1);
                firstClearAdvance = true;
            }

            GuideSettings.enabled = true;
            // One-time top-up on level 1: 500 coins become 2000 and the key is saved; at 2500
            // nothing happens and the key stays unset, so a later clear with fewer coins can still
            // top up.
            if (currentLevelId == 1 && !StoreRegistry.getDataStore().getBoolean("1Lv2kCoin", false) && WalletUtils.getCoin() < 2000) {
                WalletUtils.setCoin(2000);
                UploadTag.reportCoinLevel(1, 2000);
                StoreRegistry.getDataStore().putBoolean("1Lv2kCoin",true).flush();
            }
            rewards.add(ActivityIcon.Star, 1);
            AdType.Star.addCount(1);
            UploadTag.reportLevelWin();
            if (firstClearAdvance){
                UploadTag.reportSessionInfo();
            }
            NetManager.uploadPending = true;
            if (gameState.gameContext.getType() == LevelType.MainLevel) {
                NetManager.uploadMainLevelRank();
                NorleRexModule.getInstance().setRankValue(rewards.getCount(ActivityIcon.ActFly));
                DalreLorRankSave.getInstance().startNewRound();
                DorreLia.getInstance().save();
            }
        }
        // With targetScore 5, coins equal the progress of the first level item, which is cast to
        // LevelCollectItem; otherwise speedLevel coins are added when positive.
        if (gameState.levelConfig.targetScore == 5) {
            LevelCollectItem collectItem = (LevelCollectItem) gameState.levelView.getItems().get(0);
            int collected = collectItem.getProgress();
            rewards.add(ActivityIcon.Coin, collected);
            AdType.Coin.addCount(collected);
        } else {
            int coins = gameState.levelView.speedLevel;
            if (coins > 0) {
                rewards.add(ActivityIcon.Coin, coins);
                AdType.Coin.addCount(coins);
            }
        }
        if (gameState.gameContext.getType() == LevelType.Champion) {//用户闯关计数+1
            ChampionActivity championActivity = ChampionPage.getInstance().getChampionActivity();
            // Champion progress, rank reward and the pass total move only while the activity
            // exists and is open; progress is added by the level's tier.
            if (championActivity!=null&&championActivity.isOpen()) {
                UploadTag.reportChampionWin(gameState.gameContext, championActivity);
                championActivity.addProgress(ChampionPage.getLevelTier(gameState.gameContext));
                ChampionPage.claimRankReward();
                NorleRexModule.getInstance().setRankValue(rewards.getCount(ActivityIcon.ActFly));
                DalreLorRankSave.getInstance().startNewRound();
                DorreLia.getInstance().save();
                GameSettings.getPassChampionTotal().add(1).flush();
            }
        }
        Log.debug(":GameData", "游戏胜利level(" + gameState.gameContext.getType() + ")[", currentLevelId, "] 奖励:", LevelProgress.getLevelSession());
        if (firstClearAdvance) {
            // Counts a first-try win only on a first clear with no recorded losses.
            if (LevelProgress.getLoseCount(gameState.gameContext) < 1) {
                GameSettings.getPlvFirstTry().add(1).flush();
            }
        }
        LevelProgress.addWinCount();
        // The win count is added first, so the difficulty update sees it already increased.
        DifficultyController.onLevelEnd(gameState.gameContext, true, LevelProgress.getWinCount());
        Log.debug(":GameData", "游戏单局数据>>");
        Log.debug(":GameData", "  消除红球>>", gameState.levelFlow.redBallCount);
        Log.debug(":GameData", "  生成飞机>>", gameState.levelFlow.propFlyCount);
        AdManager.saveFreeReviveTime();
        AnalyticsHelper.reportLevel(currentLevelId);
        LevelEndVideoManager.syncProgress();
    }

    @Override
    public void onExitScene() {
        // Only main and champion levels try a lose ad; the && means showLoseAd is not called
        // otherwise. When it returns true the dialog is built in its callback.
        if ((gameState.gameContext.getType() == LevelType.MainLevel||gameState.gameContext.getType() == LevelType.Champion)
                && AdManager.showLoseAd(gameState.gameContext.levelId, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean adClicked) {
                LoseDialog loseDialog = new LoseDialog();
                loseDialog.setLevel(gameState.gameContext);
                loseDialog.showNow();
            }
        })) {
            return; }
        LoseDialog loseDialog = new LoseDialog();
        loseDialog.setLevel(gameState.gameContext);
        loseDialog.showNow();
    }

    @Override
    public void onLevelReady() {
        stage.runLater(new CallAction() {
            @Override
            public void invoke() {
                new ReviveStagePage().showNow();
            }
        });
    }

    @Override
    public void onResultShown() {
        // Champion levels pass level 0 to the ad check; main levels pass their level id.
        if (gameState.gameContext.getType() == LevelType.MainLevel||gameState.gameContext.getType() == LevelType.Champion) {
            LevelInfo info = gameState.gameContext;
            int adLevel=info.levelId;
            if (info.getType() == LevelType.Champion) {
                adLevel = 0;
            }
            if (AdManager.showWinAd(adLevel, new ValueCallback<Boolean>() {
                @Override
                public void onResult(Boolean adShown) {
                    WinStagePage winPage = new WinStagePage();
                    winPage.bindLevel(gameState.gameContext);
                    winPage.showNow();
                }
            })) {
                return;
            }
        }
        WinStagePage winPage = new WinStagePage();
        winPage.bindLevel(gameState.gameContext);
        winPage.showNow();
    }

    @Override
    protected void prepareBoard() {
        if (gameState.gameContext.getType() == LevelType.MainLevel) {
            int level = gameState.gameContext.levelId;
            // Scripted guide props exist only for main levels 6 and 8.
            if (level == 6) {
                setupGuideLevelSix();
            } else if (level == 8) {
                setupGuideLevelEight();
            }
        }
    }

    @Override
    protected void initHud() {
        LevelProgress.updateLevelTiming();
    }


    @Override
    protected void onFailed() {
        Log.debug(":GameData", "检测是否存在引导.");
        // Non-main levels return without touching guideSequence. Main levels always overwrite it,
        // with null when LevelManager has no guide for the level.
        if (gameState.gameContext.getType() != LevelType.MainLevel) {
            Log.debug(":GameData", "非主线关卡!不进行引导.");
            return;
        }
        GuideConfig guide = LevelManager.getGuideSet(gameState.gameContext.levelId);
        gameState.guideSequence = guide;
        Log.debug(":GameData", "获取关卡[" + gameState.gameContext.levelId + "] 引导配置[" + guide + "].");
        if (guide == null) {
            return;
        }
        // title feeds presetBalls and description feeds fallbackBalls; an empty string leaves the
        // earlier parser in place.
        if (!GameUtil.isEmptyString(guide.title)) {
            gameState.presetBalls = new BallConfigParser(guide.title);
        }
        if (!GameUtil.isEmptyString(guide.description)) {
            gameState.fallbackBalls = new BallConfigParser(guide.description);
        }
        Log.debug(":GameData", "引导配置初始化.");
        gameState.guideStep = 0;
    }

    @Override
    public void finishLevel() {
        // A bonus level with coins collected goes through the coin-double dialog only when a
        // reward ad is loaded; every other case finishes at once.
        if (gameState.gameContext.isBonusLevel()
                && LevelProgress.getLevelSession().getCount(ActivityIcon.Coin) > 0) {
            // 且奖励关 有广告播放件
            if (AdManager.isRewardLoaded()) {
                startBonusFlow();
                return;
            }
        }
        super.finishLevel();
    }



}
