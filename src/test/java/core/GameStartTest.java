/*
 * Launches the game with no setup, checks that the first screen is the LoadingLayer, and polls
 * until a MainStageScreen takes its place; stop() quits the game afterwards.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.scene.ScreenManager;
import app.scene3.LoadingLayer;
import app.scene3.MainStageScreen;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import testutil.Player;

/** The game class starts at the loading screen, which hands over to the main screen on a later start. */
class GameStartTest {
    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    void laterStartGoesFromLoadingToTheMainScreen() throws Exception {
        Player.launch(() -> { });
        assertInstanceOf(LoadingLayer.class, Player.on(ScreenManager::getTopScreen));
        Player.until("the main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
    }
}
