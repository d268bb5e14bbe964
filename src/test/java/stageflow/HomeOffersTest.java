/*
 * Drives one player session, started once for both tests, through the main screen's home sequence.
 * The tests must run in their declared order because each relies on state the earlier one left:
 * test 1 answers the rate-us prompt that opens at level 4. Test 2 then jumps to level 101, closes
 * the 100-levels reward without the ad, and checks the booster count and the claim flag. Finally
 * it makes one more pass to confirm that neither offer comes back.
 */
package stageflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.LevelManager;
import app.dialogs.RateUsDialog;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import item2.AdType;
import levelreward.LevelClaimStore;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import testutil.Player;
import ui.reward.Pass100LvRewardDialog;

/**
 * The home sequence's offers of the level reached: the rate-us prompt once its function is open (level 3 in
 * config/funcset.txt) until it is answered, the 100-levels reward once level 100 is passed until it is claimed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HomeOffersTest {
    @BeforeAll
    static void start() throws Exception {
        // A player at level 4 who has seen the tabs' guides and has not been asked to rate yet.
        Player.start(4, Player::sawTabGuides);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    @Order(1)
    void rateUsPromptOnceItsFunctionIsOpen() throws Exception {
        // The prompt is the one the home sequence opened for the level-4 player that start() set
        // up.
        RateUsDialog prompt = Player.opened(RateUsDialog.class);
        // Even the bad-rate answer counts as answered: the rate-us flag is set, and test 2's last
        // pass relies on it to keep the prompt away.
        Player.tapWhenReady(Player.on(() -> prompt.findActor("btnBadRate")));
        Player.until("the prompt closed", () -> prompt.getStage() == null);
        assertTrue(Player.on(() -> GameSettings.getRateUs().getBoolean()));
    }

    @Test
    @Order(2)
    void pass100RewardOnceLevel100IsPassed() throws Exception {
        // The count is read before the jump, so the check after closing measures only the reward's
        // single booster.
        int boosters = Player.on(AdType.GSProp1::getCount);
        Player.on(() -> {
            LevelManager.setCurrentLevel(101);
            ScreenManager.showScreen(MainStageScreen.class);
        });
        Pass100LvRewardDialog reward = Player.opened(Pass100LvRewardDialog.class);
        // closed without the ad: the single amounts
        Player.tapWhenReady(Player.on(() -> reward.findActor("btnClose")));
        Player.until("the reward closed", () -> reward.getStage() == null);
        assertEquals(boosters + 1, (int) Player.on(AdType.GSProp1::getCount));
        assertTrue(Player.on(() -> LevelClaimStore.isClaimed(100)));

        // The next pass runs to its end (where it takes up the win page's request for the next level) with neither
        // the reward nor the answered prompt.
        Player.on(() -> {
            // The flag is set as a win page would set it. The wait below ends only when the pass
            // clears it at its end, so an offer that opened and stayed would make the wait time
            // out.
            MainStageScreen.resumeRequested = true;
            ScreenManager.showScreen(MainStageScreen.class);
        });
        Player.until("the pass's end", () -> !MainStageScreen.resumeRequested);
    }
}
