package game.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dialogs.LoginDialog;
import app.pelrator.PressHandler;
import app.scene.ScreenManager;
import app.store.StoreRegistry;
import app.ui.dialog.SettingDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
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
 * and the Facebook sign-in, which this build can't do, ends in the game's own failure path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SettingDialogTest {
    AndroidLauncher launcher;
    App game;
    SettingDialog settings;

    @Before
    public void open() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        game = AndroidGdx.startGame((App) ((ShadowAndroidApplication) Shadow.extract(launcher)).listener);
        // The backend resumes the game right after creating it: the loading screen loads the UI.
        game.resume();
        settings = new SettingDialog();
        settings.showNow();
        AndroidGdx.act(1f);
        assertTrue(settings.getState() == AnimPhase.Showed);
    }

    @After
    public void stop() {
        game.dispose();
    }

    /** What a tap on the actor sets off: its press handlers' action. */
    static void press(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            if (l instanceof PressHandler) ((PressHandler) l).onActivate(actor);
        }
    }

    static boolean loginDialogOpen() {
        for (ui.layer.BaseDialog d : ScreenManager.getTopScreen().getOpenDialogs()) {
            if (d instanceof LoginDialog) return true;
        }
        return false;
    }

    @Test
    public void theSoundToggleIsKeptInThePreferences() {
        Group btnSound = settings.findActor("btnSound");
        press(btnSound);

        assertTrue(btnSound.findActor("closeSign").isVisible());
        assertFalse(StoreRegistry.getSysStore().getBoolean("soundOn", true));
    }

    @Test
    public void facebookSignInIsRefusedAndItsWaitingDialogCloses() {
        Group btnSign = settings.findActor("btnSignFacebook");
        press(btnSign);
        assertTrue(loginDialogOpen());

        // The session answers on the game's thread, which the backend's frame loop would run.
        for (Runnable r : launcher.getRunnables()) r.run();
        AndroidGdx.act(1f);

        assertFalse(loginDialogOpen());
        assertTrue(btnSign.findActor("lbBtn").isVisible());
    }
}
