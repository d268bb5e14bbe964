package stageflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.mainpage.MainStagePage;
import app.prefs2.BoolPreference;
import app.prefs2.PrefsRegistry;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.ui.dialog.EditNameDialog;
import app.store.StoreRegistry;
import app.ui3.GuideRankPage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import core.App;
import desktop.DesktopPaymentPlatform;
import engine.GameTime;
import game.manager.ModuleManager;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;
import testutil.Headless;
import ui.layer.BaseDialog;

/**
 * A tab's first-visit guide on the main screen: the rank guide shows once the rank opens (level 10), is kept as
 * shown, leads to the rank tab on a tap and does not show again on the next pass.
 */
class TabGuideTest {
    Headless app;

    boolean waitFor(Supplier<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (app.call(cond::get)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static <T extends Actor> T shown(Class<T> type) {
        if (!(ScreenManager.getTopScreen() instanceof MainStageScreen)) return null;
        for (Actor a : ScreenManager.getTopScreen().getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    static BaseDialog openDialog(Class<? extends BaseDialog> type) {
        for (BaseDialog d : ScreenManager.getTopScreen().getOpenDialogs()) {
            if (type.isInstance(d)) return d;
        }
        return null;
    }

    @Test
    void aTabGuideShowsOnceAndIsKeptAsShown() throws Exception {
        // As a new process: no modules, stores or home-page entry left by an earlier game in this JVM.
        GameTime.stopped = false;
        ModuleManager.dispose();
        if (Gdx.app != null) PrefsRegistry.clearCache();
        MainStagePage.initialized = false;
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        app = new Headless(new App());
        try {
            app.call(() -> {
                new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
                return null;
            });
            assertTrue(waitFor(() -> MainStageScreen.getInstance() != null));
            // Back on the main screen with level 10 reached, as after a won level.
            app.call(() -> {
                LevelManager.setCurrentLevel(10);
                return ScreenManager.showScreen(MainStageScreen.class);
            });
            assertTrue(waitFor(() -> shown(GuideRankPage.class) != null));
            assertTrue(app.call(() -> StoreRegistry.getDataStore().getBoolean("TabGuide_1", false)));

            // A tap on the guide, once it takes taps, closes it and opens the rank tab.
            Thread.sleep(500);
            app.call(() -> {
                InputEvent tap = new InputEvent();
                tap.setType(InputEvent.Type.touchDown);
                shown(GuideRankPage.class).fire(tap);
                return null;
            });
            assertEquals(1, (int) app.call(() -> MainStageScreen.getInstance().getCurrentTab()));
            assertNull(app.call(() -> shown(GuideRankPage.class)));
            // The rank tab first asks for a name; it is left unset.
            assertTrue(waitFor(() -> openDialog(EditNameDialog.class) != null));
            app.call(() -> {
                openDialog(EditNameDialog.class).close(false);
                return null;
            });

            // The next pass on the main screen runs to its end (where it takes up the win page's request for the next
            // level) without the rank guide.
            app.call(() -> {
                MainStageScreen.resumeRequested = true;
                return ScreenManager.showScreen(MainStageScreen.class);
            });
            assertTrue(waitFor(() -> !MainStageScreen.resumeRequested));
            assertNull(app.call(() -> shown(GuideRankPage.class)));
        } finally {
            app.exit();
            // The next test in this JVM begins as a new process would, without the quit flag of this game's end.
            GameTime.stopped = false;
        }
    }
}
