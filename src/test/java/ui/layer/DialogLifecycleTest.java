/*
 * Checks a BaseDialog's phases and show/hide callbacks on a bare headless app. It builds a
 * 720x1280 ExtendViewport stage, hands it to SceneLayers, and shows an empty screen as the top
 * layer. All dialog work runs inside one app.call on the application thread, and time moves only
 * through run.
 */
package ui.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.scene.SceneLayers;
import app.scene.ScreenManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import fenvatix.AnimPhase;
import fenvatix.ShowHideCallback;
import fenvatix.ShowHideCallback.ShowHideState;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.Headless;

/** A dialog on a screen goes Hided -> Showing -> Showed -> Hiding -> Hided through its scene2d actions. */
class DialogLifecycleTest {
    static Headless app;
    static Stage stage;

    public static class Screen extends BaseLayer {
        public void onHideAll() {}
        public void initScene() {}
    }

    static class Dialog extends BaseDialog {
        protected void onContentReady() {}
    }

    @BeforeAll
    static void start() throws Exception {
        app = new Headless(new ApplicationAdapter() {
            public void create() {
                stage = new Stage(new ExtendViewport(720, 1280));
                SceneLayers.setStage(stage);
                ScreenManager.showScreen(Screen.class);
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        app.exit();
    }

    static void run(float seconds) {
        // Acts the stage in 0.05 s steps, about 30 for 1.5 s, which must cover a whole show or
        // hide animation for the asserted phases to hold.
        for (float t = 0; t < seconds; t += 0.05f) stage.act(0.05f);
    }

    @Test
    void showAndHideFireTheirCallbacksInOrder() throws Exception {
        List<String> seen = new ArrayList<>();
        app.call(() -> {
            Dialog d = new Dialog();
            d.addEvent(new ShowHideCallback(ShowHideState.ShowDone) {
                public void onResult(BaseDialog dialog) { seen.add("showDone"); }
            });
            d.addEvent(new ShowHideCallback(ShowHideState.CallOnce_HideDone) {
                public void onResult(BaseDialog dialog) { seen.add("hideDoneOnce"); }
            });
            d.showNow();
            // showNow parents the dialog to the current top screen.
            assertSame(ScreenManager.getTopScreen(), d.getParentLayer());
            assertEquals(AnimPhase.Showing, d.getState());
            run(1.5f);
            assertEquals(AnimPhase.Showed, d.getState());
            d.hide();
            assertEquals(AnimPhase.Hiding, d.getState());
            run(1.5f);
            assertEquals(AnimPhase.Hided, d.getState());
            d.show();
            run(1.5f);
            d.hide();
            run(1.5f);
            return null;
        });
        // The ShowDone callback fires on both shows, but CallOnce_HideDone fires only on the first
        // hide, hence one hideDoneOnce between two showDone.
        assertEquals(List.of("showDone", "hideDoneOnce", "showDone"), seen);
    }
}
