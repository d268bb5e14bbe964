package app.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.core.UserManager;
import app.font.FontProvider;
import app.mimedex.RankBox;
import app.net.IdLoginHandler;
import app.net.NetManager;
import app.net.RankStore;
import app.pelrator.PressHandler;
import app.prefs2.BoolPreference;
import app.prefs2.PrefsRegistry;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.store.StoreRegistry;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import app.ui.widgets.SelectableList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import core.App;
import desktop.DesktopPaymentPlatform;
import engine.GameTime;
import fenvatix.AnimPhase;
import game.manager.ModuleManager;
import item2.AdType;
import item2.AvatarBorder;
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

/**
 * The profile, contact, rank, cloud-save, quit and delete-account jobs of the main screen, each dialog opened as
 * its button opens it and driven through its own press handlers, in the running game against the server
 * stand-in. (The settings dialog itself is tested on the phone host: game.android.SettingDialogTest.)
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsAndAccountTest {
    static GameServerStub server;
    static Headless app;
    static int uid;

    /** As a new process: no quit flag, modules or preference stores left by an earlier game in this JVM. */
    static void newProcess() {
        GameTime.stopped = false;
        ModuleManager.dispose();
        if (Gdx.app != null) PrefsRegistry.clearCache();
    }

    @BeforeAll
    static void start() throws Exception {
        newProcess();
        server = GameServerStub.start(0);
        System.setProperty("game.server.url", server.getBaseUrl());
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        app = new Headless(new App());
        app.call(() -> { new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush(); return null; });
        assertTrue(waitFor(() -> ScreenManager.getTopScreen() instanceof MainStageScreen && GameSettings.hasAutoId()));
        uid = app.call(UserManager::getAutoId);
    }

    @AfterAll
    static void stop() throws Exception {
        app.exit();
        server.stop();
        System.clearProperty("game.server.url");
        newProcess();
    }

    static boolean waitFor(Supplier<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (app.call(cond::get)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** What a tap on the actor sets off: its press handlers' action. */
    static void press(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            if (l instanceof PressHandler) ((PressHandler) l).onActivate(actor);
        }
    }

    /** The shown dialog of that type (its opening animation over, so it takes taps), or null. */
    static <T extends ui.layer.BaseDialog> T openDialog(Class<T> type) {
        for (ui.layer.BaseDialog d : ScreenManager.getTopScreen().getOpenDialogs()) {
            if (type.isInstance(d) && d.getState() == AnimPhase.Showed) return type.cast(d);
        }
        return null;
    }

    static TextField textField(Group group) {
        for (Actor a : group.getChildren()) {
            if (a instanceof TextField) return (TextField) a;
            if (a instanceof Group && textField((Group) a) != null) return textField((Group) a);
        }
        return null;
    }

    /** Once the dialog of that type shows, types the text into its field and presses the button. */
    static void typeAndPress(Class<? extends app.ui2.BaseDialog> type, String text, String button) throws Exception {
        assertTrue(waitFor(() -> openDialog(type) != null));
        app.call(() -> {
            app.ui2.BaseDialog d = openDialog(type);
            textField(d).setText(text);
            press(d.findActor(button));
            return null;
        });
    }

    /** The rename that Settings, Profile and the avatar page open, with the name typed and OK pressed. */
    static void rename(Class<? extends app.ui2.BaseDialog> type, String name, ShadowLabel label) throws Exception {
        app.call(() -> { SettingDialog.refreshPlayerName(label); return null; });
        typeAndPress(type, name, "btnOK");
        assertTrue(waitFor(() -> name.equals(server.getUser(uid).get("nickName"))));
    }

    @Test
    @Order(1)
    void aNewNameIsSentAndTheNextOneCostsCoins() throws Exception {
        ShadowLabel label = app.call(() -> new OutlineLabel("", FontProvider.getStyle(), 54f));
        rename(EditNameDialog.class, "Alice", label);
        assertEquals("Alice", app.call(() -> label.getText().toString()));

        // Once a name is set, renaming costs 500 coins.
        app.call(() -> { AdType.Coin.setCount(600); return null; });
        rename(EditNameCostDialog.class, "Bob", label);
        assertEquals(100, (int) app.call(AdType.Coin::getCount));
        assertEquals("Bob", app.call(UserManager::getNickName));
    }

    @Test
    @Order(2)
    void aPickedAvatarAndOwnedFrameAreSentOnClose() throws Exception {
        app.call(() -> {
            AdType.CardAvatarBorder.setCount(1);
            new AvatarSelectPage().showNow();
            return null;
        });
        assertTrue(waitFor(() -> openDialog(AvatarSelectPage.class) != null));
        app.call(() -> {
            AvatarSelectPage page = openDialog(AvatarSelectPage.class);
            press(page.slots[6]);
            press(page.tabs[AvatarBorder.Card80.ordinal()]);
            page.tryHide(true);
            return null;
        });
        assertTrue(waitFor(() -> "7".equals(server.getUser(uid).get("avatarId"))));
        assertEquals(String.valueOf(AvatarBorder.Card80.ordinal() + 1), server.getUser(uid).get("avatarBoxId"));
    }

    @Test
    @Order(3)
    void aContactMessageReachesTheServer() throws Exception {
        app.call(() -> { new ContactUsPage().showNow(); return null; });
        typeAndPress(ContactUsPage.class, "Level 2 is too hard", "btnOK");
        assertTrue(waitFor(() -> server.getMessages().stream().anyMatch(m -> "Level 2 is too hard".equals(m.get("txt")))));
    }

    @Test
    @Order(4)
    void theRankTabShowsTheServersBoardWithTheOwnRow() throws Exception {
        // Another player above this one, then this player's own score.
        app.call(() -> {
            GameSettings.getAutoId().putInt(4242);
            NetManager.uploadRankScores(-1, 0, new int[] {9}, null);
            GameSettings.getAutoId().putInt(uid);
            NetManager.uploadRankScores(-1, 0, new int[] {2}, null);
            LevelManager.setCurrentLevel(10);
            MainStageScreen.getInstance().selectTab1();
            return null;
        });
        // First visit: the name prompt, whose OK unlocks the board.
        assertTrue(waitFor(() -> openDialog(EditNameDialog.class) != null));
        app.call(() -> { press(openDialog(EditNameDialog.class).findActor("btnOK")); return null; });
        Group rankBox = app.call(() -> ((Group) MainStageScreen.getInstance().findActor("pageMainRank")).findActor("rankBox"));
        SelectableList<?> list = app.call(() -> (SelectableList<?>) rankBox.getChild(0));
        assertTrue(waitFor(() -> list.getItems() != null && list.getItems().length == 2));
        assertSame(list.getItems()[1], list.getAnchorItem());
        assertEquals("Bob", app.call(() -> ((ShadowLabel) ((RankBox) list.getAnchorItem()).findActor("lbName")).getText().toString()));
        assertTrue(app.call(() -> list.getSelectedItem().isVisible()));
        assertFalse(app.call(RankStore::getMainRankCache).isEmpty());
    }

    @Test
    @Order(5)
    void aSaveIsUploadedAndReadBackThroughALinkedAccount() throws Exception {
        app.call(() -> {
            GameSettings.getPlvFirstTry().putInt(7).flush();
            LevelManager.setCurrentLevel(12);
            NetManager.uploadGameData();
            return null;
        });
        assertTrue(waitFor(() -> "12".equals(server.getUser(uid).get("mainLv"))));
        assertEquals(IdLoginHandler.LoginResult.Success_NewUser, link());

        // The progress is lost on this device; the linked account brings it back.
        app.call(() -> {
            GameSettings.getPlvFirstTry().putInt(0).flush();
            LevelManager.setCurrentLevel(1);
            return null;
        });
        assertEquals(IdLoginHandler.LoginResult.Success_UseOldData, link());
        assertEquals(12, (int) app.call(LevelManager::getCurrentLevelValue));
        assertEquals(7, (int) app.call(() -> GameSettings.getPlvFirstTry().getInt()));
        assertEquals(uid, (int) app.call(UserManager::getAutoId));
    }

    static IdLoginHandler.LoginResult link() throws Exception {
        CompletableFuture<IdLoginHandler.LoginResult> result = new CompletableFuture<>();
        app.call(() -> { new IdLoginHandler().login(3, "fb-14", "token", result::complete); return null; });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    @Order(6)
    void backOnTheMainScreenAsksToQuit() throws Exception {
        assertTrue(waitFor(() -> ScreenManager.getTopScreen().getOpenDialogs().size == 0));
        app.call(() -> App.stage.keyDown(Input.Keys.BACK));
        assertTrue(waitFor(() -> openDialog(QuitGameDialog.class) != null));
        app.call(() -> openDialog(QuitGameDialog.class).tryHide(true));
    }

    @Test
    @Order(7)
    void deletingTheAccountRemovesTheUserAndClearsTheSave() throws Exception {
        app.call(() -> { new DeleteAccountDialog().showNow(); return null; });
        typeAndPress(DeleteAccountDialog.class, "Delete", "btnDelete");
        // The game ends with its stores emptied: the next start is a new player's.
        for (int i = 0; i < 100 && GameSettings.hasAutoId(); i++) Thread.sleep(50);
        assertFalse(GameSettings.hasAutoId());
        assertNull(server.getUser(uid));
    }
}
