/*
 * Runs one game from level 1 against a GameServerStub and walks the main screen's account jobs in
 * the fixed order set by @Order, because each test builds on what the last left behind. The uid
 * read in start() keys every server lookup. The name set in test 1 appears on the rank board in
 * test 4. The save in test 5 is read back through a linked account. Deleting the account in test 7
 * ends the game, so it must come last. Dialogs are found with Player.opened, driven on the game
 * thread through Player.on, and server effects are awaited with Player.until, since requests reach
 * the server after the press returns.
 */
package app.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.LevelManager;
import app.core.UserManager;
import app.font.FontProvider;
import app.mimedex.RankBox;
import app.net.IdLoginHandler;
import app.net.NetManager;
import app.net.RankStore;
import app.prefs2.IntCounterPreference;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import app.ui.widgets.SelectableList;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import core.App;
import item2.AdType;
import item2.AvatarBorder;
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

/**
 * The profile, contact, rank, cloud-save, quit and delete-account jobs of the main screen, each dialog opened as
 * its button opens it and driven through its own press handlers, in the running game against the server
 * stand-in. (The settings dialog itself is tested on the phone host: game.android.SettingDialogTest.)
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsAndAccountTest {
    static GameServerStub server;
    static int uid;

    @BeforeAll
    static void start() throws Exception {
        server = Player.serve(data -> { });
        Player.startAt(1);
        // The uid is assigned some time after start, so it is polled for before being read.
        Player.until("the uid", GameSettings::hasAutoId);
        uid = Player.on(UserManager::getAutoId);
    }

    @AfterAll
    static void stop() throws Exception {
        Player.quit();
        server.stop();
    }

    /**
     * Depth-first search for the first TextField under group, descending into nested groups; it
     * returns null when there is none, and typeAndPress would then fail with a
     * NullPointerException on setText.
     */
    static TextField textField(Group group) {
        for (Actor a : group.getChildren()) {
            if (a instanceof TextField) return (TextField) a;
            if (a instanceof Group && textField((Group) a) != null) return textField((Group) a);
        }
        return null;
    }

    /** Once the dialog of that type shows, types the text into its field and presses the button. */
    static void typeAndPress(Class<? extends app.ui2.BaseDialog> type, String text, String button) throws Exception {
        // The wait for the dialog happens off the game thread; setting the text and pressing then
        // run in one Player.on block, so the field already holds the text when the button's
        // handler runs.
        app.ui2.BaseDialog d = Player.opened(type);
        Player.on(() -> {
            textField(d).setText(text);
            Player.press(d.findActor(button));
        });
    }

    /** The rename that Settings, Profile and the avatar page open, with the name typed and OK pressed. */
    static void rename(Class<? extends app.ui2.BaseDialog> type, String name, ShadowLabel label) throws Exception {
        // The label is handed to SettingDialog.refreshPlayerName before the dialog opens, and test
        // 1 then reads the new name back from it.
        Player.on(() -> SettingDialog.refreshPlayerName(label));
        typeAndPress(type, name, "btnOK");
        // The rename counts as done only once the server's nickName for this uid equals the typed
        // name.
        Player.until("the name on the server", () -> name.equals(server.getUser(uid).get("nickName")));
    }

    @Test
    @Order(1)
    void aNewNameIsSentAndTheNextOneCostsCoins() throws Exception {
        // A fresh label, not placed on any screen, used only to receive the name the rename
        // writes.
        ShadowLabel label = Player.on(() -> new OutlineLabel("", FontProvider.getStyle(), 54f));
        rename(EditNameDialog.class, "Alice", label);
        assertEquals("Alice", Player.on(() -> label.getText().toString()));

        // Once a name is set, renaming costs 500 coins.
        Player.on(() -> AdType.Coin.setCount(600));
        rename(EditNameCostDialog.class, "Bob", label);
        assertEquals(100, (int) Player.on(AdType.Coin::getCount));
        assertEquals("Bob", Player.on(UserManager::getNickName));
    }

    @Test
    @Order(2)
    void aPickedAvatarAndOwnedFrameAreSentOnClose() throws Exception {
        Player.on(() -> {
            AdType.CardAvatarBorder.setCount(1);
            // Owning one CardAvatarBorder makes the card frame selectable on the page shown here.
            new AvatarSelectPage().showNow();
        });
        AvatarSelectPage page = Player.opened(AvatarSelectPage.class);
        Player.on(() -> {
            // Slot index 6 is the seventh avatar; the server then stores "7", one more than the
            // index.
            Player.press(page.slots[6]);
            Player.press(page.tabs[AvatarBorder.Card80.ordinal()]);
            // Closing the page sends the choice, so the server is polled only after it.
            page.tryHide(true);
        });
        Player.until("the avatar on the server", () -> "7".equals(server.getUser(uid).get("avatarId")));
        // The frame id on the server is the border's ordinal plus one.
        assertEquals(String.valueOf(AvatarBorder.Card80.ordinal() + 1), server.getUser(uid).get("avatarBoxId"));
    }

    @Test
    @Order(3)
    void aContactMessageReachesTheServer() throws Exception {
        Player.on(() -> new ContactUsPage().showNow());
        typeAndPress(ContactUsPage.class, "Level 2 is too hard", "btnOK");
        Player.until("the message on the server",
                () -> server.getMessages().stream().anyMatch(m -> "Level 2 is too hard".equals(m.get("txt"))));
    }

    @Test
    @Order(4)
    void theRankTabShowsTheServersBoardWithTheOwnRow() throws Exception {
        // Another player above this one, then this player's own score.
        Player.on(() -> {
            // The stored id is switched to 4242 to upload a score of 9 as another player, then
            // back to uid to upload this player's 2, so the board gets two rows.
            GameSettings.getAutoId().putInt(4242);
            NetManager.uploadRankScores(-1, 0, new int[] {9}, null);
            GameSettings.getAutoId().putInt(uid);
            NetManager.uploadRankScores(-1, 0, new int[] {2}, null);
            // Level 10 and tab 1 bring up the rank page, which first asks for a name.
            LevelManager.setCurrentLevel(10);
            MainStageScreen.getInstance().selectTab1();
        });
        // First visit: the name prompt, whose OK unlocks the board.
        EditNameDialog prompt = Player.opened(EditNameDialog.class);
        // OK is pressed with nothing typed, so the name from test 1 stays and shows in this
        // player's own row.
        Player.on(() -> Player.press(prompt.findActor("btnOK")));
        Group rankBox = Player.on(() -> ((Group) MainStageScreen.getInstance().findActor("pageMainRank")).findActor("rankBox"));
        SelectableList<?> list = Player.on(() -> (SelectableList<?>) rankBox.getChild(0));
        Player.until("the board", () -> list.getItems() != null && list.getItems().length == 2);
        // The anchored row is this player's, the second item, below the other player's higher
        // score.
        assertSame(list.getItems()[1], list.getAnchorItem());
        assertEquals("Bob", Player.on(() -> ((ShadowLabel) ((RankBox) list.getAnchorItem()).findActor("lbName")).getText().toString()));
        assertTrue(Player.on(() -> list.getSelectedItem().isVisible()));
        // The fetched board is also kept in RankStore's main rank cache.
        assertFalse(Player.on(RankStore::getMainRankCache).isEmpty());
    }

    @Test
    @Order(5)
    void aSaveIsUploadedAndReadBackThroughALinkedAccount() throws Exception {
        Player.on(() -> {
            // Values 7 and 12 differ from the reset values 0 and 1 below, so reading them back
            // proves the download.
            GameSettings.getPlvFirstTry().putInt(7).flush();
            LevelManager.setCurrentLevel(12);
            NetManager.uploadGameData();
        });
        // mainLv on the server confirms the upload finished before the first link.
        Player.until("the save on the server", () -> "12".equals(server.getUser(uid).get("mainLv")));
        // The first link reports a new user; the second, after the local reset, reports that the
        // account's saved data is used.
        assertEquals(IdLoginHandler.LoginResult.Success_NewUser, link());

        // The progress is lost on this device; the linked account brings it back.
        Player.on(() -> {
            GameSettings.getPlvFirstTry().putInt(0).flush();
            LevelManager.setCurrentLevel(1);
        });
        assertEquals(IdLoginHandler.LoginResult.Success_UseOldData, link());
        assertEquals(12, (int) Player.on(LevelManager::getCurrentLevelValue));
        assertEquals(7, (int) Player.on(() -> GameSettings.getPlvFirstTry().getInt()));
        // The linked account keeps the same uid.
        assertEquals(uid, (int) Player.on(UserManager::getAutoId));
    }

    static IdLoginHandler.LoginResult link() throws Exception {
        // Blocks the test thread for up to 10 seconds until the login callback completes the
        // future; if it doesn't, get throws TimeoutException and the calling test fails.
        CompletableFuture<IdLoginHandler.LoginResult> result = new CompletableFuture<>();
        Player.on(() -> new IdLoginHandler().login(3, "fb-14", "token", result::complete));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    @Order(6)
    void backOnTheMainScreenAsksToQuit() throws Exception {
        // BACK is sent only once no dialog is open, so the main screen itself handles it.
        Player.until("no dialog", () -> ScreenManager.getTopScreen().getOpenDialogs().size == 0);
        Player.on(() -> App.stage.keyDown(Input.Keys.BACK));
        QuitGameDialog quit = Player.opened(QuitGameDialog.class);
        // The quit dialog is closed without quitting, so the game is still running for test 7.
        Player.on(() -> quit.tryHide(true));
    }

    @Test
    @Order(7)
    void deletingTheAccountRemovesTheUserAndClearsTheSave() throws Exception {
        // The preference object is taken before deletion so its value can still be read after the
        // game ends.
        IntCounterPreference savedId = Player.on(GameSettings::getAutoId);
        Player.on(() -> new DeleteAccountDialog().showNow());
        typeAndPress(DeleteAccountDialog.class, "Delete", "btnDelete");
        // The game ends with its stores emptied: the next start is a new player's.
        assertTrue(Player.ended());
        // After deletion the stored id reads 0 and the server no longer has the user.
        assertEquals(0, savedId.getInt());
        assertNull(server.getUser(uid));
    }
}
