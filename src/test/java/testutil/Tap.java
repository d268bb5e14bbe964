package testutil;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import fenvatix.AnimPhase;
import java.util.function.Predicate;
import app.scene.ScreenManager;
import ui.layer.BaseDialog;

/**
 * A finger on the game's stage (its viewport sized by the host): taps at an actor as the screen
 * would get them, and dialogs and actors found by type.
 */
public final class Tap {
    private Tap() {}

    /**
     * Touches down and up on the screen at the actor's centre; false when that is off the screen or
     * nothing there takes touches.
     */
    public static boolean on(Actor actor) {
        Stage stage = actor.getStage();
        if (stage == null) return false;
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        if (p.x < 0 || p.y < 0 || p.x > stage.getWidth() || p.y > stage.getHeight()) return false;
        if (stage.hit(p.x, p.y, true) == null) return false;
        stage.stageToScreenCoordinates(p);
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
        return true;
    }

    /** Taps once the screen takes touches (it blocks them while it changes or a dialog animates). */
    public static void tap(Headless app, Actor actor) throws Exception {
        for (int i = 0; i < 100 && !app.call(() -> on(actor)); i++) {
            Thread.sleep(50);
        }
    }

    /** The dialog of the type once it has opened on the top screen. */
    public static <T extends BaseDialog> T opened(Headless app, Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            T dialog = app.call(() -> find(ScreenManager.getTopScreen(), type));
            if (dialog != null && app.call(dialog::getState) == AnimPhase.Showed) return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    /** The last (topmost) actor of the type under the group, or null. */
    public static <T> T find(Group group, Class<T> type) {
        return find(group, type, t -> true);
    }

    /** The last (topmost) actor of the type under the group that passes the test, or null. */
    public static <T> T find(Group group, Class<T> type, Predicate<T> test) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Group) {
                T found = find((Group) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
