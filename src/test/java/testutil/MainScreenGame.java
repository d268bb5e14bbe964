package testutil;

import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.mainpage.MainStagePage;
import app.prefs2.BoolPreference;
import app.prefs2.PrefsRegistry;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import core.App;
import desktop.DesktopPaymentPlatform;
import engine.GameTime;
import game.manager.ModuleManager;

/** The game class on the headless backend as a later start of the desktop host runs it, up to its main screen. */
public final class MainScreenGame {
    private MainScreenGame() {}

    /** Starts a game of its own, in a 360x640 window, with the player at the level; returns once the main screen is up. */
    public static Headless start(int level) throws Exception {
        // a fresh process: no modules or stores of an earlier game in this JVM, and the home page
        // enters its stage again
        ModuleManager.dispose();
        PrefsRegistry.clearCache();
        MainStagePage.initialized = false;
        Headless app = new Headless(new App() {
            @Override
            public void create() {
                super.create();
                // the host's part, as the desktop launcher does: the store platform behind PaymentManager
                PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
            }
        });
        app.call(() -> {
            App.instance.resize(360, 640);
            new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
            LevelManager.setCurrentLevel(level);
            return null;
        });
        for (int i = 0; i < 300 && !app.call(() -> ScreenManager.getTopScreen() instanceof MainStageScreen); i++) {
            Thread.sleep(100);
        }
        return app;
    }

    /** Ends the game; a later test may set up the next one before it starts. */
    public static void stop(Headless app) throws Exception {
        app.exit();
        GameTime.stopped = false;
    }
}
