/*
 * Plays the ends of levels on a game started at level 50: a revive for coins, a declined revive
 * and retry, a quit from the pause page, the stage reward that stars open on Home, the coin double
 * box, and a life refill for coins. Each test begins with full lives and no win streak, then opens
 * a page, waits for it with Player.opened, taps its buttons with tapWhenReady and checks lives,
 * coins or stars. The two revive tests share chainAtTheHole, and tapAndWait drives reward
 * animations that need several taps by tapping until a wait condition holds.
 */
package app.revive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ball.PlayController;
import app.card.ui.RewardCardsPage;
import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.dialogs.RewardDialog;
import app.model.RewardEntry;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.dialog.BuyLifePage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import core.App;
import exec.WalletUtils;
import item2.ActivityIcon;
import item2.AdType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import state.PlayState;
import testutil.Level;
import testutil.Player;

/**
 * The ends of a level, each from the level scene's own end state as the game reaches it (the chain at the hole,
 * the pause page's quit) through the pages the player taps, down to what is saved: lives and coins. A win and
 * the next level it saves are played from Home in PlayLevelTest.
 */
class LevelEndTest {
    /**
     * One game is shared by every test; coins are not reset between tests, so the tests that check
     * coins set or read them first.
     */
    @BeforeAll
    static void start() throws Exception {
        // Past level 50 the paid revive page comes from the first revive on (level 6 has no beginner page).
        Player.startAt(50);
        Player.on(Player::behindIdentityCheck);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @BeforeEach
    void fullLivesNoStreak() throws Exception {
        Player.on(() -> {
            // Lives go back to the maximum before each test, so the tests that lose one can expect
            // exactly the maximum minus one.
            AdType.Life.setCount(AdType.getMaxLife());
            // A win streak starts the next level with special balls, which belong to play.
            LevelProgress.resetWinCount();
        });
    }

    static Actor find(String name) throws Exception {
        // Searches the whole stage for an actor by name and returns the first match, or null when
        // none has that name.
        return Player.on(() -> App.stage.getRoot().findActor(name));
    }

    /** Level 6 played without a shot until its chain reaches the hole and the revive page opens. */
    static ReviveStagePage chainAtTheHole() throws Exception {
        Player.on(() -> {
            // Level.lose brings level 6 to its end without a shot; the revive page is then waited
            // for rather than read at once.
            Level.enter(LevelManager.getLevelConfig(6));
            Level.lose();
            return null;
        });
        return Player.opened(ReviveStagePage.class);
    }

    @Test
    void reviveForCoinsSpendsThemAndPlayGoesOn() throws Exception {
        // 1000 coins, and the revive is expected to leave 100, so it costs 900 here.
        Player.on(() -> WalletUtils.setCoin(1000));
        ReviveStagePage page = chainAtTheHole();
        // The play controller is kept so the checks below show play going on in this same level,
        // not a new one.
        PlayController play = Player.on(() -> LevelProgress.getCurrentLevel().levelView);

        // No ad network here, so the one coin button stands alone.
        Player.tapWhenReady(Player.on(() -> page.findActor("BtnRevive")));

        assertEquals(100, (int) Player.on(WalletUtils::getCoins));
        // Exactly one revive is counted, and play counts as going on only once no dialog is left
        // on top.
        assertEquals(1, (int) Player.on(play::getReviveCount));
        Player.until("play goes on", () -> play.getPlayState() == PlayState.GamePlay
                && ScreenManager.getTopScreen().getTopDialog() == null);
    }

    @Test
    void declinedReviveLosesALifeAndRetryPlaysAgain() throws Exception {
        ReviveStagePage page = chainAtTheHole();
        PlayController play = Player.on(() -> LevelProgress.getCurrentLevel().levelView);

        // The first close warns of the life that is lost, the second gives up.
        Actor close = Player.on(() -> page.findActor("close-anniu"));
        Player.tapWhenReady(close);
        Player.tapWhenReady(close);
        // Giving up costs one life from the full count set before the test.
        LoseDialog lose = Player.opened(LoseDialog.class);
        assertEquals(AdType.getMaxLife() - 1, (int) Player.on(AdType.Life::getCount));

        Player.tapWhenReady(Player.on(() -> lose.findActor("btnPlay")));
        // A new levelView in GamePlay shows the level was started again, and its id must still be
        // 6.
        Player.until("the level again", () -> LevelProgress.getCurrentLevel().levelView != play
                && LevelProgress.getCurrentLevel().levelView.getPlayState() == PlayState.GamePlay);
        assertEquals(6, (int) Player.on(() -> LevelProgress.getCurrentLevel().gameContext.levelId));
    }

    @Test
    void quitFromThePausePageIsALoss() throws Exception {
        PlayController play = Player.on(() -> {
            Level.enter(LevelManager.getLevelConfig(2));
            return LevelProgress.getCurrentLevel().levelView;
        });

        // btnSet opens the pause page, and the play controller must report itself paused.
        Player.tapWhenReady(find("btnSet"));
        PausedStagePage pause = Player.opened(PausedStagePage.class);
        assertTrue(Player.on(play::isPaused));

        Player.tapWhenReady(Player.on(() -> pause.findActor("btnQuit")));
        // The quit page warns of the life, then quits.
        QuitLoseHintPage hint = Player.opened(QuitLoseHintPage.class);
        Player.tapWhenReady(Player.on(() -> hint.findActor("btnQuit")));
        // The life is already taken by the time the main screen is on top.
        Player.until("main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        assertEquals(AdType.getMaxLife() - 1, (int) Player.on(AdType.Life::getCount));
    }

    @Test
    void starsThatCoverTheStageOpenItsRewardOnHome() throws Exception {
        // The stars the stage still needs: its cards' kinds from the current build level on.
        int needed = Player.on(() -> {
            RewardEntry stage = LevelManager.getCurrentStage();
            int sum = 0;
            // Sums kind over the stage's cards from the current build level to the end; kinds 2, 3
            // and 5 with build level 1 give 3 + 5 = 8.
            for (int i = LevelManager.getCurrentBuildLevel(); i < stage.cards.size; i++) sum += stage.cards.get(i).kind;
            return sum;
        });
        int coins = Player.on(() -> {
            // 100 stars are expected to cover what the stage needs; showing Home then opens the
            // stage's reward.
            AdType.Star.setCount(100);
            ScreenManager.showScreen(MainStageScreen.class);
            return WalletUtils.getCoins();
        });
        RewardDialog reward = Player.opened(RewardDialog.class);

        // The stage's box flies in and opens on a tap; its reward (100 coins) is paid as it comes out.
        Player.until("stage reward paid", () -> WalletUtils.getCoins() == coins + 100 || tapAndWait(reward));
        // The stage's cards come out of their pack on the next tap; a tap once they are shown ends it.
        Player.until("the stage's cards", () -> Player.dialog(RewardCardsPage.class) != null || tapAndWait(reward));
        RewardCardsPage cards = Player.opened(RewardCardsPage.class);
        // Taps the cards page until no dialog is left on top.
        Player.until("reward closed", () -> ScreenManager.getTopScreen().getTopDialog() == null || tapAndWait(cards));
        // The claim spends the stars the stage needed.
        assertEquals(100 - needed, (int) Player.on(AdType.Star::getCount));
    }

    @Test
    void coinDoubleBoxComesOnScreenAndItsClaimDoublesTheLevelsCoins() throws Exception {
        // The finally clears the reward ad set below even when an assertion fails, so the tests
        // after this one see no ad.
        try {
            Player.on(() -> {
                Level.enter(LevelManager.getLevelConfig(6));
                // 15 coins collected in the session, which the claim is expected to pay once more.
                LevelProgress.getLevelSession().add(ActivityIcon.Coin, 15);
                // a rewarded ad that is ready and watched to the end
                AdManager.setRewardAd(Player.rewardAd(true));
                // The box a bonus level's end opens over the level for the coins it collected.
                new CoinDoubleDialog().showNow();
                return null;
            });
            CoinDoubleDialog box = Player.opened(CoinDoubleDialog.class);
            int coins = Player.on(WalletUtils::getCoins);
            // Once it has come in, its claim button is on the screen and takes the tap.
            assertTrue(Player.on(() -> {
                Player.pass(1);
                // Player.tap returns whether the tap landed, and that is the value asserted.
                return Player.tap(box.findActor("btnClaim"));
            }), "the claim button on screen");
            // The claim adds the 15 again, so the balance rises by exactly 15 from its value once
            // the box was open.
            assertEquals(coins + 15, (int) Player.on(WalletUtils::getCoins));
            // The box counts as closed once it has no stage.
            Player.until("the box closed", () -> box.getStage() == null);
        } finally {
            Player.on(() -> AdManager.setRewardAd(null));
        }
    }

    /** A tap on the actor (where the screen takes it), then half a second; false, to go on waiting. */
    static boolean tapAndWait(Actor actor) {
        // Always returns false, so a Player.until condition written as check || tapAndWait keeps
        // waiting until the check itself holds.
        Player.tap(actor);
        Player.pass(0.5f);
        return false;
    }

    @Test
    void withNoLivesHomeOffersARefillForCoins() throws Exception {
        Player.on(() -> {
            // No lives and 1500 coins; the refill is expected to leave 300, so it costs 1200 and
            // brings lives back to the maximum.
            AdType.Life.setCount(0);
            WalletUtils.setCoin(1500);
            ScreenManager.showScreen(MainStageScreen.class);
        });
        Player.until("Home", () -> ScreenManager.getTopScreen() instanceof MainStageScreen && Player.homeSettled());
        // With no lives, btnNormal is expected to open the buy page rather than a level.
        Player.tapWhenReady(find("btnNormal"));
        BuyLifePage buy = Player.opened(BuyLifePage.class);
        Player.tapWhenReady(Player.on(() -> buy.findActor("btnBuy")));
        assertEquals(AdType.getMaxLife(), (int) Player.on(AdType.Life::getCount));
        assertEquals(300, (int) Player.on(WalletUtils::getCoins));
    }
}
