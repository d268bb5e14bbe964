/*
 * Builds the game inside AndroidLauncher, shows SettingDialog fully, and drives its buttons by
 * calling their listeners directly instead of sending touches. press() runs PressHandler actions
 * and click() runs ClickListener clicks, then the tests read the results from the preferences
 * store, the top screen's open dialogs and LevelManager. The debug tests reach the debug dialog
 * through the settings dialog's hidden corner taps, and the debug menu screen is shown on its own.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.LevelManager;
import app.debug.DebugConfig;
import app.debug.DebugMenuScreen;
import app.debug2.DebugDialog;
import app.dialogs.LoginDialog;
import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.store.StoreRegistry;
import app.ui.dialog.SettingDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import core.App;
import fenvatix.AnimPhase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import testutil.AndroidGdx;
import testutil.ShadowAndroidApplication;

/**
 * The settings dialog on a phone, in the game the launcher hosts: a sound toggle is kept in the preferences,
 * and the Facebook sign-in, which this build can't do, ends in the game's own failure path. Its hidden taps open
 * the debug page, whose level jump sets the level reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SettingDialogTest {
    AndroidLauncher launcher;
    App game;
    SettingDialog settings;

    @Before
    public void open() {
        // The launcher creates the game, and the shadow exposes it as the libGDX listener.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        game = AndroidGdx.startGame((App) ((ShadowAndroidApplication) Shadow.extract(launcher)).listener);
        // The backend resumes the game right after creating it: the loading screen loads the UI.
        game.resume();
        // Opened only after resume, so the UI it uses is loaded.
        settings = new SettingDialog();
        settings.showNow();
        AndroidGdx.act(1f);
        // A second of frames finishes the show animation; every test starts from a fully shown
        // dialog.
        assertTrue(settings.getState() == AnimPhase.Showed);
    }

    @After
    public void stop() {
        game.dispose();
    }

    /** What a tap on the actor sets off: its press handlers' action. */
    static void press(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            // Calls onActivate on every PressHandler of the actor, skipping the touch path and its
            // checks.
            if (l instanceof PressHandler) ((PressHandler) l).onActivate(actor);
        }
    }

    /** What a click on the actor sets off: its click listeners' action. */
    static void click(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            if (l instanceof ClickListener) {
                InputEvent event = new InputEvent();
                // A bare event aimed at the actor, clicked at local point 0,0.
                event.setTarget(actor);
                ((ClickListener) l).clicked(event, 0, 0);
            }
        }
    }

    static ui.layer.BaseDialog openDialog(Class<?> type) {
        for (ui.layer.BaseDialog d : ScreenManager.getTopScreen().getOpenDialogs()) {
            // First open dialog of the class on the top screen; visibility is not checked.
            if (type.isInstance(d)) return d;
        }
        return null;
    }

    static boolean loginDialogOpen() {
        return openDialog(LoginDialog.class) != null;
    }

    @Test
    public void theSoundToggleIsKeptInThePreferences() {
        Group btnSound = settings.findActor("btnSound");
        // One press from the default turns the sound off.
        press(btnSound);

        // The button's closeSign child shows the off state.
        assertTrue(btnSound.findActor("closeSign").isVisible());
        // The default of true means reading false proves the off state was written.
        assertFalse(StoreRegistry.getSysStore().getBoolean("soundOn", true));
    }

    @Test
    public void facebookSignInIsRefusedAndItsWaitingDialogCloses() {
        Group btnSign = settings.findActor("btnSignFacebook");
        press(btnSign);
        // The waiting dialog opens as soon as the button is pressed.
        assertTrue(loginDialogOpen());

        // The session answers on the game's thread, which the backend's frame loop would run.
        for (Runnable r : launcher.getRunnables()) r.run();
        // After the game-thread runnables the launcher queued, a second of frames lets the waiting
        // dialog close.
        AndroidGdx.act(1f);

        assertFalse(loginDialogOpen());
        // The button's own label shows again.
        assertTrue(btnSign.findActor("lbBtn").isVisible());
    }

    @Test
    public void theHiddenTapsOpenTheDebugPageWhoseLevelJumpSetsTheLevelReached() {
        // The dialog's four blank corners, as the dialog adds them: top left, top right, bottom right, bottom left.
        Array<Actor> corners = new Array<>();
        for (Actor a : ((Group) settings.findActor("dialogBox")).getChildren()) {
            // Only plain Actor instances count, not subclasses such as Group or Image; their order
            // is the order they were added, which the corner numbers follow.
            if (a.getClass() == Actor.class) corners.add(a);
        }
        // Twelve clicks in a fixed order: each corner twice, 0 to 3, then each once more, 0 to 3.
        for (int corner : new int[] {0, 0, 1, 1, 2, 2, 3, 3, 0, 1, 2, 3}) click(corners.get(corner));
        // A second of frames lets the debug dialog open.
        AndroidGdx.act(1f);
        DebugDialog debug = (DebugDialog) openDialog(DebugDialog.class);

        Group levelRow = debug.findActor("boxLvSet");
        for (Actor a : levelRow.getChildren()) {
            // Every text field in the level row gets 12, then the row's set button applies it.
            if (a instanceof TextField) ((TextField) a).setText("12");
        }
        press(levelRow.findActor("btnSet"));

        // The level reached becomes the value typed.
        assertEquals(12, LevelManager.getCurrentLevelValue());
    }

    /** The debug menu's entry whose text starts so, among the actor's descendants, or null. */
    static Label entry(Group group, String start) {
        for (Actor a : group.getChildren()) {
            // Depth-first in child order; a direct Label match is checked before its siblings'
            // subtrees, and the first match wins.
            if (a instanceof Label && ((Label) a).getText().toString().startsWith(start)) return (Label) a;
            Label found = a instanceof Group ? entry((Group) a, start) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Test mode would let purchases through without the store: the debug menu's switch for it leaves it off. */
    @Test
    public void theDebugMenusTestModeLeavesThePurchaseBypassOff() {
        DebugMenuScreen menu = new DebugMenuScreen();
        menu.showNow();
        AndroidGdx.act(1f);

        // Pressing the test-mode entry must leave DebugConfig.active false.
        press(entry(menu, "[开启测试模式]"));

        assertFalse(DebugConfig.active);
    }
}
