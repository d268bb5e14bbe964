/*
 * Runs NetManager against the server from Player.serve inside a minimal libGDX application whose
 * only work is a stage that acts each frame. The tests run by their Order and share state:
 * registration stores the uid that the rank tests look up, then configs, activities and the level
 * pack are requested, and the last test stops the server so its request fails. Most checks poll
 * with Player.until because replies arrive asynchronously, while rank boards are handed to a
 * CompletableFuture that the test waits on with a timeout.
 */
package app.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activity.RankBoard;
import activity2.ActivityManager;
import app.active.ActiveController;
import app.active.DialogHost;
import app.core.LevelManager;
import app.facebook.ResponseBase;
import app.store.GameSettings;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import game.manager.GameCache;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import server.GameServerStub;
import testutil.Player;

/** NetManager's session against the server stand-in: each request kind and what the game keeps of it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetManagerTest {
    /**
     * Shared by all tests; the last one stops it, so no test ordered after it can use the server.
     */
    static GameServerStub server;

    @BeforeAll
    static void start() throws Exception {
        // The handler given to serve does nothing with the data it receives.
        server = Player.serve(data -> { });
        Player.host(new ApplicationAdapter() {
            public void create() {
                // The stage is the only thing this host creates; it goes into GameCache.camera,
                // which render then advances.
                GameCache.camera = new Stage(new ExtendViewport(720, 1280));
            }

            public void render() {
                // Advances the stage by a fixed 1/30 second each frame, whatever the real frame
                // time.
                GameCache.camera.act(1 / 30f);
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops the server, then ends the game session.
        server.stop();
        Player.quit();
    }

    @Test
    @Order(1)
    void registerStoresTheNewUid() throws Exception {
        Player.on(NetManager::registerUser);
        // Waits until the uid has been stored locally, then checks that the server knows that uid.
        Player.until("the uid", GameSettings::hasAutoId);
        int uid = Player.on(() -> GameSettings.getAutoId().get());
        assertNotNull(server.getUser(uid));
    }

    @Test
    @Order(2)
    void configsAreAppliedAndKept() throws Exception {
        Player.on(NetManager::requestConfigs);
        // FADHIDELV reads as 8 only once the configs are applied, since -1 is the fallback while
        // the key is absent.
        Player.until("the configs", () -> NetManager.getNetInt("FADHIDELV", -1) == 8);
        // The string value must come through exactly as sent, separators included.
        assertEquals("1,0,G_100;2,1,G_300;3,2,G_600", Player.on(() -> NetManager.getNetString("jaltaFen2")));
    }

    @Test
    @Order(3)
    void theServersActivityReachesItsHost() throws Exception {
        Player.on(NetManager::requestActives);
        Player.until("the activity", () -> {
            // Activity 14 counts as arrived only when its host is an ActiveController holding
            // non-empty net data; another host type, null or empty data keeps the wait going.
            DialogHost host = ActivityManager.findActivity(14);
            return host instanceof ActiveController && ((ActiveController<?>) host).getNetData() != null
                    && !((ActiveController<?>) host).getNetData().isEmpty();
        });
    }

    @Test
    @Order(3)
    void aMainLevelPackReplacesTheLevelData() throws Exception {
        // The md5 from before the request; a different md5 afterwards is the sign that the pack
        // was applied.
        String before = Player.on(LevelManager::getLevelMd5);
        Player.on(NetManager::requestOnlineMainLevels);
        Player.until("the level pack", () -> !LevelManager.getLevelMd5().equals(before));
        // Level 1's config must still be found after the replacement.
        assertNotNull(Player.on(() -> LevelManager.getLevelConfig(1)));
    }

    @Test
    @Order(4)
    void uploadedScoresComeBackRankedOnTheBoard() throws Exception {
        CompletableFuture<RankBoard> board = new CompletableFuture<>();
        // The board request is sent only from the upload's callback, so the board it returns
        // already includes this score; the room value is not used.
        Player.on(() -> NetManager.uploadRankScores(-1, 0, new int[] {5}, room -> NetManager.requestMainRank(board::complete)));
        // Waits up to ten seconds for the board; a timeout throws and fails the test.
        RankBoard b = board.get(10, TimeUnit.SECONDS);
        assertNotNull(b);
        int uid = Player.on(() -> GameSettings.getAutoId().get());
        // The uid stored by registration must appear on the board.
        assertNotNull(b.findByUid(uid));
    }

    @Test
    @Order(4)
    void anAccountLinkReplyOfAnotherRetEndsTheLoginWithADataError() throws Exception {
        // Only ret 1 (new user) and 2 (existing account) are known answers.
        IdLoginHandler login = new IdLoginHandler();
        // The handler is driven directly with a crafted reply, without the server; getNow does not
        // wait, so the result must be passed back during onLoginResponse.
        CompletableFuture<IdLoginHandler.LoginResult> result = new CompletableFuture<>();
        login.callback = result::complete;
        login.onLoginResponse(new ResponseBase("{\"ret\":3}"));
        assertEquals(IdLoginHandler.LoginResult.Error_NetData, result.getNow(null));
    }

    @Test
    @Order(5)
    void aFailedRequestGivesNoBoard() throws Exception {
        // With the server stopped, the rank request has nothing to reach, yet it must still call
        // back, with null, within twenty seconds.
        server.stop();
        CompletableFuture<RankBoard> board = new CompletableFuture<>();
        Player.on(() -> NetManager.requestMainRank(board::complete));
        assertNull(board.get(20, TimeUnit.SECONDS));
    }
}
