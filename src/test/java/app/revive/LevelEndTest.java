package app.revive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ball.PlayController;
import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.card.ui.RewardCardsPage;
import app.core.PaymentManager;
import app.dialogs.RewardDialog;
import app.prefs2.BoolPreference;
import app.scene.InputRouter;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.ui.dialog.BuyLifePage;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import core.App;
import desktop.DesktopPaymentPlatform;
import exec.WalletUtils;
import fenvatix.AnimPhase;
import item2.AdType;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import state.PlayState;
import testutil.Headless;
import ui.layer.BaseDialog;

/**
 * The ends of a level, each from the level scene's own end state as the game reaches it (the chain at the hole,
 * the level cleared, the pause page's quit) through the pages the player taps, down to what is saved: lives,
 * coins, stars and the level reached.
 */
class LevelEndTest {
    static Headless app;

    @BeforeAll
    static void start() throws Exception {
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        app = new Headless(new App());
        app.call(() -> {
            // Tests begin behind the level scene's identity check, as the play try does: exit() is ignored.
            Application host = Gdx.app;
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                    (p, m, args) -> m.getName().equals("exit") ? null : m.invoke(host, args));
            new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
            // The host's part: the window's size.
            App.instance.resize(720, 1280);
            return null;
        });
        waitFor("main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
    }

    @AfterAll
    static void stop() throws Exception {
        app.exit();
    }

