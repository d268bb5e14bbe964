/*
 * Follows level 2's guide on a game started with Player::sawGuides and behind the level scene's
 * identity check. The booster test opens the level from Home's button, plays it, and uses follow()
 * twice: the first tap is the booster step, checked through gProp3Uses, and the second is the
 * charger step, after which guideStep reads 2. The reload test checks that
 * LevelManager.reloadLevels keeps the guide's step count and the current stage's card count. Every
 * read of game state goes through Player.on, and both tests share the one game that start() opens
 * and stop() quits.
 */
package game.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.core.LevelManager;
import app.core.LevelProgress;
import app.scene.ScreenManager;
import app.ui.dialog.LevelStartDialog;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.Level;
import testutil.Player;

/**
 * Level 2's guide, followed as its hand shows and at once by a player who has not seen it: the
 * booster step's tap uses the booster under the hand, and the charger step follows and ends the
 * guide. Behind the level scene's identity check, as PlayLevelTest.
 */
class LevelGuideTest {
    @BeforeAll
    static void start() throws Exception {
        // One game serves the whole class: it starts at level 2 with Player::sawGuides applied.
        Player.start(2, Player::sawGuides);
        // Runs on the game thread, before any test.
        Player.on(Player::behindIdentityCheck);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    void theBoosterStepUsesTheBoosterUnderItsHand() throws Exception {
        Player.tapWhenReady(Player.on(() -> ScreenManager.getTopScreen().findActor("btnLevel")));
        LevelStartDialog dialog = Player.opened(LevelStartDialog.class);
        // Level play and both guide steps run inside one Player.on call; frames advance only
        // through the Player.pass calls in follow().
        Player.on(() -> {
            Level.play(dialog);
            follow();
            // Exactly one use of the booster under the hand.
            assertEquals(1, LevelProgress.getCurrentLevel().levelFlow.gProp3Uses, "the booster under the hand was used");
            follow();
            // After the second step the guide's step index is 2.
            assertEquals(2, LevelProgress.getCurrentLevel().guideStep, "the charger step followed and ended the guide");
            return dialog;
        });
    }

    @Test
    void reloadingTheLevelsKeepsEachGuidesStepsAndEachStagesBuilds() throws Exception {
        // The loading layer reloads the levels on each reset.
        int steps = Player.on(() -> LevelManager.getGuideSet(2).guideSteps.size);
        // Both counts are read before the reload so they can be compared with the counts after it.
        int builds = Player.on(() -> LevelManager.getCurrentStage().cards.size);
        Player.on(LevelManager::reloadLevels);
        assertEquals(steps, (int) Player.on(() -> LevelManager.getGuideSet(2).guideSteps.size));
        assertEquals(builds, (int) Player.on(() -> LevelManager.getCurrentStage().cards.size));
    }

    /** Taps the shown step's highlight as soon as it takes the tap, then lets the step end. */
    static void follow() {
        // Up to 100 tries at 0.1 s, about 10 s; if no tap is taken the loop just ends and the
        // caller's assertion fails.
        for (int i = 0; i < 100; i++) {
            // Looked up on the HUD on each try, since the guide layer may appear only after some
            // frames.
            GuideLayer guide = Player.find(LevelProgress.getLevelGame().getHud(), GuideLayer.class);
            if (guide != null && Player.tap(guide.root)) break;
            Player.pass(0.1f);
        }
        // A second for the step to finish after its tap.
        Player.pass(1);
    }
}
