/*
 * Runs one player against a local GameServerStub through several won levels, in a fixed order.
 * Each test depends on what the earlier ones left: the level reached, the pass's exp and claimed
 * rows, and the coin and booster counts. winLevel2() is the shared path: it enters level 2, makes
 * the scene win, and leaves the win page. The main screen's post-level flow then opens dialogs,
 * which the tests find and tap. Rewarded ads are set in AdManager only around the taps that need
 * them, and are cleared in finally so later steps see no ad.
 */
package stageflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.dialog.LevelEndVideoDialog;
import app.jaltafen.JaltaFenDialog;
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import game.scene.BaseGameScene;
import item2.AdType;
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
import testutil.Player;

/**
 * What the main screen's flow runs after a won level (the level scene's own win, behind its
 * identity check), against the server stand-in: battle-pass start and exp, the unlock reward of
 * the level reached, the flying bird, the level-end video and the returning-player reward.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PostLevelFlowTest {
    /**
     * Kept so stop() can shut the server down after the player has quit.
     */
    static GameServerStub server;

    @BeforeAll
    static void start() throws Exception {
        // The stand-in's data with the battle pass as its only activity, so no other event's
        // dialog joins the flow.
        server = Player.serve(data -> Player.editJson(data.resolve("activities.json"), acts -> {
            // Only entries whose activeType is 1 are kept, in their original order, and the
            // champion block is dropped, so the pass is the only event the flow can show.
            JsonArray pass = new JsonArray();
            for (JsonElement a : acts.getAsJsonArray("actives")) {
                if (a.getAsJsonObject().get("activeType").getAsInt() == 1) pass.add(a);
            }
            acts.add("actives", pass);
            acts.remove("champion");
        }));
        // A player at level 2 who has seen the tabs' guides, not the pass's, and has answered the rate-us prompt.
        Player.start(2, () -> {
            Player.sawTabGuides();
            Player.rated();
        });
        // Levels are played behind the level scene's identity check.
        Player.on(Player::behindIdentityCheck);
        // The pass the server sent during loading is taken up when the host resumes the app.
        Player.resumeAfterHomeSequence();
        // Test 2 reads the pass from the manager, so setup waits until it has been taken up.
        Player.until("the pass", () -> LorviDorManager.getInstance().getLorviDor() != null);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
        server.stop();
    }

    /**
     * Counts are read on the game's thread through Player.on, like every other read of game state
     * here.
     */
    static int count(AdType item) throws Exception {
        return Player.on(item::getCount);
    }

    /** Plays level 2 as its start dialog does, wins it, and leaves the win page for the main screen. */
    static void winLevel2() throws Exception {
        // The previous scene is kept so the wait below notices a new scene object, even when an
        // earlier win left a scene in place.
        BaseGameScene old = Player.on(LevelProgress::getLevelGame);
        Player.on(() -> {
            LevelProgress.enterLevel(LevelManager.getLevelConfig(2));
            ScreenManager.showScreen(LayerGame.class);
        });
        Player.until("level 2", () -> LevelProgress.getLevelGame() != old);
        // what the scene runs once its lanes are clear
        Player.on(() -> {
            BaseGameScene scene = LevelProgress.getLevelGame();
            // onSkillEnd comes before finishLevel, the order the scene itself uses once its lanes
            // are clear.
            scene.onSkillEnd();
            scene.finishLevel();
        });
        WinStagePage win = Player.opened(WinStagePage.class);
        Player.tapWhenReady(Player.on(() -> win.findActor("close-anniu")));
        Player.until("the main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
    }

    @Test
    @Order(1)
    void unlockRewardOfTheLevelReached() throws Exception {
        int boosters = count(AdType.GSProp1);
        winLevel2();
        // Winning level 2 moves the current level to 3, whose unlock row is the one paid below.
        assertEquals(3, Player.on(LevelManager::getCurrentLevelValue));
        UnlockDialog unlock = Player.opened(UnlockDialog.class);
        // Claim x2 with a rewarded ad that is ready but not watched to the end: nothing, and the dialog stays.
        Player.on(() -> AdManager.setRewardAd(Player.rewardAd(false)));
        try {
            Player.tapWhenReady(Player.on(() -> unlock.findActor("btnClaim")));
        } finally {
            Player.on(() -> AdManager.setRewardAd(null));
        }
        assertEquals(boosters, count(AdType.GSProp1));
        // Same dialog instance still open: the unfinished ad neither paid nor closed it.
        assertEquals(unlock, Player.on(() -> Player.dialog(UnlockDialog.class)));
        // closed without the ad: the single amount of config/itemUnlockSet.txt's level-3 row
        Player.tapWhenReady(Player.on(() -> unlock.findActor("btnClose")));
        Player.until("the unlock reward closed", () -> unlock.getStage() == null);
        // Exactly one booster more, the row's single amount, because the close path skips the x2.
        assertEquals(boosters + 1, count(AdType.GSProp1));
    }

    @Test
    @Order(2)
    void passStartsAndARowIsClaimedWithTheExpOfAWin() throws Exception {
        // The same pass object is polled for exp and later checked for its claim.
        LorviDor pass = Player.on(() -> LorviDorManager.getInstance().getLorviDor());
        // level 2 is the server's level of difficulty 1: 3 exp a win, 2 of which reach pass level 1
        Player.until("the exp of the win", () -> pass.getExp() == 3);
        // after the win, the flow shows the new pass, then points at its button, which opens it
        StartShowDialog start = Player.opened(StartShowDialog.class);
        Player.tapWhenReady(Player.on(() -> start.findActor("btnPlay")));
        // the guide takes its tap once its arrow has settled
        Player.until("the pass guide", () -> {
            LorviDorGuide g = Player.find(MainStageScreen.getInstance(), LorviDorGuide.class);
            // Registered listeners are the sign that the guide's arrow has settled and a tap will
            // be taken.
            return g != null && g.getListeners().size > 0;
        });
        Player.tapWhenReady(Player.on(() -> Player.find(MainStageScreen.getInstance(), LorviDorGuide.class)));
        LorviDorPage page = Player.opened(LorviDorPage.class);
        // The free row of pass level 0; the vip row at the same level would give a different
        // reward.
        PassRewardBox row = Player.on(() -> Player.find(page, PassRewardBox.class, b -> b.level == 0 && !b.vip));
        Actor claim = Player.on(() -> row.findActor("btnClaim"));
        // Visible at full scale means the button's show animation has ended, so the tap lands on
        // the finished button.
        Player.until("the claim button", () -> claim.isVisible() && claim.getScaleX() == 1);
        int coins = count(AdType.Coin);
        Player.tapWhenReady(claim);
        // the free reward of pass level 0
        assertEquals(coins + 100, count(AdType.Coin));
        // The free (non-vip) row of level 0 is recorded as claimed.
        assertTrue(Player.on(() -> pass.isClaimed(0, false)));
        Player.tapWhenReady(Player.on(() -> page.findActor("btnClose")));
        Player.until("the pass page closed", () -> page.getStage() == null);
    }

    @Test
    @Order(3)
    void flyingBirdBringsItsGift() throws Exception {
        // The bird comes after one to three levels, as the home sequence's last step.
        JaltaFenPage bird = Player.on(() -> Player.find(MainStageScreen.getInstance(), JaltaFenPage.class));
        // At most three more wins. Each one waits for the home sequence to settle before looking
        // for the bird, since the bird is that sequence's last step.
        for (int round = 0; round < 3 && bird == null; round++) {
            winLevel2();
            Player.until("the home sequence's end", Player::homeSettled);
            bird = Player.on(() -> Player.find(MainStageScreen.getInstance(), JaltaFenPage.class));
        }
        // Copied to a variable that never changes, so the lambda at the end can use it.
        JaltaFenPage page = bird;
        int coins = count(AdType.Coin);
        Player.tapWhenReady(page);
        JaltaFenDialog dialog = Player.opened(JaltaFenDialog.class);
        Player.tapWhenReady(Player.on(() -> dialog.findActor("btnClaim")));
        // one of jaltaFen2's gifts from the server: 100, 300 or 600 coins
        int gift = count(AdType.Coin) - coins;
        // The message carries the actual amount if it is none of the three.
        assertTrue(gift == 100 || gift == 300 || gift == 600, "gift " + gift);
        Player.until("the bird gone", () -> page.getStage() == null);
    }

    @Test
    @Order(4)
    void levelEndVideoGivesItsStepReward() throws Exception {
        // a rewarded ad that is ready and watched to the end
        Player.on(() -> AdManager.setRewardAd(Player.rewardAd(true)));
        try {
            winLevel2();
            LevelEndVideoDialog video = Player.opened(LevelEndVideoDialog.class);
            int coins = count(AdType.Coin);
            Player.tapWhenReady(Player.on(() -> video.findActor("btnPlay")));
            // step 1 of config/levelEndVideoConfig.txt
            assertEquals(coins + 100, count(AdType.Coin));
            // The dialog closes on its own after paying; the test waits for that before clearing
            // the ad.
            Player.until("the video dialog closed", () -> video.getStage() == null);
        } finally {
            Player.on(() -> AdManager.setRewardAd(null));
        }
    }

    @Test
    @Order(5)
    void returningPlayerGetsTheRewardOfTheDaysAway() throws Exception {
        // the last visit five days back
        Player.on(() -> StoreRegistry.getStore("BackUser")
                .putLong("LastSeen", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5)).flush());
        // Read before the win, so the 300 below counts the return reward on top of whatever the
        // earlier tests left.
        int coins = count(AdType.Coin);
        winLevel2();
        assertNotNull(Player.opened(BackUserRewardDialog.class));
        // BackUser's 3-6 days row from the server: 300 coins and a booster
        assertEquals(coins + 300, count(AdType.Coin));
    }
}
