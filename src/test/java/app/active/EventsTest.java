package app.active;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activity.RankBoard;
import activity.collectfly.CollectFlyBoxDialog;
import activity.collectfly.CollectFlyDialog;
import activity2.ActivityManager;
import actkey.ActKeyConfig;
import app.ball.BallChain;
import app.billing.PaymentPlatformHolder;
import app.birdupdata.CaltaRiaData;
import app.caltaria.CaltaRiaTempDataManager;
import app.champion.ChampionPage;
import app.collectkey.CKeyDataSave;
import app.collectkey.CollectKeyDialog;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.PaymentManager;
import app.dalrelor.DalreLorRankSave;
import app.dalrelor2.RacePage;
import app.dalrelor2.RestartDialog;
import app.dialogs.RewardDialog;
import app.dortavia.CaltaRiaPage;
import app.game.flamingo.DalreLorEvent;
import app.lava.LavaQuestDialog;
import app.lava.LavaWinEndDialog;
import app.level.LevelInfo;
import app.level.LevelType;
import app.mainpage.MainStagePage;
import app.mainpage.Obstacle;
import app.net.NetManager;
import app.norlerex.NorleRexModule;
import app.prefs2.BoolPreference;
import app.puzzle.PuzzleActivity;
import app.puzzle.PuzzleDataSave;
import app.puzzle.page.CollectPuzzlePage;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;
import app.ralvebex.NorleRexDialog;
import app.ralvebex.NorleRexStartHint;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.screen.LevelScreen;
import app.store.GameSettings;
import app.store.StoreRegistry;
import app.ui.dialog.LevelStartDialog;
import app.ui.text.ShadowLabel;
import app.welnero.CFlyDataSave;
import app.zenvolor.ZenvoLorCollectPage;
import app.zenvolor.ZenvoLorDialogPage;
import beldania.BeldaNiaRedBall;
import cflydata.CFlyData;
import champion.ChampionActivity;
import champion2.ChampionDialog;
import champion2.ChampionStartDialog;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import core.App;
import desktop.DesktopPaymentPlatform;
import dorrelia.DorreLia;
import engine.GameTime;
import fenvatix.ResultCode;
import flow.FlowRunner;
import flow.FlowStep;
import item2.AdType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import lava.LavaActivity;
import norlerex.NorleRexActivity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import server.GameServerStub;
import testutil.Headless;
import ui.layer.BaseDialog;
import zalteren.ZalteRen;

