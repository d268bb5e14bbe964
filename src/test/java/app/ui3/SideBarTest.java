/*
 * Starts one game at level 9 and, for each side-bar button, taps it, waits for its page, presses
 * claim and checks coins as a difference from the count before, so coins from other tests don't
 * matter. Tests run in method-name order: both brave tests, then the daily reward, then more
 * games. closeDialogs returns the game to the bare main screen between tests. The more-games test
 * swaps Gdx.net for a recording proxy and puts the original back in finally.
 */
package app.ui3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.brave.BraveChallengeDialog;
import app.brave.BraveChallengeManager;
import app.core.LevelManager;
import app.dialogs.RewardDialog;
import app.moregame.LinkButton;
import app.moregame.MoreGameDialog;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import dailyreward.DailyRewardData;
import dailyreward.DailyRewardPage;
import item2.AdType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import testutil.Player;

/** The main screen's side-bar buttons open their pages, and each page's claim adds its reward. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SideBarTest {
    @BeforeAll
    static void start() throws Exception {
        // far enough for the daily reward (level 5) and the brave challenge (level 6)
        Player.startAt(9);
    }

    /** Each test starts on the bare main screen, once the last one's effects are done. */
    @AfterEach
    void closeDialogs() throws Exception {
        // The wait comes first, so the previous test's effects have finished before its dialogs
        // are closed.
        Player.until("the screen free", () -> !ScreenManager.getTopScreen().isBlocked());
        Player.on(() -> ScreenManager.getTopScreen().closeAll(false));
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    static EffectLayer sideBar() throws Exception {
        // Looked up on the game thread on every call, so the side bar of the current sub page is
        // used.
        return Player.on(() -> MainStageScreen.getInstance().getSubPage().getSideBar());
    }

    static int coins() throws Exception {
        return Player.on(AdType.Coin::getCount);
    }

    @Test
    void dailyRewardIsClaimedOnceADay() throws Exception {
        int before = coins();
        Player.tapWhenReady(sideBar().getMoneyEffect());
        DailyRewardPage page = Player.opened(DailyRewardPage.class);
        Actor claim = Player.on(() -> page.findActor("btnClaim"));
        Player.tapWhenReady(claim);
        // day 1 of config/daily.txt
        assertEquals(before + 100, coins());
        assertFalse(Player.on(DailyRewardData::canClaimToday));
        assertFalse(Player.on(claim::isVisible));
        // A plain tap on the now-hidden button must pay nothing, so the count stays at before +
        // 100.
        Player.on(() -> Player.tap(claim));
        assertEquals(before + 100, coins());
    }

    @Test
    void braveLoginDayRewardIsClaimed() throws Exception {
        int before = coins();
        Player.tapWhenReady(sideBar().getSpriteEffect());
        BraveChallengeDialog dialog = Player.opened(BraveChallengeDialog.class);
        Player.tapWhenReady(Player.on(() -> dialog.findActor("btnClaim")));
        RewardDialog reward = Player.opened(RewardDialog.class);
        // day 1 of config/brave_days.txt, granted as the reward dialog opens
        assertEquals(before + 100, coins());
        // The login day counter is polled because it may update after the coins are granted.
        Player.until("login day 1", () -> BraveChallengeManager.getInstance().getLoginDays() == 1);
        // a tap anywhere, once the items have landed, closes the reward dialog
        Player.until("the reward closed", () -> {
            // Taps are repeated, since only a tap after the items have landed closes the dialog
            // and takes it off its stage.
            Player.tap(reward);
            return reward.getStage() == null;
        });
        assertFalse(Player.on(() -> BraveChallengeManager.getInstance().canClaimLoginReward()));
    }

    @Test
    void braveTaskRewardOnceItsLevelIsPassed() throws Exception {
        // the five login days are claimed, and the player is past task 1's level 5
        Player.on(() -> {
            // With all five login days marked claimed, the dialog's claim pays the task reward,
            // 200 coins, rather than a login day's 100.
            StoreRegistry.getModelStore().putInteger("BraveTe_loginDay", 5).flush();
            LevelManager.setCurrentLevel(11);
        });
        int before = coins();
        // The task id is read before the claim, so the test can check that claiming moves it on by
        // one.
        int task = Player.on(() -> BraveChallengeManager.getInstance().getTaskId());
        Player.tapWhenReady(sideBar().getSpriteEffect());
        BraveChallengeDialog dialog = Player.opened(BraveChallengeDialog.class);
        Player.tapWhenReady(Player.on(() -> dialog.findActor("btnClaim")));
        Player.opened(RewardDialog.class);
        // task 1 of config/brave_task.txt
        assertEquals(before + 200, coins());
        assertEquals(task + 1, Player.on(() -> BraveChallengeManager.getInstance().getTaskId()));
    }

    @Test
    void moreGamesLinkOpensThroughThePlatform() throws Exception {
        List<String> opened = new ArrayList<>();
        Net net = Player.on(() -> Gdx.net);
        // The proxy records openURI's argument, returning add's boolean; every other Net call goes
        // to the saved original.
        Player.on(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                (p, m, args) -> m.getName().equals("openURI") ? opened.add((String) args[0]) : m.invoke(net, args)));
        try {
            Player.tapWhenReady(sideBar().effectPoolD.getPage());
            MoreGameDialog dialog = Player.opened(MoreGameDialog.class);
            LinkButton link = Player.on(() -> Player.find(dialog, LinkButton.class));
            assertNotNull(link);
            Player.tapWhenReady(link);
            // the last tile of moregame/links.txt
            assertEquals(List.of("https://games.example/tile-harbour"), opened);
        } finally {
            // Gdx.net is restored even when an assertion fails, so the proxy can't affect later
            // tests in the same game.
            Player.on(() -> Gdx.net = net);
        }
    }
}
