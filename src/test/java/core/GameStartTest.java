package core;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.billing.PaymentPlatformHolder;
import app.core.PaymentManager;
import app.prefs2.BoolPreference;
import app.scene.ScreenManager;
import app.scene3.LoadingLayer;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import desktop.DesktopPaymentPlatform;
import org.junit.jupiter.api.Test;
import testutil.Headless;
import ui.layer.BaseLayer;

/** The game class starts at the loading screen, which hands over to the main screen on a later start. */
class GameStartTest {
    @Test
    void laterStartGoesFromLoadingToTheMainScreen() throws Exception {
        // The host's part, as DesktopLauncher does: the store platform behind PaymentManager.
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        Headless app = new Headless(new App());
        try {
            BaseLayer first = app.call(() -> {
                new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
                return ScreenManager.getTopScreen();
            });
            assertInstanceOf(LoadingLayer.class, first);
            BaseLayer top = first;
            for (int i = 0; i < 300 && !(top instanceof MainStageScreen); i++) {
                Thread.sleep(100);
                top = app.call(ScreenManager::getTopScreen);
            }
            assertInstanceOf(MainStageScreen.class, top);
        } finally {
            app.exit();
        }
    }
}
