package app.active;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activity.RankBoard;
import activity.collectfly.CollectFlyBoxDialog;
import activity.collectfly.CollectFlyDialog;
import activity2.ActivityManager;
import actkey.ActKeyConfig;
import app.birdupdata.CaltaRiaData;
import app.caltaria.CaltaRiaTempDataManager;
import app.champion.ChampionPage;
import app.collectkey.CKeyDataSave;
import app.collectkey.CollectKeyDialog;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.UserManager;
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
import app.mainpage.Obstacle;
import app.net.NetManager;
import app.norlerex.NorleRexModule;
import app.puzzle.PuzzleActivity;
import app.puzzle.PuzzleDataSave;
import app.puzzle.page.CollectPuzzlePage;
import app.ralvebex.NorleRexDialog;
import app.ralvebex.NorleRexStartHint;
import app.scene.ScreenManager;
import app.revive.WinStagePage;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.ui.text.ShadowLabel;
import app.welnero.CFlyDataSave;
import app.zenvolor.ZenvoLorCollectPage;
import app.zenvolor.ZenvoLorDialogPage;
import beldania.BeldaNiaRedBall;
import cflydata.CFlyData;
import champion.ChampionActivity;
import champion2.ChampionDialog;
import champion2.ChampionStartDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import dorrelia.DorreLia;
import fenvatix.ResultCode;
import item2.ActivityIcon;
import item2.AdType;
import jalribex.RankEntryView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import testutil.Level;
import testutil.Player;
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
    /**
     * Started once in start and stopped in stop; otherRacer posts to its base URL.
     */
    static GameServerStub server;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in's data, without the flying-bird bonus (its own job), whose page would open
        // over the home sequence after a win; its levels in two colours, which the test's shots clear.
        server = Player.serve(data -> {
            Player.editJson(data.resolve("configs.json"), c -> c.remove("jaltaFen2"));
            Player.editJson(data.resolve("levels.json"), l -> l.getAsJsonArray("datas")
                    .forEach(d -> d.getAsJsonObject().getAsJsonObject("data").addProperty("bcolor", 3)));
        });
        // Starts at level 1, then bypasses the identity check before any level is entered.
        Player.startAt(1);
        Player.on(Player::behindIdentityCheck);
        // The session's first sync brings the served activities; the game's resume reads them into
        // their hosts, and the home page lays out their entries the next time it is refreshed.
        Player.until("the served events", () -> served(4) && served(9) && served(13) && served(14) && served(15)
                && served(18) && served(19));
        // The wait above ends only when all seven hosts hold non-empty net data. The home page is
        // then refreshed, the test waits for the puzzle and lava data, and it refreshes again so
        // that data is present when the page is built.
        Player.on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        Player.until("the puzzle and lava data", () -> PuzzleDataSave.getInstance().getData() != null
                && DorreLia.getLavaData() != null);
        Player.on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
        server.stop();
    }

    /**
     * True once the host at that step has non-empty net data; the cast expects every step asked
     * for to hold an ActiveController, and a step with no host throws when read.
     */
    static boolean served(int step) {
        String net = ((ActiveController<?>) ActivityManager.findActivity(step)).getNetData();
        return net != null && !net.isEmpty();
    }

    /**
     * home and topDialog look the screen up on every call rather than caching it, because pages
     * and dialogs come and go during a test.
     */
    static Obstacle home() {
        return MainStageScreen.getInstance().getSubPage();
    }

    static BaseDialog topDialog() {
        // Null when the top screen shows no dialog, which settle and the waits below test for.
        return ScreenManager.getTopScreen().getTopDialog();
    }

    /** Lets the home sequence run to its end, closing each dialog it opens as the player would. */
    static void settle() throws Exception {
        // Each poll either finds the main screen settled or hides the current top dialog, so a
        // chain of dialogs is closed one per poll.
        Player.until("the event's state", () -> {
            if (ScreenManager.getTopScreen() instanceof MainStageScreen && Player.homeSettled()) return true;
            if (topDialog() != null) topDialog().hide();
            return false;
        });
    }

    /** Taps the named button of the top dialog once it is shown, its entrance over, and the screen takes the tap. */
    static void tapShown(String name) throws Exception {
        // ready is checked again for the tap because the actor is looked up fresh on each poll;
        // Player.tap's result decides whether the wait ends.
        Player.until("a tap on " + name, () -> topDialog() != null && ready(topDialog(), name) != null
                && Player.tap(ready(topDialog(), name)));
        // A fifth of a second passes after the tap, so its reaction has begun before the caller's
        // next wait.
        Player.on(() -> Player.pass(0.2f));
    }

    /** Main-level wins so far. */
    static int wins;

    /**
     * Plays the level to a win from its start dialog, by shots at its chain; once the win page is up the main
     * screen comes back (as its close does past level 1), where the home sequence hands the level's rewards on.
     * Returns the planes the level made.
     */
    static int winLevel(Supplier<LevelInfo> level) throws Exception {
        // The level is entered and played, and its plane count read, all in one call before the
        // test leaves the level.
        int planes = Player.on(() -> {
            // Only main levels raise wins, so the champion level in the last test does not; the
            // events that count one step per win are compared against this number.
            if (level.get().getType() == LevelType.MainLevel) wins++;
            Level.enter(level.get());
            Level.playToEnd();
            return LevelProgress.getLevelSession().getCount(ActivityIcon.ActFly);
        });
        Player.opened(WinStagePage.class);
        // The win page's own close is skipped; switching the screen is what lets the home sequence
        // run.
        Player.on(() -> ScreenManager.showScreen(MainStageScreen.class));
        settle();
        return planes;
    }

    /**
     * The level's config is looked up each time winLevel reads the supplier.
     */
    static int winLevel(int level) throws Exception {
        return winLevel(() -> LevelManager.getLevelConfig(level));
    }

    static int coins() {
        // Read inside Player.on by the tests, to compare coin totals before and after a reward.
        return AdType.Coin.getCount();
    }

    /** A shown actor of that name whose entrance has ended, so a tap reaches it. */
    static Actor ready(Group root, String name) {
        // Only a visible match counts; a match still running actions or scaled away from 1, for
        // example at 0.8 mid pop-in, is treated as not ready.
        Actor a = Player.find(root, Actor.class, b -> name.equals(b.getName()) && b.isVisible());
        return a != null && !a.hasActions() && a.getScaleX() == 1 ? a : null;
    }

    /** Waits until the board the request fetches from the stand-in gives the player that score. */
    static void awaitScore(java.util.function.Consumer<callback.ValueCallback<RankBoard>> request, int score) throws Exception {
        // The player's uid is read once, and every board fetched is searched for it.
        int uid = Player.on(() -> GameSettings.getAutoId().get());
        // Up to 50 fetches, 100 ms apart, each waiting at most 10 s for its board; a fetch that
        // times out throws instead of retrying.
        for (int i = 0; i < 50; i++) {
            CompletableFuture<RankBoard> board = new CompletableFuture<>();
            // The request completes the future through its callback; a null board counts as a miss
            // and is fetched again.
            Player.on(() -> request.accept(board::complete));
            RankBoard b = board.get(10, TimeUnit.SECONDS);
            // Only an exact score match ends the wait, so a board still showing an older score
            // keeps polling.
            if (b != null && b.findByUid(uid) != null && b.findByUid(uid).getScore1() == score) return;
            Thread.sleep(100);
        }
        throw new AssertionError("the score does not reach the board");
    }

    /** The plain actor a dialog lays over itself to take the tap that goes on. */
    static Actor tapCatcher(Group dialog) {
        Actor catcher = null;
        // Keeps the last child whose class is exactly Actor and that has a listener; subclasses
        // such as images and labels are passed over.
        for (Actor a : dialog.getChildren()) {
            if (a.getClass() == Actor.class && a.getListeners().size > 0) catcher = a;
        }
        return catcher;
    }

    @Test
    @Order(1)
    void eachEntryShowsOnTheMainScreenAndOpensItsPage() throws Exception {
        // The local red-ball event holds the top box while it runs; every served event has a side-bar button.
        Player.on(() -> {
            // The assertion runs before the cast, so a different top box fails here with its class
            // named.
            assertInstanceOf(ZenvoLorCollectPage.class, home().getActivityBox());
            ((ZenvoLorCollectPage) home().getActivityBox()).openDialog();
        });
        Player.until("the event's state", () -> topDialog() instanceof ZenvoLorDialogPage);
        settle();
        // Each row pairs a side-bar box's data class with the dialog its box must open; settle
        // closes that dialog before the next row.
        Object[][] pages = {
                {CaltaRiaData.class, CaltaRiaPage.class},
                {PuzzleActivity.class, CollectPuzzlePage.class},
                {ActKeyConfig.class, CollectKeyDialog.class},
                {LavaActivity.class, LavaQuestDialog.class},
                {DalreLorEvent.class, RestartDialog.class},
                {NorleRexActivity.class, NorleRexStartHint.class}};
        for (Object[] page : pages) {
            // onTimeUp is called directly instead of tapping the box; the unchecked cast narrows
            // the row's class for findBox.
            Player.on(() -> home().getSideBar().findBox((Class<? extends ActiveData>) page[0]).onTimeUp());
            Player.until("the event's state", () -> ((Class<?>) page[1]).isInstance(topDialog()));
            settle();
        }
        // Bird-up joins on its page; the lava quest starts a turn once its players are found.
        assertTrue(Player.on(() -> CaltaRiaTempDataManager.getInstance().getData().isJoined()));
        assertTrue(Player.on(() -> DorreLia.getInstance().isOpen()));
    }

    @Test
    @Order(2)
    void redBallCollectCountsClearedRedBallsAndPaysItsTiers() throws Exception {
        // Two tiers of one red ball each: 50 coins, then 100 coins and a start booster.
        BeldaNiaRedBall red = Player.on(() -> ZalteRen.getInstance().getData());
        // The booster count is read before the win, so the check measures exactly what this level
        // paid.
        int gsp1 = Player.on(AdType.GSProp1::getCount);
        winLevel(1);
        // At least two red balls are needed to fill both tiers of one ball each.
        assertTrue(Player.on(red::getCount) >= 2);
        assertTrue(Player.on(red::allClaimed));
        assertEquals(gsp1 + 1, (int) Player.on(AdType.GSProp1::getCount));
        // Once its last tier is paid the red-ball event ends and gives the top box up.
        assertTrue(Player.on(() -> !ZalteRen.getInstance().isRunning()));
    }

    @Test
    @Order(3)
    void collectFlyTakesTheTopBoxAndCountsPlanesToItsLevels() throws Exception {
        // With the red-ball event over, the served collect-fly event is read in and takes the top box.
        Player.on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        Player.until("the event's state", () -> CFlyDataSave.getInstance().getData() != null);
        Player.on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        Player.on(() -> ScreenManager.dispatchEvent(ResultCode.Refresh));
        Player.until("the event's state", () -> home().getActivityBox() instanceof CollectFlyBoxDialog);
        Player.on(() -> ((CollectFlyBoxDialog) home().getActivityBox()).openDialog());
        Player.until("the event's state", () -> topDialog() instanceof CollectFlyDialog);
        settle();
        // The planes of the level won pass its first level (5 planes, 100 coins).
        int coins = Player.on(EventsTest::coins);
        int planes = winLevel(1);
        CFlyData fly = Player.on(() -> CFlyDataSave.getInstance().getData());
        assertTrue(planes >= 5, "the level's combos made its planes");
        // Every plane made goes to the event, and a claimed level of 1 with exactly 100 more coins
        // shows that only the first level was passed.
        assertEquals(planes, (int) Player.on(fly::getCount));
        assertEquals(1, (int) Player.on(fly::getClaimedLevel));
        assertEquals(coins + 100, (int) Player.on(EventsTest::coins));
    }

    @Test
    @Order(4)
    void birdUpRisesAStepAWinAndPaysItsTrees() throws Exception {
        CaltaRiaData bird = Player.on(() -> CaltaRiaTempDataManager.getInstance().getData());
        // Every main-level win so far, across the earlier tests, has raised the bird's reward
        // counter by one.
        assertEquals(wins, (int) Player.on(() -> bird.getRewardCounter().getCount()));
        Player.on(() -> home().getSideBar().findBox(CaltaRiaData.class).onTimeUp());
        // The page must show a current level equal to wins and a settled claim button before coins
        // are read.
        Player.until("the event's state", () -> topDialog() instanceof CaltaRiaPage && bird.getCurrentLevel().get() == wins
                && ready(topDialog(), "btnClaim") != null);
        int coins = Player.on(EventsTest::coins);
        tapShown("btnClaim");
        // Coins are compared only once tree 1 is marked claimed, since the reward lands after the
        // tap.
        Player.until("the event's state", () -> bird.isClaimed(1));
        assertEquals(coins + 100, (int) Player.on(EventsTest::coins));
        settle();
    }

    @Test
    @Order(5)
    void collectKeyCountsAKeyAWinAndOpensItsBoxes() throws Exception {
        ActKeyConfig keys = Player.on(() -> CKeyDataSave.getInstance().getData());
        // As with the bird, one key per main-level win so far.
        assertEquals(wins, (int) Player.on(keys::getKeyCount));
        Player.on(() -> home().getSideBar().findBox(ActKeyConfig.class).onTimeUp());
        Player.until("the event's state", () -> topDialog() instanceof CollectKeyDialog);
        int coins = Player.on(EventsTest::coins);
        tapShown("btnOpen");
        // The box reward opens on a tap.
        Player.until("the event's state", () -> topDialog() instanceof RewardDialog && tapCatcher(topDialog()) != null);
        Player.tapWhenReady(Player.on(() -> tapCatcher(topDialog())));
        Player.until("the event's state", () -> keys.isClaimed(1));
        assertEquals(coins + 100, (int) Player.on(EventsTest::coins));
        settle();
    }

    @Test
    @Order(6)
    void rankFlyJoinsAndRanksThePlanesOfALevel() throws Exception {
        // Joining from its start hint pays an hour of free lives.
        Player.on(() -> home().getSideBar().findBox(NorleRexActivity.class).onTimeUp());
        Player.until("the event's state", () -> topDialog() instanceof NorleRexStartHint);
        tapShown("btnContinue");
        // Both conditions must hold together: the player has joined and the unlimited-life item is
        // active.
        Player.until("the event's state", () -> NorleRexModule.getInstance().getData().isJoined() && AdType.UnlimitTimeLife.isActive());
        settle();
        // The planes of each won level add to its score, which goes up; the board lists the player.
        NorleRexActivity rank = Player.on(() -> NorleRexModule.getInstance().getData());
        // The expected score is the stored score plus the planes of this win, and the board must
        // then show it.
        int score = Player.on(rank::getScore) + winLevel(1);
        awaitScore(board -> NetManager.requestRank(0, rank.getVersion(), rank.getBoardKey(), 1, 5, 0, board), score);
        Player.on(() -> home().getSideBar().findBox(NorleRexActivity.class).onTimeUp());
        // Waits until the dialog lists at least one rank entry.
        Player.until("the event's state", () -> topDialog() instanceof NorleRexDialog
                && Player.find(topDialog(), RankEntryView.class) != null);
        settle();
        // The board shown leaves the score alone: the next won level's planes add to it.
        score += winLevel(1);
        // Checked against the local score first, then against the board.
        assertEquals(score, (int) Player.on(rank::getScore));
        awaitScore(board -> NetManager.requestRank(0, rank.getVersion(), rank.getBoardKey(), 1, 5, 0, board), score);
    }

    /** Another racer's score, as its own game would upload it to the stand-in (/game 5). */
    static void otherRacer(int uid, int rankId, int roomId, int score) throws Exception {
        // v is computed from t with integer arithmetic only, so each upload carries a value made
        // from its own timestamp.
        long t = System.currentTimeMillis();
        long tf = t * 5;
        String body = "f=5&u=" + uid + "&t=" + t + "&v=" + ((tf / 4896) % 4988 + tf % 4896) / 2 + "&rankId=" + rankId
                + "&roomId=" + roomId + "&score1=" + score;
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/game").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Any reply other than 200 fails the test; the body is read in full before returning.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    /** A fetched race board of those racers, given as uid and score pairs. */
    static RankBoard raceBoard(int... uidScore) {
        StringBuilder rows = new StringBuilder();
        // Arguments come in uid and score pairs: (8001, 1, 8002, 1) gives two rows, the first
        // opening with a quote and the rest with a comma and a quote; an odd count reads past the
        // end and throws.
        for (int i = 0; i < uidScore.length; i += 2) {
            rows.append(i == 0 ? "\"" : ",\"").append(uidScore[i]).append("|0|0|0|").append(uidScore[i + 1])
                    .append("|0|0|0|1000|P|000\"");
        }
        return RankBoard.fromJson("{\"p\":-2,\"r\":[" + rows + "],\"v\":1}");
    }

    /** The racers stored at opponent keys 1 to 4. */
    static String raceKeys(DalreLorEvent race) {
        // Joined with commas in key order, so an empty key shows its stored value, 0 in the first
        // assertion below.
        return race.getRankOuid(1) + "," + race.getRankOuid(2) + "," + race.getRankOuid(3) + "," + race.getRankOuid(4);
    }

    @Test
    @Order(7)
    void raceBoardPicksOpponentsIntoFreeKeysWithOrWithoutThePlayer() throws Exception {
        DalreLorEvent race = Player.on(() -> DalreLorRankSave.getInstance().getData());
        // me is the player's own uid, placed in the second board so that the board contains the
        // player.
        int me = Player.on(UserManager::getAutoId);
        // Before the race below, whose start clears the keys again. A board without the player:
        // its three racers take keys 1 to 3.
        Player.on(() -> race.updateRank(raceBoard(8001, 1, 8002, 1, 8003, 1)));
        assertEquals("8001,8002,8003,0", Player.on(() -> raceKeys(race)));
        // A board with only the second of them and a new racer: the new one takes the free key 4,
        // and key 2 keeps its racer.
        Player.on(() -> race.updateRank(raceBoard(me, 0, 8002, 1, 8004, 1)));
        assertEquals("8001,8002,8003,8004", Player.on(() -> raceKeys(race)));
    }

    @Test
    @Order(8)
    void raceClimbsASlotAWinAndPaysThePlaceAtItsEnd() throws Exception {
        DalreLorEvent race = Player.on(() -> DalreLorRankSave.getInstance().getData());
        // Its start page begins a race; the start is uploaded and puts the player in a room.
        Player.on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        Player.until("the event's state", () -> topDialog() instanceof RestartDialog);
        tapShown("btnStart");
        // A positive room id and a race not ended show that the start was uploaded.
        Player.until("the event's state", () -> !race.isTurnEnd() && race.getRoomId() > 0);
        settle();
        int room = Player.on(race::getRoomId);
        // Three other racers post 20 each into the player's room under this race's version before
        // the win.
        for (int uid = 9001; uid <= 9003; uid++) otherRacer(uid, race.getVersion(), room, 20);
        winLevel(1);
        // One main-level win moves the player to slot 1.
        assertEquals(1, (int) Player.on(race::getCurrentSlot));
        // The race page picks its racers from the board and shows the player's slot.
        Player.on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        // Waits for the third opponent key to be filled and for a label ending in " 1/15", the
        // player's slot shown on the page.
        Player.until("the event's state", () -> topDialog() instanceof RacePage && race.getRankOuid(3) > 0
                && Player.find(topDialog(), ShadowLabel.class, l -> l.getText().toString().endsWith(" 1/15")) != null);
        tapShown("btnClose");
        Player.until("the page closed", () -> !(topDialog() instanceof RacePage));
        settle();
        // The others finish (they have moved on to their next race), so the race is over with the
        // player fourth; its next opening pays the fourth place (100 coins).
        for (int uid = 9001; uid <= 9003; uid++) otherRacer(uid, race.getVersion(), room, 40);
        Player.on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        Player.until("the event's state", () -> race.isTurnEnd());
        settle();
        // The first opening only ended the race; the reward comes on the next opening, so coins
        // are read between the two.
        int coins = Player.on(EventsTest::coins);
        Player.on(() -> home().getSideBar().findBox(DalreLorEvent.class).onTimeUp());
        Player.until("the event's state", () -> race.getRank() == 0);
        settle();
        assertEquals(coins + 100, (int) Player.on(EventsTest::coins));
    }

    @Test
    @Order(9)
    void puzzleGetsAPieceAWinAndPaysTheWholePicture() throws Exception {
        PuzzleActivity puzzle = Player.on(() -> PuzzleDataSave.getInstance().getData());
        // One piece per main-level win so far; level 1 is then won until 9 pieces are in.
        assertEquals(wins, (int) Player.on(puzzle::getPuzzleCount));
        while (Player.on(puzzle::getPuzzleCount) < 9) winLevel(1);
        // The page flies the new pieces in; the full picture pays 500 coins and a booster.
        int coins = Player.on(EventsTest::coins), gsp3 = Player.on(AdType.GSProp3::getCount);
        Player.on(() -> home().getSideBar().findBox(PuzzleActivity.class).onTimeUp());
        Player.until("the event's state", () -> puzzle.isClaimed());
        settle();
        assertEquals(coins + 500, (int) Player.on(EventsTest::coins));
        assertEquals(gsp3 + 1, (int) Player.on(AdType.GSProp3::getCount));
    }

    @Test
    @Order(10)
    void lavaQuestPassesALevelAWinAndSharesItsCoinsAfterSeven() throws Exception {
        LavaActivity lava = Player.on(DorreLia::getLavaData);
        // The earlier tests' wins must already have passed seven lava levels before the page is
        // opened.
        assertEquals(7, (int) Player.on(() -> lava.getLvPass().get()));
        // Its page plays the last jump and the win page counts the shared coins in.
        int coins = Player.on(EventsTest::coins);
        Player.on(() -> home().getSideBar().findBox(LavaActivity.class).onTimeUp());
        Player.until("the event's state", () -> topDialog() instanceof LavaWinEndDialog);
        // Any rise in coins ends the wait, since the shared amount is not fixed here.
        Player.until("the event's state", () -> coins() > coins);
        // After the payout the quest's turn is no longer started.
        assertTrue(Player.on(() -> !lava.getTurnStarted().isStarted()));
        settle();
    }

    @Test
    @Order(11)
    void championOpensAfterTheLastLevelAndCountsTrophies() throws Exception {
        // Past the last main level the championship opens (its activity comes from /game 6).
        while (Player.on(LevelManager::getCurrentLevelValue) <= Player.on(LevelManager::getMaxLevel)) {
            // Each win raises the current level, so the loop ends once it passes the max, with
            // every win adding to wins.
            winLevel(Player.on(LevelManager::getCurrentLevelValue));
        }
        // The session's next sync (at most every 10 s) asks for it, now that the last levels are reached, and the
        // local refresh between syncs reads it in.
        Player.on(NetManager::requestChampionActive);
        Player.until("the event's state", () -> ChampionPage.getInstance().getNetData() != null);
        // Reads the fetched data in locally; the page is used only once isPageReady holds.
        Player.on(() -> ActivityManager.refresh(false));
        Player.until("the event's state", () -> ChampionPage.getInstance().isPageReady());
        // onStageStart is called directly so the home page shows the championship's start dialog.
        Player.on(() -> home().onStageStart());
        Player.until("the event's state", () -> topDialog() instanceof ChampionStartDialog);
        tapShown("btnPlay");
        Player.until("the event's state", ChampionPage::hasPendingReward);
        settle();
        // A won champion level adds its trophies, which go up as the player's champion score.
        ChampionActivity champ = Player.on(() -> ChampionPage.getInstance().getChampionActivity());
        // A champion level is not a main level, so wins stays unchanged here.
        winLevel(() -> ChampionPage.getInstance().getChampionConfig());
        int trophies = Player.on(champ::getCmpCount);
        assertTrue(trophies > 0);
        // The champion board must show exactly the trophies counted locally.
        awaitScore(board -> NetManager.requestChampionRank(champ.getId(), 1, 10, 0, board), trophies);
        Player.on(() -> ChampionPage.getInstance().getMenu().showNow());
        Player.until("the event's state", () -> topDialog() instanceof ChampionDialog);
        settle();
    }
}
