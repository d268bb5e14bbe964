package game.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ball.BallChain;
import app.ball.PlayController;
import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.PaymentManager;
import app.dialogs.BuyBoosterDialog;
import app.prefs2.BoolPreference;
import app.prefs2.PrefsRegistry;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import core.App;
import desktop.DesktopPaymentPlatform;
import engine.GameTime;
import exec.WalletUtils;
import game.guide.ItemButton;
import game.manager.ModuleManager;
import item2.AdType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import level.collect.LevelCollectItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import state.PlayState;
import testutil.Headless;

/**
 * Play from Home as a player would, by taps on the stage: the level start dialog, its boosters,
 * the level scene, shots, the props bar and each goal mode's win. The game starts as on a later
 * start; the level scene's identity check stays in force and ends nothing here only because this
 * try's Gdx.app ignores exit(), as ../shared/play-try does.
 */
class PlayLevelTest {
    static Headless app;

    @BeforeAll
    static void start() throws Exception {
        // A fresh game in this JVM: no quit flag, modules or stores (server configs and all) left by
        // earlier tests.
        GameTime.stopped = false;
        ModuleManager.dispose();
        PrefsRegistry.clearCache();
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        app = new Headless(new App());
        app.call(() -> {
            new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
            return null;
        });
        for (int i = 0; i < 300 && !(app.call(ScreenManager::getTopScreen) instanceof MainStageScreen); i++) {
            Thread.sleep(100);
        }
        app.call(() -> {
            Application real = Gdx.app;
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                    (p, m, a) -> {
                        if (m.getName().equals("exit")) return null;
                        try {
                            return m.invoke(real, a);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            App.stage.getViewport().update(720, 1280, true);
            return null;
        });
    }

    @AfterAll
    static void stop() throws Exception {
        app.exit();
        GameTime.stopped = false;
    }

    static void run(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 30f) App.stage.act(1 / 30f);
    }

    static void tap(Actor a) {
        tapAt(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    static void tapAt(Vector2 at) {
        Vector2 v = App.stage.stageToScreenCoordinates(at);
        App.stage.touchDown((int) v.x, (int) v.y, 0, 0);
        App.stage.touchUp((int) v.x, (int) v.y, 0, 0);
    }

    static Vector2 centre(Actor a) {
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** Taps Play on a shown start dialog (past the booster guide the first time) and waits for the play. */
    static BaseGameScene play(LevelStartDialog dialog) {
        run(1);
        Actor guide = ScreenManager.getTopScreen().findActor("pageGuideGameStartProps");
        if (guide != null) tap(guide);
        tap(dialog.findActor("btnPlay"));
        assertInstanceOf(LayerGame.class, ScreenManager.getTopScreen());
        BaseGameScene scene = LevelProgress.getLevelGame();
        for (int i = 0; i < 300 && scene.gameState.levelView.getPlayState() != PlayState.GamePlay; i++) run(0.1f);
        assertEquals(PlayState.GamePlay, scene.gameState.levelView.getPlayState());
        return scene;
    }

    static BaseGameScene enter(int levelId) {
        LevelStartDialog dialog = new LevelStartDialog(LevelManager.getLevelConfig(levelId));
        dialog.showNow();
        return play(dialog);
    }

    /** Taps the play area in line with the cannon and the given ball. */
    static void aimAt(BaseGameScene scene, RalsaTix ball) {
        Vector2 cannon = centre(scene.gameState.levelView.ballGroup);
        tapAt(centre(ball).sub(cannon).nor().scl(150).add(cannon));
    }

    /** One shot at the nearest ball of the cannon ball's colour, best one beside another of it; else a swap. */
    static void shoot(BaseGameScene scene) {
        PlayController play = scene.gameState.levelView;
        if (!play.canAcceptTouch() || play.ballGroup.getCurrentBall() == null) return;
        int colour = play.ballGroup.getCurrentBall().getColorIndex();
        Vector2 cannon = centre(play.ballGroup);
        RalsaTix best = null;
        float bestScore = Float.MAX_VALUE;
        for (BallChain lane : scene.gameState.lanes) {
            for (int i = 0; i < lane.getChain().size; i++) {
                RalsaTix ball = lane.getChain().get(i);
                if (!ball.isHittable() || ball.getColorIndex() != colour) continue;
                boolean pair = (i > 0 && lane.getChain().get(i - 1).getColorIndex() == colour)
                        || (i + 1 < lane.getChain().size && lane.getChain().get(i + 1).getColorIndex() == colour);
                float score = centre(ball).dst(cannon) - (pair ? 2000 : 0);
                if (score < bestScore) {
                    bestScore = score;
                    best = ball;
                }
            }
        }
        if (best == null) tap(play.ballGroup);
        else aimAt(scene, best);
    }

    /** The chain ball nearest the cannon, on screen. */
    static RalsaTix nearest(BaseGameScene scene) {
        Vector2 cannon = centre(scene.gameState.levelView.ballGroup);
        RalsaTix best = null;
        for (RalsaTix ball : scene.gameState.lanes[0].getChain()) {
            if (ball.isHittable() && (best == null || centre(ball).dst(cannon) < centre(best).dst(cannon))) best = ball;
        }
        return best;
    }

    /** Plays until the level ends; false when the chain reached the hole first. */
    static boolean playToEnd(BaseGameScene scene) {
        for (float t = 0; t < 300 && !scene.gameOverTriggered; t += 0.1f) {
            if (scene.gameState.levelView.getPlayState() == PlayState.GameOverWaitRevive) return false;
            shoot(scene);
            run(0.1f);
        }
        run(6);
        return true;
    }

    @Test
    void homeLevelButtonOpensTheCurrentLevelAndItsWinAddsAStarAndTheNextLevel() throws Exception {
        int current = app.call(LevelManager::getCurrentLevelValue);
        int stars = app.call(AdType.Star::getAmount);
        boolean won = false;
        for (int attempt = 0; attempt < 5 && !won; attempt++) {
            won = app.call(() -> {
                // Back on Home, as after a level (a lost one is played again).
                ScreenManager.showScreen(MainStageScreen.class);
                run(1);
                tap(ScreenManager.getTopScreen().findActor("btnLevel"));
                LevelStartDialog dialog = (LevelStartDialog) ScreenManager.getTopScreen().getTopDialog();
                assertEquals("Level " + current, ((ShadowLabel) dialog.findActor("lbTitle")).getText().toString());
                BaseGameScene scene = play(dialog);
                assertEquals(current, scene.gameState.gameContext.levelId);
                return playToEnd(scene);
            });
            Thread.sleep(300); // a button takes one tap in a few frames
        }
        assertTrue(won, "level " + current + " was won");
        app.call(() -> {
            assertEquals(current + 1, LevelManager.getCurrentLevelValue());
            assertEquals(stars + 1, AdType.Star.getAmount());
            ScreenManager.showScreen(MainStageScreen.class);
            run(1);
            Group starBox = ScreenManager.getTopScreen().findActor("page_box_starBox");
            assertTrue(((ShadowLabel) starBox.findActor("lbCount")).getText().toString().startsWith(String.valueOf(stars + 1)));
            return null;
        });
    }

    @Test
    void startDialogShowsTheGoalAndABoosterBoughtWithCoinsJoinsTheChain() throws Exception {
        int before = AdType.GSProp2.getCount();
        LevelStartDialog dialog = app.call(() -> {
            WalletUtils.setCoin(1000);
            LevelStartDialog shown = new LevelStartDialog(LevelManager.getLevelConfig(3));
            shown.showNow();
            run(1);
            Actor guide = ScreenManager.getTopScreen().findActor("pageGuideGameStartProps");
            if (guide != null) tap(guide);
            assertTrue(shown.findActor("targetBoxCollect").isVisible());
            assertEquals(3, ((Group) shown.findActor("boosterBox")).getChildren().size);
            return shown;
        });
        Actor bomb = ((Group) dialog.findActor("boosterBox")).getChild(1);
        if (before == 0) {
            // No bomb ball yet: a tap opens the buy dialog, whose buy button pays in coins.
            BuyBoosterDialog buy = app.call(() -> {
                tap(bomb);
                run(1);
                return (BuyBoosterDialog) ScreenManager.getTopScreen().getTopDialog();
            });
            app.call(() -> {
                tap(buy.findActor("btnBuy"));
                assertEquals(500, WalletUtils.getCoins());
                assertEquals(3, AdType.GSProp2.getCount());
                tap(buy.findActor("btnClose"));
                run(2);
                return null;
            });
            before = 3;
        }
        Thread.sleep(300); // a button takes one tap in a few frames
        int bought = before;
        app.call(() -> {
            tap(bomb);
            BaseGameScene scene = play(dialog);
            assertEquals(bought - 1, AdType.GSProp2.getCount());
            boolean found = false;
            for (RalsaTix ball : scene.gameState.lanes[0].getChain()) found |= ball.getBallType() == BallConstants.ballKindIce;
            assertTrue(found, "the bomb ball is in the chain");
            return null;
        });
    }

    @Test
    void aShotMakingThreeOfAColourClearsThemAndMovesTheGoalCounter() throws Exception {
        app.call(() -> {
            BaseGameScene scene = enter(3);
            LevelCollectItem goal = scene.gameState.levelView.getCollectItems().get(0);
            PlayController play = scene.gameState.levelView;
            // A tap on the cannon swaps its ball with the next one.
            RalsaTix first = play.ballGroup.getCurrentBall();
            RalsaTix next = play.ballGroup.getNextBall();
            tap(play.ballGroup);
            assertSame(next, play.ballGroup.getCurrentBall());
            assertSame(first, play.ballGroup.getNextBall());
            for (float t = 0; t < 60; t += 0.1f) {
                RalsaTix current = play.ballGroup.getCurrentBall();
                RalsaTix pair = null;
                if (play.canAcceptTouch() && play.sprites.size == 0 && current != null && current.getBallType() == goal.targetId) {
                    for (RalsaTix ball : scene.gameState.lanes[0].getChain()) {
                        if (ball.isHittable() && ball.getBallType() == goal.targetId && ball.nextBall != null
                                && ball.nextBall.getBallType() == goal.targetId && ball.countChain() == 2) {
                            pair = ball;
                        }
                    }
                }
                if (pair == null) {
                    shoot(scene);
                    run(0.1f);
                    continue;
                }
                int progress = goal.getProgress();
                RalsaTix second = pair.nextBall;
                Vector2 cannon = centre(play.ballGroup);
                Vector2 aim = centre(pair).sub(cannon).nor();
                RalsaTix shot = play.ballGroup.getCurrentBall();
                aimAt(scene, pair);
                App.stage.act(1 / 30f);
                // On screen the ball flies from the cannon to where the player tapped.
                Vector2 flight = centre(shot).sub(cannon);
                assertTrue(flight.len() < 200, "the shot leaves from the cannon");
                assertEquals(0, flight.crs(aim), 16, "the shot flies along the aim");
                run(1);
                Array<RalsaTix> chain = scene.gameState.lanes[0].getChain();
                if (!chain.contains(pair, true) && !chain.contains(second, true) && !chain.contains(shot, true)) {
                    assertTrue(goal.getProgress() >= Math.min(goal.target, progress + 3), "the three count for the goal");
                    for (int k = 0; k < 50 && goal.getCollected() < goal.getProgress(); k++) run(0.1f);
                    assertEquals(goal.getProgress(), goal.getCollected(), "the goal counter shows them");
                    return null;
                }
            }
            throw new AssertionError("no shot made three of the goal's colour");
        });
    }

    @Test
    void eachPropOfTheBarDoesItsEffect() throws Exception {
        app.call(() -> {
            BaseGameScene scene = enter(1);
            PlayController play = scene.gameState.levelView;
            ItemButton[] bar = scene.getEffectLayer().getCards();
            for (int i = 0; i < 4; i++) {
                AdType prop = bar[i].itemType;
                prop.addCount(1);
                bar[i].refreshCount();
                for (int k = 0; k < 100 && !play.canUseSkill(); k++) run(0.1f);
                int cleared = scene.gameState.levelFlow.clearBallCount;
                tap(bar[i]);
                if (prop == AdType.IGProp4) {
                    // The missile goes where the play area is tapped next.
                    tapAt(centre(nearest(scene)));
                } else if (prop != AdType.IGProp1) {
                    // TNT and the arrows load the cannon, which fires them at the chain.
                    for (int k = 0; k < 60 && play.ballGroup.hasNoProjectile(); k++) run(0.1f);
                    assertFalse(play.ballGroup.hasNoProjectile(), prop + " is in the cannon");
                    for (int k = 0; k < 10 && !play.ballGroup.hasNoProjectile(); k++) {
                        aimAt(scene, nearest(scene));
                        run(0.5f);
                    }
                }
                run(3);
                assertEquals(0, prop.getCount(), prop + " was used");
                assertTrue(scene.gameState.levelFlow.clearBallCount > cleared, prop + " cleared balls");
            }
            return null;
        });
    }

    @Test
    void eachGoalModeReachesItsWinFromItsRule() throws Exception {
        for (int levelId : new int[] {1, 3, 4, 5, 6, 7}) {
            BaseGameScene scene = null;
            for (int attempt = 0; attempt < 5 && (scene == null || !scene.gameOverTriggered); attempt++) {
                // A chain that reaches the hole first is a loss: the level is played again from Home.
                scene = app.call(() -> {
                    ScreenManager.showScreen(MainStageScreen.class);
                    BaseGameScene played = enter(levelId);
                    playToEnd(played);
                    return played;
                });
            }
            BaseGameScene won = scene;
            app.call(() -> {
                int mode = won.gameState.levelConfig.targetScore;
                PlayController play = won.gameState.levelView;
                assertTrue(won.gameOverTriggered, "level " + levelId + " (mode " + mode + ") ended");
                assertTrue(play.getPlayState() == PlayState.GameWinShowWin || play.getPlayState() == PlayState.GameWinWait,
                        "level " + levelId + " was won");
                switch (mode) {
                    case 1:
                    case 4:
                        for (LevelCollectItem goal : play.getCollectItems()) assertTrue(goal.isSuccess());
                        break;
                    case 2:
                    case 5:
                        assertTrue(play.getTimeLeft() <= 0);
                        break;
                    case 3:
                        assertTrue(play.getTimeLeft() <= 0);
                        // fall through: the chains are cleared too
                    default:
                        for (BallChain lane : won.gameState.lanes) assertEquals(0, lane.getChain().size);
                }
                assertNotNull(ScreenManager.getTopScreen().getTopDialog(), "the result follows");
                return null;
            });
        }
    }
}