/**
 * Each event from the activity the server stand-in serves: its entry on the main screen, its page,
 * the progress a won level brings through the home sequence, and its reward. The levels are won
 * behind the level scene's identity check (exit() is ignored, as ../shared/play-try does), through
 * the game's own calls once the scene is built.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventsTest {
    static GameServerStub server;
    static Headless app;

    @BeforeAll
    static void start() throws Exception {
        freshStart();
        // The stand-in's data, without the flying-bird bonus (its own job), whose page would open
        // over the home sequence after a win.
        Path data = Files.createTempDirectory("events");
        for (Path f : Files.newDirectoryStream(GameServerStub.defaultDataDir())) {
            Files.copy(f, data.resolve(f.getFileName()));
        }
        Path configs = data.resolve("configs.json");
        Files.writeString(configs, Files.readString(configs).replaceAll(",\\s*\"jaltaFen2\"[^\\n]*", ""));
        server = GameServerStub.start(0, data);
        System.setProperty("game.server.url", server.getBaseUrl());
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        App game = new App();
        app = new Headless(new ApplicationAdapter() {
            public void create() {
                Application real = Gdx.app;
                Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                        new Class<?>[] {Application.class}, (p, m, args) -> {
                            if (m.getName().equals("exit")) return null;
                            try {
                                return m.invoke(real, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        });
                game.create();
            }

            public void render() {
                game.render();
            }

            public void dispose() {
                game.dispose();
            }
        });
        on(() -> new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush());
        // The game runs at three times its speed, as with the debug speed keys, so that its
        // animations end sooner.
        GameTime.timeScale.setScale(3);
        await(() -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        // The session's first sync brings the served activities; the game's resume reads them into
        // their hosts, and the home page lays out their entries the next time it is refreshed.
        await(() -> served(4) && served(9) && served(13) && served(14) && served(15) && served(18) && served(19));
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        await(() -> PuzzleDataSave.getInstance().getData() != null && DorreLia.getLavaData() != null);
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
    }

    @AfterAll
    static void stop() throws Exception {
        GameTime.timeScale.setScale(1);
        app.exit();
        server.stop();
        System.clearProperty("game.server.url");
        freshStart();
    }

    /** A game started in this JVM starts afresh: not quitting, its home page not entered yet. */
    static void freshStart() {
        GameTime.stopped = false;
        MainStagePage.initialized = false;
    }

    static <T> T on(Callable<T> call) throws Exception {
        return app.call(call);
    }

    static void on(Runnable run) throws Exception {
        app.call(() -> {
            run.run();
            return null;
        });
    }

    /** Waits (at most 15 s) for the condition on the game's thread. */
    static void await(Supplier<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (on(cond::get)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("not reached; screen " + on(() -> ScreenManager.getTopScreen() + ", dialog " + topDialog()));
    }

    static boolean served(int step) {
        String net = ((ActiveController<?>) ActivityManager.findActivity(step)).getNetData();
        return net != null && !net.isEmpty();
    }

    static Obstacle home() {
        return MainStageScreen.getInstance().getSubPage();
    }

    static BaseDialog topDialog() {
        return ScreenManager.getTopScreen().getTopDialog();
    }

    /** The home sequence has run all its steps and no dialog is open. */
    static boolean settled() {
        FlowRunner steps = ScreenManager.getTopScreen().getInputBlocker();
        return topDialog() == null && steps.getCurrent() == null && !steps.isDelayed()
                && steps.findStep(FlowStep.class) == null;
    }

    /** Lets the home sequence run to its end, closing each dialog it opens as the player would. */
    static void settle() throws Exception {
        await(() -> {
            if (settled()) return true;
            if (topDialog() != null) topDialog().hide();
            return false;
        });
    }

    /** A tap on the actor's centre, through its own listeners. */
    static void tap(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent e = new InputEvent();
            e.setStage(actor.getStage());
            e.setType(type);
            e.setStageX(v.x);
            e.setStageY(v.y);
            actor.fire(e);
        }
    }

    /** Main-level wins so far. */
    static int wins;

    /**
     * Plays the level to a win: the start dialog enters it, the game screen builds the scene, the
     * red balls are cleared as they roll in, planes are made, the scene's win runs and the main
     * screen comes back, where the home sequence hands the level's rewards on. Without red balls
     * to clear the level is left at once, before the win-streak props of its opening land.
     */
    static void winLevel(Supplier<LevelInfo> level, int redBalls, int planes) throws Exception {
        on(() -> {
            new LevelStartDialog().setLevel(level.get());
            ScreenManager.showScreen(LayerGame.class);
        });
        await(() -> ScreenManager.getTopScreen() instanceof LayerGame && LevelProgress.getLevelGame() != null);
        // The first balls roll in over a few frames; the red ones among them are cleared.
        int cleared = 0;
        for (int poll = 0; poll < 300 && cleared < redBalls; poll++) {
            int want = redBalls - cleared;
            cleared += on(() -> {
                int n = 0;
                for (BallChain lane : LevelProgress.getCurrentLevel().lanes) {
                    for (RalsaTix ball : lane.getChain().toArray(RalsaTix.class)) {
                        RalsaTixLayer layer = ball.getBaseBall();
                        if (n < want && layer != null && layer.getConfigId() == BallConstants.defaultColor) {
                            ball.removeBall(layer, false, true, false, 0, null);
                            n++;
                        }
                    }
                }
                return n;
            });
            Thread.sleep(50);
        }
        on(() -> {
            for (int i = 0; i < planes; i++) LevelProgress.getCurrentLevel().levelView.spawnFlyer(360, 640);
            if (LevelProgress.getCurrentLevel().gameContext.getType() == LevelType.MainLevel) wins++;
            ((LevelScreen) LevelProgress.getLevelGame()).onSkillEnd();
            ScreenManager.showScreen(MainStageScreen.class);
        });
        settle();
        assertEquals(redBalls, cleared);
    }

    static void winLevel(int level, int redBalls, int planes) throws Exception {
        winLevel(() -> LevelManager.getLevelConfig(level), redBalls, planes);
    }

    static int coins() {
        return AdType.Coin.getCount();
    }

    /** The actor of the given name under the root that is shown. */
    static Actor shown(Group root, String name) {
        for (Actor a : root.getChildren()) {
            if (name.equals(a.getName()) && a.isVisible()) return a;
            if (a instanceof Group && a.isVisible()) {
                Actor found = shown((Group) a, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A shown actor of that name whose entrance has ended, so a tap reaches it. */
    static Actor ready(Group root, String name) {
        Actor a = shown(root, name);
        return a != null && !a.hasActions() && a.getScaleX() == 1 ? a : null;
    }

    /** Waits until the board the request fetches from the stand-in gives the player that score. */
    static void awaitScore(java.util.function.Consumer<callback.ValueCallback<RankBoard>> request, int score) throws Exception {
        int uid = on(() -> GameSettings.getAutoId().get());
        for (int i = 0; i < 50; i++) {
            CompletableFuture<RankBoard> board = new CompletableFuture<>();
            on(() -> request.accept(board::complete));
            RankBoard b = board.get(10, TimeUnit.SECONDS);
            if (b != null && b.findByUid(uid) != null && b.findByUid(uid).getScore1() == score) return;
            Thread.sleep(100);
        }
        throw new AssertionError("the score does not reach the board");
    }

    /** The race page's start label ("> n <"), which the page builds itself. */
    static Actor startLabel(Group root) {
        for (Actor a : root.getChildren()) {
            if (a instanceof ShadowLabel && ((ShadowLabel) a).getText().toString().startsWith(">")) return a;
            if (a instanceof Group) {
                Actor found = startLabel((Group) a);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The plain actor a dialog lays over itself to take the tap that goes on. */
    static Actor tapCatcher(Group dialog) {
        Actor catcher = null;
        for (Actor a : dialog.getChildren()) {
            if (a.getClass() == Actor.class && a.getListeners().size > 0) catcher = a;
        }
        return catcher;
    }

    @Test
    @Order(1)
    void eachEntryShowsOnTheMainScreenAndOpensItsPage() throws Exception {
        // The local red-ball event holds the top box while it runs; every served event has a side-bar button.
        on(() -> {
            assertInstanceOf(ZenvoLorCollectPage.class, home().getActivityBox());
            ((ZenvoLorCollectPage) home().getActivityBox()).openDialog();
        });
        await(() -> topDialog() instanceof ZenvoLorDialogPage);
        settle();
        Object[][] pages = {
                {CaltaRiaData.class, CaltaRiaPage.class},
                {PuzzleActivity.class, CollectPuzzlePage.class},
                {ActKeyConfig.class, CollectKeyDialog.class},
                {LavaActivity.class, LavaQuestDialog.class},
                {DalreLorEvent.class, RestartDialog.class},
                {NorleRexActivity.class, NorleRexStartHint.class}};
        for (Object[] page : pages) {
            on(() -> home().getSideBar().findBox((Class<? extends ActiveData>) page[0]).onTimeUp());
            await(() -> ((Class<?>) page[1]).isInstance(topDialog()));
            settle();
        }
        // Bird-up joins on its page; the lava quest starts a turn once its players are found.
        assertTrue(on(() -> CaltaRiaTempDataManager.getInstance().getData().isJoined()));
        assertTrue(on(() -> DorreLia.getInstance().isOpen()));
    }

    @Test
    @Order(2)
    void redBallCollectCountsClearedRedBallsAndPaysItsTiers() throws Exception {
        // Two tiers of one red ball each: 50 coins, then 100 coins and a start booster.
        BeldaNiaRedBall red = on(() -> ZalteRen.getInstance().getData());
        int gsp1 = on(AdType.GSProp1::getCount);
        winLevel(1, 2, 0);
        assertEquals(2, (int) on(red::getCount));
        assertTrue(on(red::allClaimed));
        assertEquals(gsp1 + 1, (int) on(AdType.GSProp1::getCount));
        // Once its last tier is paid the red-ball event ends and gives the top box up.
        assertTrue(on(() -> !ZalteRen.getInstance().isRunning()));
    }

    @Test
    @Order(3)
    void collectFlyTakesTheTopBoxAndCountsPlanesToItsLevels() throws Exception {
        // With the red-ball event over, the served collect-fly event is read in and takes the top box.
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        await(() -> CFlyDataSave.getInstance().getData() != null);
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        await(() -> home().getActivityBox() instanceof CollectFlyBoxDialog);
        on(() -> ((CollectFlyBoxDialog) home().getActivityBox()).openDialog());
        await(() -> topDialog() instanceof CollectFlyDialog);
        settle();
        // Six planes pass its first level (5 planes, 100 coins); the level won is the last main one.
        int coins = on(EventsTest::coins);
        winLevel(2, 0, 6);
        CFlyData fly = on(() -> CFlyDataSave.getInstance().getData());
        assertEquals(6, (int) on(fly::getCount));
        assertEquals(1, (int) on(fly::getClaimedLevel));
        assertEquals(coins + 100, (int) on(EventsTest::coins));
    }

    @Test
    @Order(4)
    void birdUpRisesAStepAWinAndPaysItsTrees() throws Exception {
        CaltaRiaData bird = on(() -> CaltaRiaTempDataManager.getInstance().getData());
        assertEquals(wins, (int) on(() -> bird.getRewardCounter().getCount()));
        on(() -> home().getSideBar().findBox(CaltaRiaData.class).onTimeUp());
        await(() -> topDialog() instanceof CaltaRiaPage && bird.getCurrentLevel().get() == wins
                && ready(topDialog(), "btnClaim") != null);
        int coins = on(EventsTest::coins);
        on(() -> tap(ready(topDialog(), "btnClaim")));
        await(() -> bird.isClaimed(1));
        assertEquals(coins + 100, (int) on(EventsTest::coins));
        settle();
    }

    @Test
    @Order(5)
    void collectKeyCountsAKeyAWinAndOpensItsBoxes() throws Exception {
        ActKeyConfig keys = on(() -> CKeyDataSave.getInstance().getData());
        assertEquals(wins, (int) on(keys::getKeyCount));
        on(() -> home().getSideBar().findBox(ActKeyConfig.class).onTimeUp());
        await(() -> topDialog() instanceof CollectKeyDialog && ready(topDialog(), "btnOpen") != null);
        int coins = on(EventsTest::coins);
        on(() -> tap(ready(topDialog(), "btnOpen")));
        // The box reward opens on a tap.
        await(() -> topDialog() instanceof RewardDialog && tapCatcher(topDialog()) != null);
        on(() -> tap(tapCatcher(topDialog())));
        await(() -> keys.isClaimed(1));
        assertEquals(coins + 100, (int) on(EventsTest::coins));
        settle();
    }

    @Test
    @Order(6)
    void rankFlyJoinsAndRanksThePlanesOfALevel() throws Exception {
        // Joining from its start hint pays an hour of free lives.
        on(() -> home().getSideBar().findBox(NorleRexActivity.class).onTimeUp());
        await(() -> topDialog() instanceof NorleRexStartHint && ready(topDialog(), "btnContinue") != null);
        on(() -> tap(ready(topDialog(), "btnContinue")));
        await(() -> NorleRexModule.getInstance().getData().isJoined() && AdType.UnlimitTimeLife.isActive());
        settle();
        // The planes of a won level go up as its score; the board lists the player.
        winLevel(1, 0, 4);
        NorleRexActivity rank = on(() -> NorleRexModule.getInstance().getData());
        awaitScore(board -> NetManager.requestRank(0, rank.getVersion(), rank.getBoardKey(), 1, 5, 0, board), 4);
        on(() -> home().getSideBar().findBox(NorleRexActivity.class).onTimeUp());
        await(() -> topDialog() instanceof NorleRexDialog);
        settle();
    }

    /** Another racer's score, as its own game would upload it to the stand-in (/game 5). */
    static void otherRacer(int uid, int rankId, int roomId, int score) throws Exception {
        long t = System.currentTimeMillis();
        long tf = t * 5;
        String body = "f=5&u=" + uid + "&t=" + t + "&v=" + ((tf / 4896) % 4988 + tf % 4896) / 2 + "&rankId=" + rankId
                + "&roomId=" + roomId + "&score1=" + score;
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/game").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    @Test
    @Order(7)
    void raceClimbsASlotAWinAndPaysThePlaceAtItsEnd() throws Exception {
        DalreLorEvent race = on(() -> DalreLorRankSave.getInstance().getData());
        // Its start page begins a race; the start is uploaded and puts the player in a room.
        on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        await(() -> topDialog() instanceof RestartDialog);
        on(() -> tap(startLabel(topDialog())));
        await(() -> !race.isTurnEnd() && race.getRoomId() > 0);
        settle();
        int room = on(race::getRoomId);
        for (int uid = 9001; uid <= 9003; uid++) otherRacer(uid, race.getVersion(), room, 20);
        winLevel(1, 0, 0);
        assertEquals(1, (int) on(race::getCurrentSlot));
        // The race page picks its racers from the board and shows the player's slot.
        on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        await(() -> topDialog() instanceof RacePage && race.getRankOuid(3) > 0);
        settle();
        // The others finish (they have moved on to their next race), so the race is over with the
        // player fourth; its next opening pays the fourth place (100 coins).
        for (int uid = 9001; uid <= 9003; uid++) otherRacer(uid, race.getVersion(), room, 40);
        on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        await(() -> race.isTurnEnd());
        settle();
        int coins = on(EventsTest::coins);
        on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        await(() -> race.getRank() == 0);
        settle();
        assertEquals(coins + 100, (int) on(EventsTest::coins));
    }

    @Test
    @Order(8)
    void puzzleGetsAPieceAWinAndPaysTheWholePicture() throws Exception {
        PuzzleActivity puzzle = on(() -> PuzzleDataSave.getInstance().getData());
        assertEquals(wins, (int) on(puzzle::getPuzzleCount));
        while (on(puzzle::getPuzzleCount) < 9) winLevel(1, 0, 0);
        // The page flies the new pieces in; the full picture pays 500 coins and a booster.
        int coins = on(EventsTest::coins), gsp3 = on(AdType.GSProp3::getCount);
        on(() -> home().getSideBar().findBox(PuzzleActivity.class).onTimeUp());
        await(() -> puzzle.isClaimed());
        settle();
        assertEquals(coins + 500, (int) on(EventsTest::coins));
        assertEquals(gsp3 + 1, (int) on(AdType.GSProp3::getCount));
    }

    @Test
    @Order(9)
    void lavaQuestPassesALevelAWinAndSharesItsCoinsAfterSeven() throws Exception {
        LavaActivity lava = on(DorreLia::getLavaData);
        assertEquals(7, (int) on(() -> lava.getLvPass().get()));
        // Its page plays the last jump and the win page counts the shared coins in.
        int coins = on(EventsTest::coins);
        on(() -> home().getSideBar().findBox(LavaActivity.class).onTimeUp());
        await(() -> topDialog() instanceof LavaWinEndDialog);
        await(() -> coins() > coins);
        assertTrue(on(() -> !lava.getTurnStarted().isStarted()));
        settle();
    }

    @Test
    @Order(10)
    void championOpensAfterTheLastLevelAndCountsTrophies() throws Exception {
        // Past the last main level the championship opens (its activity comes from /game 6).
        on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        await(() -> ChampionPage.getInstance().isPageReady());
        on(() -> home().onStageStart());
        await(() -> topDialog() instanceof ChampionStartDialog && ready(topDialog(), "btnPlay") != null);
        on(() -> tap(ready(topDialog(), "btnPlay")));
        await(ChampionPage::hasPendingReward);
        settle();
        // A won champion level adds its trophies, which go up as the player's champion score.
        ChampionActivity champ = on(() -> ChampionPage.getInstance().getChampionActivity());
        winLevel(() -> ChampionPage.getInstance().getChampionConfig(), 0, 0);
        int trophies = on(champ::getCmpCount);
        assertTrue(trophies > 0);
        awaitScore(board -> NetManager.requestChampionRank(champ.getId(), 1, 10, 0, board), trophies);
        on(() -> ChampionPage.getInstance().getMenu().showNow());
        await(() -> topDialog() instanceof ChampionDialog);
        settle();
    }
}
