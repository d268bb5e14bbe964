/*
 * Starts its own player at level 1 with the guides unseen, then puts the main screen at level 4
 * and waits for the rank guide. It checks that the guide is stored as shown, taps it to switch to
 * the rank tab, and dismisses the name prompt that follows. Then it runs one more full pass of the
 * main screen to confirm the guide stays away. shown() inspects only the top screen's direct
 * children, and only while that screen is the main screen, so it returns null during any other
 * screen.
 */
package stageflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.LevelManager;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.ui.dialog.EditNameDialog;
import app.ui3.GuideRankPage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import testutil.Player;

/**
 * A tab's first-visit guide on the main screen: the rank guide shows once the rank opens (level 4), is kept as
 * shown, leads to the rank tab on a tap and does not show again on the next pass.
 */
class TabGuideTest {
    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    /**
     * Null while another screen is on top or when no direct child has the type; actors nested
     * inside groups are not searched.
     */
    static <T extends Actor> T shown(Class<T> type) {
        if (!(ScreenManager.getTopScreen() instanceof MainStageScreen)) return null;
        for (Actor a : ScreenManager.getTopScreen().getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    @Test
    void aTabGuideShowsOnceAndIsKeptAsShown() throws Exception {
        // A player who has not seen the guides yet (the rate-us prompt of level 3 answered).
        Player.start(1, Player::rated);
        // Back on the main screen with level 4 reached, as after a won level.
        Player.on(() -> {
            LevelManager.setCurrentLevel(4);
            ScreenManager.showScreen(MainStageScreen.class);
        });
        Player.until("the rank guide", () -> shown(GuideRankPage.class) != null);
        // The flag is already set while the guide is on screen, before any tap, so the guide
        // counts as shown even if it is never tapped.
        assertTrue(Player.on(() -> StoreRegistry.getDataStore().getBoolean("TabGuide_1", false)));

        // A tap on the guide, once it takes taps, closes it and opens the rank tab.
        Player.tapWhenReady(Player.on(() -> shown(GuideRankPage.class)));
        // Tab index 1 is the rank tab the guide leads to.
        assertEquals(1, (int) Player.on(() -> MainStageScreen.getInstance().getCurrentTab()));
        assertNull(Player.on(() -> shown(GuideRankPage.class)));
        // The rank tab first asks for a name; it is left unset.
        EditNameDialog prompt = Player.opened(EditNameDialog.class);
        // Closed with false, so no name is saved and the test goes on with the name unset.
        Player.on(() -> prompt.close(false));

        // The next pass on the main screen runs to its end (where it takes up the win page's request for the next
        // level) without the rank guide.
        Player.on(() -> {
            // The flag is set as a win page would set it. The wait below passes only when the pass
            // reaches its end and clears it, so a guide that reopened and stayed would make the
            // wait time out.
            MainStageScreen.resumeRequested = true;
            ScreenManager.showScreen(MainStageScreen.class);
        });
        Player.until("the pass's end", () -> !MainStageScreen.resumeRequested);
        assertNull(Player.on(() -> shown(GuideRankPage.class)));
    }
}
