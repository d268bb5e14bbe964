package app.jaltador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.PaymentManager;
import app.events.EventManager;
import app.prefs2.BoolPreference;
import app.scene.ScreenManager;
import app.scene2.MainScene;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import core.App;
import desktop.DesktopPaymentPlatform;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import jaltador.JaltaDorDialog;
import org.junit.jupiter.api.Test;
import testutil.Headless;
import testutil.Touch;

/** The side quest's play button starts its current level; winning that level moves the quest to the next one. */
class SideQuestTest {
    @Test
    void aWonSideLevelMovesTheQuestOn() throws Exception {
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        Headless app = new Headless(new App());
        try {
            app.call(() -> {
                // The test begins behind BaseGameScene's identity check: the exit it calls is not carried out.
                final Application headless = Gdx.app;
                Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                        (proxy, m, args) -> {
                            if (m.getName().equals("exit")) return null;
                            try {
                                return m.invoke(headless, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        });
                Touch.screen();
                new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
                // past the level that opens the side quest (events.txt)
                LevelManager.setCurrentLevel(20);
                return null;
            });
            for (int i = 0; i < 300 && !(app.call(ScreenManager::getTopScreen) instanceof MainStageScreen); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, (int) app.call(() -> EventManager.getPanel().getCurrentLevel()));

            // The quest's play button, then the level start dialog's, enter side level 1.
            app.call(() -> {
                JaltaDorDialog quest = new JaltaDorDialog();
                quest.showNow();
                Touch.pass(1);
                Touch.tap(quest.findActor("btnPlay"));
                Touch.pass(1);
                Touch.tap(ScreenManager.getTopScreen().getTopDialog().findActor("btnPlay"));
                Touch.pass(1);
                return null;
            });
            assertInstanceOf(MainScene.class, app.call(() -> LevelProgress.getCurrentLevel().getScene()));

            // Its goal met, the level runs its win to the end.
            app.call(() -> {
                LevelProgress.getCurrentLevel().getScene().triggerGameOver();
                Touch.pass(8);
                return null;
            });
            assertEquals(2, (int) app.call(() -> EventManager.getPanel().getCurrentLevel()));
        } finally {
            app.exit();
        }
    }
}
