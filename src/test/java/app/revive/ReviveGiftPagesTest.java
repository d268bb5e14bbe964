/*
 * Starts one game past level 50 against a GameServerStub whose data holds a battle pass and a
 * travel gift, then loses level 6 with 100 coins to reach the revive page. The order in start()
 * matters: the server runs first, the player is placed, the identity check is passed on the game
 * thread, and the app is resumed so the activities loaded earlier get applied. The test counts the
 * page dots, draws a frame, and taps the revive button, which opens the shop instead of spending
 * coins.
 */
package app.revive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.core.LevelManager;
import app.lorvidor.LorviDorManager;
import app.meltenix.MelteNixSave;
import core.App;
import exec.WalletUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import server.GameServerStub;
import testutil.Level;
import testutil.Player;
import ui.shop.ShopMainPage;

/**
 * The revive page of a player whose battle pass (not premium) and travel gift the server stand-in serves: its two
 * gift pages under their page dots, and the coin revive that the coins don't cover.
 */
class ReviveGiftPagesTest {
    static GameServerStub server;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in's data, with its battle pass and travel gift among its activities.
        server = Player.serve(data -> { });
        // Past level 50 the paid revive page comes from the first revive on.
        Player.startAt(50);
        Player.on(Player::behindIdentityCheck);
        // The activities the server sent during loading are taken up when the host resumes the app.
        Player.resumeAfterHomeSequence();
        // Both values are set some time after the resume, so setup polls until they exist;
        // otherwise the test could open a revive page with no gifts on it.
        Player.until("the pass and the travel gift", () -> LorviDorManager.getInstance().getPass() != null
                && MelteNixSave.getInstance().getActivity() != null);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
        server.stop();
    }

    @Test
    void twoGiftPagesShowTheirDotsAndTooFewCoinsOpenTheShop() throws Exception {
        Player.on(() -> WalletUtils.setCoin(100));
        Player.on(() -> {
            Level.enter(LevelManager.getLevelConfig(6));
            Level.lose();
            return null;
        });
        ReviveStagePage page = Player.opened(ReviveStagePage.class);

        // One dot a gift page, drawn with the page.
        assertEquals(2, (int) Player.on(() -> page.rewardPager.getChildren().size));
        // One frame is rendered before the tap, so the page has been drawn at least once.
        Player.on(() -> App.instance.render());

        Player.tapWhenReady(Player.on(() -> page.findActor("BtnRevive")));
        Player.opened(ShopMainPage.class);
        // The coins stay at 100: a coin revive they can't pay for opens the shop and takes
        // nothing.
        assertEquals(100, (int) Player.on(WalletUtils::getCoins));
    }
}