    @BeforeEach
    void fullLivesNoStreak() throws Exception {
        app.call(() -> {
            AdType.Life.setCount(AdType.getMaxLife());
            // A win streak starts the next level with special balls, which belong to play.
            LevelProgress.resetWinCount();
            return null;
        });
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !app.call(done); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.call(done), what);
    }

    static Actor find(String name) throws Exception {
        return app.call(() -> App.stage.getRoot().findActor(name));
    }

    /** The page on top (call on the game's thread). */
    static BaseDialog topDialog() {
        return ScreenManager.getTopScreen().getTopDialog();
    }

    /** Waits until a page of the type is up and done with its opening. */
    static <T extends BaseDialog> T dialog(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(topDialog()) && topDialog().getState() == AnimPhase.Showed);
        return type.cast(app.call(LevelEndTest::topDialog));
    }

    /** A finger down and up on the middle of the actor, through the game's input router. */
    static void tap(Actor actor) throws Exception {
        app.call(() -> {
            Vector2 p = App.stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                    new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            InputRouter.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
            InputRouter.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
            return null;
        });
        Thread.sleep(300);
    }

    /** The level opens as the start dialog's play button opens it; returns its play once the chain rolls. */
    static PlayController startLevel(int id) throws Exception {
        app.call(() -> {
            LevelProgress.enterLevel(LevelManager.getLevelConfig(id));
            ScreenManager.showScreen(LayerGame.class);
            return null;
        });
        PlayController play = app.call(() -> LevelProgress.getCurrentLevel().levelView);
        waitFor("level " + id + " in play", () -> play.getPlayState() == PlayState.GamePlay);
        return play;
    }

    /** The chain reaches the hole: the revive page comes up. */
    static ReviveStagePage chainAtTheHole(PlayController play) throws Exception {
        app.call(() -> {
            play.enterGameOverWaitRevive();
            return null;
        });
        return dialog(ReviveStagePage.class);
    }

    @Test
    void reviveForCoinsSpendsThemAndPlayGoesOn() throws Exception {
        app.call(() -> {
            // Past level 50 the paid page comes from the first revive on (level 6 has no beginner page).
            LevelManager.setCurrentLevel(50);
            WalletUtils.setCoin(1000);
            return null;
        });
        PlayController play = startLevel(6);
        ReviveStagePage page = chainAtTheHole(play);

        // No ad network here, so the one coin button stands alone.
        tap(page.findActor("BtnRevive"));

        assertEquals(100, (int) app.call(WalletUtils::getCoins));
        assertEquals(1, (int) app.call(play::getReviveCount));
        waitFor("play goes on", () -> play.getPlayState() == PlayState.GamePlay && topDialog() == null);
    }

    @Test
    void declinedReviveLosesALifeAndRetryPlaysAgain() throws Exception {
        app.call(() -> {
            LevelManager.setCurrentLevel(50);
            return null;
        });
        PlayController play = startLevel(6);
        ReviveStagePage page = chainAtTheHole(play);

        // The first close warns of the life that is lost, the second gives up.
        tap(page.findActor("close-anniu"));
        tap(page.findActor("close-anniu"));
        LoseDialog lose = dialog(LoseDialog.class);
        assertEquals(AdType.getMaxLife() - 1, (int) app.call(AdType.Life::getCount));

        tap(lose.findActor("btnPlay"));
        waitFor("the level again", () -> LevelProgress.getCurrentLevel().levelView != play
                && LevelProgress.getCurrentLevel().levelView.getPlayState() == PlayState.GamePlay);
        assertEquals(6, (int) app.call(() -> LevelProgress.getCurrentLevel().levelInfo.levelId));
    }

    @Test
    void quitFromThePausePageIsALoss() throws Exception {
        PlayController play = startLevel(2);

        tap(find("btnSet"));
        PausedStagePage pause = dialog(PausedStagePage.class);
        assertTrue(app.call(play::isPaused));

        tap(pause.findActor("btnQuit"));
        // The quit page warns of the life, then quits.
        tap(dialog(QuitLoseHintPage.class).findActor("btnQuit"));
        waitFor("main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        assertEquals(AdType.getMaxLife() - 1, (int) app.call(AdType.Life::getCount));
    }

    @Test
    void winSavesTheNextLevelAndTheHomeButtonShowsIt() throws Exception {
        app.call(() -> {
            LevelManager.setCurrentLevel(2);
            return null;
        });
        int stars = app.call(AdType.Star::getCount);
        startLevel(2);

        app.call(() -> {
            // The last ball is cleared.
            LevelProgress.getCurrentLevel().getScene().triggerGameOver();
            return null;
        });
        WinStagePage win = dialog(WinStagePage.class);
        assertEquals(3, (int) app.call(LevelManager::getCurrentLevelValue));
        assertEquals(stars + 1, (int) app.call(AdType.Star::getCount));

        tap(win.findActor("close-anniu"));
        waitFor("main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        ShadowLabel levelButton = (ShadowLabel) find("lbLevelNumNormal");
        waitFor("level 3 on the level button", () -> levelButton.getText().toString().equals("Level 3"));
    }

    @Test
    void starsThatCoverTheStageOpenItsRewardOnHome() throws Exception {
        int coins = app.call(() -> {
            AdType.Star.setCount(100);
            ScreenManager.showScreen(MainStageScreen.class);
            return WalletUtils.getCoins();
        });
        RewardDialog reward = dialog(RewardDialog.class);

        // The stage's box flies in and opens on a tap; its reward (100 coins) is paid as it comes out.
        Thread.sleep(1500);
        tap(reward);
        waitFor("stage reward paid", () -> WalletUtils.getCoins() == coins + 100);
        Thread.sleep(1200);
        tap(reward);
        // The stage's cards come out of their pack; a tap once they are shown ends it.
        RewardCardsPage cards = dialog(RewardCardsPage.class);
        Thread.sleep(4000);
        tap(cards);
        waitFor("reward closed", () -> topDialog() == null);
    }

    @Test
    void withNoLivesHomeOffersARefillForCoins() throws Exception {
        app.call(() -> {
            AdType.Life.setCount(0);
            WalletUtils.setCoin(1500);
            ScreenManager.showScreen(MainStageScreen.class);
            return null;
        });
        waitFor("main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        tap(find("btnNormal"));
        tap(dialog(BuyLifePage.class).findActor("btnBuy"));
        assertEquals(AdType.getMaxLife(), (int) app.call(AdType.Life::getCount));
        assertEquals(300, (int) app.call(WalletUtils::getCoins));
    }
}
