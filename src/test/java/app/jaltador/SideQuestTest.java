/*
 * Checks the side quest on one game started past level 20, with the tests run in a set order.
 * First a reopen is tried with one coin too few, which must leave the coins and the quest's
 * inactive state as they were. Then the quest's play button and the level start dialog's enter
 * side level 1, a forced game over wins it, and the quest must move to level 2. Both tests share
 * that game, so the coin check runs while the quest is still at its first level.
 */
package app.jaltador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.core.LevelProgress;
import app.events.EventManager;
import app.mimedex.AreaBox;
import app.scene.ScreenManager;
import app.scene2.MainScene;
import app.scene3.MainStageScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import exec.WalletUtils;
import jaltador.JaltaDorDialog;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import testutil.Player;

/**
 * The side quest's play button starts its current level; winning that level moves the quest to the next one. On the
 * areas tab, its closed area reopens only for its cost in coins.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SideQuestTest {
    /**
     * One game is started for both tests, and Player::behindIdentityCheck is run through Player.on
     * before either of them.
     */
    @BeforeAll
    static void start() throws Exception {
        // past the level that opens the side quest (events.txt)
        Player.startAt(20);
        Player.on(Player::behindIdentityCheck);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    @Order(2)
    void aWonSideLevelMovesTheQuestOn() throws Exception {
        // The quest must begin at its first level before anything is played.
        assertEquals(1, (int) Player.on(() -> EventManager.getPanel().getCurrentLevel()));

        // The quest's play button, then the level start dialog's, enter side level 1.
        Player.on(() -> {
            // The quest dialog is built and shown directly here rather than reached by tapping
            // Home.
            JaltaDorDialog quest = new JaltaDorDialog();
            quest.showNow();
            Player.pass(1);
            Player.tap(quest.findActor("btnPlay"));
            Player.pass(1);
            // The level start dialog is expected to be the top dialog after the quest's play tap,
            // and its own btnPlay enters the level.
            Player.tap(ScreenManager.getTopScreen().getTopDialog().findActor("btnPlay"));
            Player.pass(1);
        });
        // A MainScene as the current level's scene shows the side level is now being played.
        assertInstanceOf(MainScene.class, Player.on(() -> LevelProgress.getCurrentLevel().getScene()));

        // Its goal met, the level runs its win to the end.
        Player.on(() -> {
            // The end of play is forced instead of playing shots; eight seconds let the win run
            // through before the quest's level is read.
            LevelProgress.getCurrentLevel().getScene().triggerGameOver();
            Player.pass(8);
        });
        assertEquals(2, (int) Player.on(() -> EventManager.getPanel().getCurrentLevel()));
    }

    @Test
    @Order(1)
    void aClosedAreaDoesNotReopenForTooFewCoins() throws Exception {
        // Waits for Home to settle, so the tab switch and the taps that follow land on a ready
        // screen.
        Player.until("Home", Player::homeSettled);
        // One coin short of the area's reopening cost, on the areas tab.
        int coins = Player.on(() -> {
            // One coin below unlockCost, so a reopen that costs unlockCost cannot be paid; a cost
            // of 500 leaves 499.
            WalletUtils.setCoin(EventManager.getPanel().config.unlockCost - 1);
            MainStageScreen.getInstance().selectTab3();
            Player.pass(1);
            // The balance is read back after it is set, so the later check compares with what the
            // wallet actually holds.
            return WalletUtils.getCoins();
        });
        // The side quest's area, closed, shows its reopen button.
        Actor reopen = Player.on(() -> Player.find(MainStageScreen.getInstance(), AreaBox.class,
                box -> box.findActor("btnReopen").isVisible()).findActor("btnReopen"));
        Player.tapWhenReady(reopen);
        // The coins and the closed area stay as they were.
        assertEquals(coins, (int) Player.on(WalletUtils::getCoins));
        // The quest must still be inactive, showing the unpaid reopen did not reopen the area.
        assertFalse(Player.on(() -> EventManager.getPanel().isActive()));
    }
}
