package stageflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ads2.AdController;
import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.dialog.LevelEndVideoDialog;
import app.jaltafen.JaltaFenDialog;
import app.jaltafen.JaltaFenManager;
import app.jaltafen.JaltaFenPage;
import app.lorvidor.LorviDorManager;
import app.revive.WinStagePage;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.ui.dialog.UnlockDialog;
import backuser.BackUserRewardDialog;
import bravarex.LorviDorPage;
import bravarex.PassMenuButton;
import bravarex.PassRewardBox;
import bravarex.StartShowDialog;
import callback.ValueCallback;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core.App;
import game.manager.ModuleManager;
import game.scene.BaseGameScene;
import item2.AdType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import lorvidor.LorviDor;
import lorvidor.LorviDorGuide;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import server.GameServerStub;
import testutil.Headless;
import testutil.MainScreenGame;
import testutil.Tap;

/**
 * What the main screen's flow runs after a won level (the level scene's own win, behind its
 * identity check), against the server stand-in: battle-pass start and exp, the unlock reward of
 * the level reached, the flying bird, the level-end video and the returning-player reward.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PostLevelFlowTest {
    static GameServerStub server;
    static Headless app;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in's data with the battle pass as its only activity, so no other event's
        // dialog joins the flow.
        Path data = Files.createTempDirectory("postlevel");
        Path stand = Path.of("stubs/server/data");
        Files.copy(stand.resolve("configs.json"), data.resolve("configs.json"));
        Files.copy(stand.resolve("levels.json"), data.resolve("levels.json"));
        JsonObject acts = JsonParser.parseString(Files.readString(stand.resolve("activities.json"))).getAsJsonObject();
        JsonArray pass = new JsonArray();
        for (JsonElement a : acts.getAsJsonArray("actives")) {
            if (a.getAsJsonObject().get("activeType").getAsInt() == 1) pass.add(a);
        }
        acts.add("actives", pass);
        acts.remove("champion");
        Files.writeString(data.resolve("activities.json"), acts.toString());
        server = GameServerStub.start(0, data);
        System.setProperty("game.server.url", server.getBaseUrl());

        app = MainScreenGame.start(2);
        app.call(() -> {
            // Levels are played behind the level scene's identity check: exit() is not passed on.
            Application real = Gdx.app;
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                    (p, m, args) -> {
                        if (m.getName().equals("exit")) return null;
                        try {
                            return m.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            return null;
        });
        // Once the first home sequence is through (the bird's step is its last), the pass the
        // server sent during loading is taken up when the host resumes the app.
        await(() -> ModuleManager.get(JaltaFenManager.class));
        await(() -> LorviDorManager.getInstance().getReward());
        app.call(() -> { App.instance.resume(); return null; });
        await(() -> LorviDorManager.getInstance().getLorviDor());
    }

    @AfterAll
    static void stop() throws Exception {
        MainScreenGame.stop(app);
        server.stop();
        System.clearProperty("game.server.url");
    }

    /** The call's first non-null answer on the game's thread, within 10 s. */
    static <T> T await(Callable<T> call) throws Exception {
        for (int i = 0; i < 200; i++) {
            T t = app.call(call);
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static int count(AdType item) throws Exception {
        return app.call(item::getCount);
    }

    /** Plays level 2 as its start dialog does, wins it, and leaves the win page for the main screen. */
    static void winLevel2() throws Exception {
        BaseGameScene old = app.call(LevelProgress::getLevelGame);
        app.call(() -> {
            LevelProgress.enterLevel(LevelManager.getLevelConfig(2));
            ScreenManager.showScreen(LayerGame.class);
            return null;
        });
        BaseGameScene scene = await(() -> LevelProgress.getLevelGame() != old ? LevelProgress.getLevelGame() : null);
        // what the scene runs once its lanes are clear
        app.call(() -> {
            scene.onSkillEnd();
            scene.finishLevel();
            return null;
        });
        WinStagePage win = Tap.opened(app, WinStagePage.class);
        Tap.tap(app, app.call(() -> win.findActor("close-anniu")));
        await(() -> ScreenManager.getTopScreen() instanceof MainStageScreen ? true : null);
    }

    @Test
    @Order(1)
    void unlockRewardOfTheLevelReached() throws Exception {
        int boosters = count(AdType.GSProp1);
        winLevel2();
        assertEquals(3, app.call(LevelManager::getCurrentLevelValue));
        UnlockDialog unlock = Tap.opened(app, UnlockDialog.class);
        // closed without the ad: the single amount of config/itemUnlockSet.txt's level-3 row
        Tap.tap(app, app.call(() -> unlock.findActor("btnClose")));
        await(() -> unlock.getStage() == null ? true : null);
        assertEquals(boosters + 1, count(AdType.GSProp1));
    }

    @Test
    @Order(2)
    void passStartsAndARowIsClaimedWithTheExpOfAWin() throws Exception {
        LorviDor pass = app.call(() -> LorviDorManager.getInstance().getLorviDor());
        // level 2 is the server's level of difficulty 1: 3 exp a win, 2 of which reach pass level 1
        await(() -> pass.getExp() == 3 ? true : null);
        // after the win, the flow shows the new pass, then points at its button, which opens it
        StartShowDialog start = Tap.opened(app, StartShowDialog.class);
        Tap.tap(app, app.call(() -> start.findActor("btnPlay")));
        // the guide takes its tap once its arrow has settled
        LorviDorGuide guide = await(() -> {
            LorviDorGuide g = Tap.find(MainStageScreen.getInstance(), LorviDorGuide.class);
            return g != null && g.getListeners().size > 0 ? g : null;
        });
        Tap.tap(app, guide);
        LorviDorPage page = Tap.opened(app, LorviDorPage.class);
        PassRewardBox row = app.call(() -> Tap.find(page, PassRewardBox.class, b -> b.level == 0 && !b.vip));
        Actor claim = app.call(() -> row.findActor("btnClaim"));
        await(() -> claim.isVisible() && claim.getScaleX() == 1 ? true : null);
        int coins = count(AdType.Coin);
        Tap.tap(app, claim);
        // the free reward of pass level 0
        assertEquals(coins + 100, count(AdType.Coin));
        assertTrue(app.call(() -> pass.isClaimed(0, false)));
        Tap.tap(app, app.call(() -> page.findActor("btnClose")));
        await(() -> page.getStage() == null ? true : null);
    }

    @Test
    @Order(3)
    void flyingBirdBringsItsGift() throws Exception {
        // The bird comes after one to three levels.
        JaltaFenPage bird = null;
        for (int round = 0; round < 3 && bird == null; round++) {
            bird = app.call(() -> Tap.find(MainStageScreen.getInstance(), JaltaFenPage.class));
            if (bird == null) {
                winLevel2();
                Thread.sleep(500);
            }
        }
        JaltaFenPage page = bird != null ? bird : await(() -> Tap.find(MainStageScreen.getInstance(), JaltaFenPage.class));
        int coins = count(AdType.Coin);
        Tap.tap(app, page);
        JaltaFenDialog dialog = Tap.opened(app, JaltaFenDialog.class);
        Tap.tap(app, app.call(() -> dialog.findActor("btnClaim")));
        // one of jaltaFen2's gifts from the server: 100, 300 or 600 coins
        int gift = count(AdType.Coin) - coins;
        assertTrue(gift == 100 || gift == 300 || gift == 600, "gift " + gift);
        await(() -> page.getStage() == null ? true : null);
    }

    @Test
    @Order(4)
    void levelEndVideoGivesItsStepReward() throws Exception {
        // a rewarded ad that is ready and watched to the end
        app.call(() -> {
            AdManager.setRewardAd(new AdController() {
                public boolean isAdAvailable() { return true; }
                public boolean showAd(ValueCallback<Boolean> callback) { callback.onResult(true); return true; }
                public boolean isLoaded() { return true; }
                public void loadAd() {}
            });
            return null;
        });
        try {
            winLevel2();
            LevelEndVideoDialog video = Tap.opened(app, LevelEndVideoDialog.class);
            int coins = count(AdType.Coin);
            Tap.tap(app, app.call(() -> video.findActor("btnPlay")));
            // step 1 of config/levelEndVideoConfig.txt
            assertEquals(coins + 100, count(AdType.Coin));
            await(() -> video.getStage() == null ? true : null);
        } finally {
            app.call(() -> { AdManager.setRewardAd(null); return null; });
        }
    }

    @Test
    @Order(5)
    void returningPlayerGetsTheRewardOfTheDaysAway() throws Exception {
        // the last visit five days back
        app.call(() -> {
            StoreRegistry.getStore("BackUser").putLong("LastSeen", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5)).flush();
            return null;
        });
        int coins = count(AdType.Coin);
        winLevel2();
        assertNotNull(Tap.opened(app, BackUserRewardDialog.class));
        // BackUser's 3-6 days row from the server: 300 coins and a booster
        assertEquals(coins + 300, count(AdType.Coin));
    }
}
