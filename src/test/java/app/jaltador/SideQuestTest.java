package app.jaltador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.core.LevelProgress;
import app.events.EventManager;
import app.scene.ScreenManager;
import app.scene2.MainScene;
import jaltador.JaltaDorDialog;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import testutil.Player;

/** The side quest's play button starts its current level; winning that level moves the quest to the next one. */
class SideQuestTest {
    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    void aWonSideLevelMovesTheQuestOn() throws Exception {
        // past the level that opens the side quest (events.txt)
        Player.startAt(20);
        Player.on(Player::behindIdentityCheck);
        assertEquals(1, (int) Player.on(() -> EventManager.getPanel().getCurrentLevel()));

        // The quest's play button, then the level start dialog's, enter side level 1.
        Player.on(() -> {
            JaltaDorDialog quest = new JaltaDorDialog();
            quest.showNow();
            Player.pass(1);
            Player.tap(quest.findActor("btnPlay"));
            Player.pass(1);
            Player.tap(ScreenManager.getTopScreen().getTopDialog().findActor("btnPlay"));
            Player.pass(1);
        });
        assertInstanceOf(MainScene.class, Player.on(() -> LevelProgress.getCurrentLevel().getScene()));

        // Its goal met, the level runs its win to the end.
        Player.on(() -> {
            LevelProgress.getCurrentLevel().getScene().triggerGameOver();
            Player.pass(8);
        });
        assertEquals(2, (int) Player.on(() -> EventManager.getPanel().getCurrentLevel()));
    }
}
