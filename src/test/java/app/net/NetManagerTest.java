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
import app.store.GameSettings;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import game.manager.GameCache;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import server.GameServerStub;
import testutil.Headless;

/** NetManager's session against the server stand-in: each request kind and what the game keeps of it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetManagerTest {
    static GameServerStub server;
    static Headless app;

    @BeforeAll
    static void start() throws Exception {
        server = GameServerStub.start(0);
        System.setProperty("game.server.url", server.getBaseUrl());
        app = new Headless(new ApplicationAdapter() {
            public void create() {
                GameCache.camera = new Stage(new ExtendViewport(720, 1280));
            }

            public void render() {
                GameCache.camera.act(1 / 30f);
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        System.clearProperty("game.server.url");
        app.exit();
    }

    static boolean waitFor(Supplier<Boolean> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (app.call(cond::get)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    @Order(1)
    void registerStoresTheNewUid() throws Exception {
        app.call(() -> { NetManager.registerUser(); return null; });
        assertTrue(waitFor(GameSettings::hasAutoId));
        int uid = app.call(() -> GameSettings.getAutoId().get());
        assertNotNull(server.getUser(uid));
    }

    @Test
    @Order(2)
    void configsAreAppliedAndKept() throws Exception {
        app.call(() -> { NetManager.requestConfigs(); return null; });
        assertTrue(waitFor(() -> NetManager.getNetInt("FADHIDELV", -1) == 8));
        assertEquals("1,0,G_100;2,1,G_300;3,2,G_600", app.call(() -> NetManager.getNetString("jaltaFen2")));
    }

    @Test
    @Order(3)
    void theServersActivityReachesItsHost() throws Exception {
        app.call(() -> { NetManager.requestActives(); return null; });
        assertTrue(waitFor(() -> {
            DialogHost host = ActivityManager.findActivity(14);
            return host instanceof ActiveController && ((ActiveController<?>) host).getNetData() != null
                    && !((ActiveController<?>) host).getNetData().isEmpty();
        }));
    }

    @Test
    @Order(3)
    void aMainLevelPackReplacesTheLevelData() throws Exception {
        String before = app.call(LevelManager::getLevelMd5);
        app.call(() -> { NetManager.requestOnlineMainLevels(); return null; });
        assertTrue(waitFor(() -> !LevelManager.getLevelMd5().equals(before)));
        assertNotNull(app.call(() -> LevelManager.getLevelConfig(1)));
    }

    @Test
    @Order(4)
    void uploadedScoresComeBackRankedOnTheBoard() throws Exception {
        CompletableFuture<RankBoard> board = new CompletableFuture<>();
        app.call(() -> {
            NetManager.uploadRankScores(-1, 0, new int[] {5}, room -> NetManager.requestMainRank(board::complete));
            return null;
        });
        RankBoard b = board.get(10, TimeUnit.SECONDS);
        assertNotNull(b);
        int uid = app.call(() -> GameSettings.getAutoId().get());
        assertNotNull(b.findByUid(uid));
    }

    @Test
    @Order(5)
    void aFailedRequestGivesNoBoard() throws Exception {
        server.stop();
        CompletableFuture<RankBoard> board = new CompletableFuture<>();
        app.call(() -> { NetManager.requestMainRank(board::complete); return null; });
        assertNull(board.get(20, TimeUnit.SECONDS));
        server = GameServerStub.start(0);
        System.setProperty("game.server.url", server.getBaseUrl());
    }
}
