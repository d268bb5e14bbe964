/*
 * Plays levels through the game's own UI and controllers on a game started at level 2, behind the
 * level scene's identity check. The first test is ordered first, so it opens the level from Home
 * as it stands when the game starts; the other tests enter levels directly with enter() and don't
 * depend on each other's order. Each level is played inside one Player.on call, and Player.pass,
 * Level.shoot and Level.aimAt move its frames and shots. The checks read the chain in lanes[0],
 * the goal items, the wallet and AdType counts, and the play state.
 */
package game.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ball.BallChain;
import app.ball.BallGenerator;
import app.ball.PlayController;
import app.core.LevelManager;
import app.dialogs.BuyBoosterDialog;
import app.level.BallColor;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.scene.ScreenManager;
import app.revive.WinStagePage;
import app.scene3.MainStageScreen;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import exec.WalletUtils;
import game.guide.ItemButton;
import game.spawn.CustomBallSequence;
import item2.AdType;
import level.collect.LevelCollectItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import state.PlayState;
import testutil.Level;
import testutil.Player;

/**
 * Play from Home as a player would, by taps on the stage: the level start dialog, its boosters,
 * the level scene, shots, the props bar and each goal mode's win. The game starts as on a later
 * start; the level scene's identity check stays in force and ends nothing here only because this
 * try's Gdx.app ignores exit(), as ../shared/play-try does. A level is played within one step of
 * the game's thread, its random numbers seeded as it starts, so each run plays the same shots.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayLevelTest {
    @BeforeAll
    static void start() throws Exception {
        // One game for the whole class, started at level 2.
        Player.startAt(2);
        Player.on(Player::behindIdentityCheck);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    static BaseGameScene enter(int levelId) throws ReflectiveOperationException {
        // Enters the level scene straight from the level's config, without the start dialog.
        return Level.enter(LevelManager.getLevelConfig(levelId));
    }

    @Test
    @Order(1) // from Home as the game starts
    void homeLevelButtonOpensTheCurrentLevelAndItsWinSavesTheNextOne() throws Exception {
        // The current level and the star count are read before playing, to compare against after
        // the win.
        int current = Player.on(LevelManager::getCurrentLevelValue);
        int stars = Player.on(AdType.Star::getCount);
        Player.tapWhenReady(Player.on(() -> ScreenManager.getTopScreen().findActor("btnLevel")));
        LevelStartDialog dialog = Player.opened(LevelStartDialog.class);
        // The dialog's title names the current level.
        assertEquals("Level " + current, Player.on(() -> ((ShadowLabel) dialog.findActor("lbTitle")).getText().toString()));
        BaseGameScene scene = Player.on(() -> {
            BaseGameScene played = Level.play(dialog);
            // The scene is playing the level that was current.
            assertEquals(current, played.gameState.gameContext.levelId);
            Level.playToEnd();
            return played;
        });
        // The chains cleared: the win page, with the next level and the star saved.
        assertTrue(Player.on(() -> scene.gameOverTriggered));
        WinStagePage win = Player.opened(WinStagePage.class);
        // The win saves the next level as current and adds one star.
        assertEquals(current + 1, (int) Player.on(LevelManager::getCurrentLevelValue));
        assertEquals(stars + 1, (int) Player.on(AdType.Star::getCount));
        // Back on Home, its level button and star box show them.
        Player.tapWhenReady(Player.on(() -> win.findActor("close-anniu")));
        // Waits until Home is back on top and its level label shows the next level.
        Player.until("the next level on Home's level button", () -> ScreenManager.getTopScreen() instanceof MainStageScreen
                && ((ShadowLabel) ScreenManager.getTopScreen().findActor("lbLevelNumNormal")).getText().toString()
                        .equals("Level " + (current + 1)));
        Group starBox = Player.on(() -> ScreenManager.getTopScreen().findActor("page_box_starBox"));
        // Only the start of the count label is compared, so text after the number doesn't matter.
        assertTrue(Player.on(() -> ((ShadowLabel) starBox.findActor("lbCount")).getText().toString())
                .startsWith(String.valueOf(stars + 1)));
    }

    @Test
    void startDialogShowsTheGoalAndABoosterBoughtWithCoinsJoinsTheChain() throws Exception {
        LevelStartDialog dialog = Player.on(() -> {
            // Fixed coins and no bomb ball, so the buy dialog opens and its cost can be read off
            // the wallet.
            WalletUtils.setCoin(1000);
            AdType.GSProp2.setCount(0);
            LevelStartDialog shown = new LevelStartDialog(LevelManager.getLevelConfig(3));
            shown.showNow();
            Player.pass(1);
            assertTrue(shown.findActor("targetBoxCollect").isVisible());
            // Level 3's start dialog shows the collect goal and three booster slots.
            assertEquals(3, ((Group) shown.findActor("boosterBox")).getChildren().size);
            return shown;
        });
        // The slot at index 1 is the bomb.
        Actor bomb = ((Group) dialog.findActor("boosterBox")).getChild(1);
        // No bomb ball yet: a tap opens the buy dialog, whose buy button pays in coins.
        Player.tapWhenReady(bomb);
        BuyBoosterDialog buy = Player.opened(BuyBoosterDialog.class);
        Player.tapWhenReady(Player.on(() -> buy.findActor("btnBuy")));
        // 1000 coins drop to 500 and the count goes from 0 to 3: one buy costs 500 coins and gives
        // three.
        assertEquals(500, (int) Player.on(WalletUtils::getCoins));
        assertEquals(3, (int) Player.on(AdType.GSProp2::getCount));
        Player.tapWhenReady(Player.on(() -> buy.findActor("btnClose")));
        // The dialog counts as closed once it is off the stage.
        Player.until("the buy dialog closed", () -> buy.getStage() == null);
        // Tapped again now that balls are owned, which selects the booster for the start.
        Player.tapWhenReady(bomb);
        Player.on(() -> {
            BaseGameScene scene = Level.play(dialog);
            // Starting the level uses one of the three.
            assertEquals(2, AdType.GSProp2.getCount());
            boolean found = false;
            // Found if any ball in the first lane's chain has type ballKindIce.
            for (RalsaTix ball : scene.gameState.lanes[0].getChain()) found |= ball.getBallType() == BallConstants.ballKindIce;
            assertTrue(found, "the bomb ball is in the chain");
            return null;
        });
    }

    @Test
    void aShotMakingThreeOfAColourClearsThemAndMovesTheGoalCounter() throws Exception {
        Player.on(() -> {
            BaseGameScene scene = enter(3);
            // The first collect goal sets the colour the shots must match.
            LevelCollectItem goal = scene.gameState.levelView.getCollectItems().get(0);
            PlayController play = scene.gameState.levelView;
            // A tap on the cannon swaps its ball with the next one.
            RalsaTix first = play.ballGroup.getCurrentBall();
            RalsaTix next = play.ballGroup.getNextBall();
            // A tap on the ball group swaps the current and next balls.
            assertTrue(Player.tap(play.ballGroup));
            assertSame(next, play.ballGroup.getCurrentBall());
            assertSame(first, play.ballGroup.getNextBall());
            // Up to 600 steps of 0.1 s; each either shoots to cycle the cannon or tries one aimed
            // shot.
            for (float t = 0; t < 60; t += 0.1f) {
                RalsaTix current = play.ballGroup.getCurrentBall();
                RalsaTix pair = null;
                // An aimed shot is tried only when the controller takes touches, nothing is in
                // flight, and the cannon holds a goal-coloured ball.
                if (play.canAcceptTouch() && play.sprites.size == 0 && current != null && current.getBallType() == goal.targetId) {
                    for (RalsaTix ball : scene.gameState.lanes[0].getChain()) {
                        // A hittable goal-coloured ball whose next ball has the same colour, with
                        // countChain() of 2: a pair that the shot makes three. The loop doesn't
                        // stop at the first match, so the last such pair is used.
                        if (ball.isHittable() && ball.getBallType() == goal.targetId && ball.nextBall != null
                                && ball.nextBall.getBallType() == goal.targetId && ball.countChain() == 2) {
                            pair = ball;
                        }
                    }
                }
                if (pair == null) {
                    // No pair or no goal ball: fire anyway and try again 0.1 s later.
                    Level.shoot();
                    Player.pass(0.1f);
                    continue;
                }
                // Progress before the shot, to count the three it should add.
                int progress = goal.getProgress();
                RalsaTix second = pair.nextBall;
                Vector2 cannon = Level.centre(play.ballGroup);
                // Unit vector from the cannon's centre to the pair's centre.
                Vector2 aim = Level.centre(pair).sub(cannon).nor();
                RalsaTix shot = play.ballGroup.getCurrentBall();
                Level.aimAt(pair);
                Player.pass(1 / 30f);
                // On screen the ball flies from the cannon to where the player tapped.
                Vector2 flight = Level.centre(shot).sub(cannon);
                // One frame in, the ball is still within 200 of the cannon.
                assertTrue(flight.len() < 200, "the shot leaves from the cannon");
                // The cross product with the unit aim is the ball's distance off the aim line; up
                // to 16 is allowed.
                assertEquals(0, flight.crs(aim), 16, "the shot flies along the aim");
                Player.pass(1);
                Array<RalsaTix> chain = scene.gameState.lanes[0].getChain();
                // All three must have left the chain before the goal is judged; otherwise the loop
                // tries another shot.
                if (!chain.contains(pair, true) && !chain.contains(second, true) && !chain.contains(shot, true)) {
                    // The min allows for a goal near its target: with target 10 and progress 9,
                    // reaching 10 is enough.
                    assertTrue(goal.getProgress() >= Math.min(goal.target, progress + 3), "the three count for the goal");
                    // Gives the shown count up to 5 s to catch up with progress.
                    for (int k = 0; k < 50 && goal.getCollected() < goal.getProgress(); k++) Player.pass(0.1f);
                    assertEquals(goal.getProgress(), goal.getCollected(), "the goal counter shows them");
                    return null;
                }
            }
            throw new AssertionError("no shot made three of the goal's colour");
        });
    }

    @Test
    void aBallPulledBackBehindTheStartRollsInAgain() throws Exception {
        Player.on(() -> {
            Array<RalsaTix> chain = enter(1).gameState.lanes[0].getChain();
            // A pull-back leaves the chain's last ball behind the road's start: it goes back to the supply.
            RalsaTix last = chain.peek();
            // Roll progress of -1 puts the last ball behind the road's start.
            last.setRollProgress(-1);
            Player.pass(2);
            // Two seconds later it is back in the chain, visible and not dying.
            assertTrue(chain.contains(last, true) && !last.isDying() && last.isVisible(), "it rolls in again");
            return null;
        });
    }

    @Test
    void aLoopOfAnyColourButPurpleStillGivesABallWhenOnlyPurpleIsAllowed() throws Exception {
        Player.on(() -> {
            // With every colour but purple excluded, a looping "0" (any colour but purple) falls back
            // to the generator's own choice.
            BallGenerator generator = enter(1).gameState.generator;
            int excluded = generator.levelConfig.excludedColors;
            // Every bit except purple's is set, so purple is the only colour allowed.
            generator.levelConfig.excludedColors = ~BallColor.Purple.value;
            try {
                // A looping "0" sequence must still give a ball when its colours are all excluded.
                assertNotNull(new CustomBallSequence("0", true).nextBall(generator));
            } finally {
                // Restored even when the assertion fails, so later play sees the level's own
                // exclusions.
                generator.levelConfig.excludedColors = excluded;
            }
            return null;
        });
    }

    @Test
    void eachPropOfTheBarDoesItsEffect() throws Exception {
        Player.on(() -> {
            BaseGameScene scene = enter(1);
            PlayController play = scene.gameState.levelView;
            ItemButton[] bar = scene.getEffectLayer().getCards();
            // The bar's first four props, one at a time.
            for (int i = 0; i < 4; i++) {
                AdType prop = bar[i].itemType;
                // One of the prop is given and the button's count refreshed, so that one is all
                // there is to use.
                prop.addCount(1);
                bar[i].refreshCount();
                // Waits up to 10 s until the controller allows a skill.
                for (int k = 0; k < 100 && !play.canUseSkill(); k++) Player.pass(0.1f);
                int cleared = scene.gameState.levelFlow.clearBallCount;
                // Retries the tap for up to 10 s until the button takes it.
                for (int k = 0; k < 100 && !Player.tap(bar[i]); k++) Player.pass(0.1f);
                if (prop == AdType.IGProp4) {
                    // The missile goes where the play area is tapped next.
                    Player.tapAt(Level.centre(Level.nearest()));
                } else if (prop != AdType.IGProp1) {
                    // TNT and the arrows load the cannon, which fires them at the chain.
                    for (int k = 0; k < 60 && play.ballGroup.hasNoProjectile(); k++) Player.pass(0.1f);
                    // The prop is now in the cannon.
                    assertFalse(play.ballGroup.hasNoProjectile(), prop + " is in the cannon");
                    // Up to ten aims at the nearest ball, 0.5 s apart, until the cannon is empty.
                    for (int k = 0; k < 10 && !play.ballGroup.hasNoProjectile(); k++) {
                        Level.aimAt(Level.nearest());
                        Player.pass(0.5f);
                    }
                }
                Player.pass(3);
                // A count of 0 proves the one given was used, and the cleared count must have
                // grown.
                assertEquals(0, prop.getCount(), prop + " was used");
                assertTrue(scene.gameState.levelFlow.clearBallCount > cleared, prop + " cleared balls");
            }
            return null;
        });
    }

    @Test
    void eachGoalModeReachesItsWinFromItsRule() throws Exception {
        // Level 1's mode (clear the chains) is won from Home above.
        for (int levelId : new int[] {3, 4, 5, 6, 7}) {
            Player.on(() -> {
                // Back to Home first, so each level starts from the same screen.
                ScreenManager.showScreen(MainStageScreen.class);
                BaseGameScene won = enter(levelId);
                Level.playToEnd();
                // The switch below picks each mode's check by the config's targetScore.
                int mode = won.gameState.levelConfig.targetScore;
                PlayController play = won.gameState.levelView;
                assertTrue(won.gameOverTriggered, "level " + levelId + " (mode " + mode + ") ended");
                // Either of the two win states counts.
                assertTrue(play.getPlayState() == PlayState.GameWinShowWin || play.getPlayState() == PlayState.GameWinWait,
                        "level " + levelId + " was won");
                // Modes 1 and 4 need every collect goal met, 2 and 5 need the time used up, 3
                // needs the time used up and the chains empty, and any other mode needs every
                // lane's chain empty.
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
                // After the win, a dialog sits on top of the screen.
                assertNotNull(ScreenManager.getTopScreen().getTopDialog(), "the result follows");
                return null;
            });
        }
    }
}
