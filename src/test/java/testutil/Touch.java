package testutil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import core.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * A player's screen, taps and the time between them, for the game on the headless backend (call on the
 * application thread).
 */
public final class Touch {
    private Touch() {
    }

    /**
     * Gives the game a 720x1280 screen, as a host does on resize: the headless backend's graphics report no
     * size, and touches are turned into stage coordinates against it.
     */
    public static void screen() {
        final Graphics headless = Gdx.graphics;
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getWidth": case "getBackBufferWidth": return 720;
                        case "getHeight": case "getBackBufferHeight": return 1280;
                        default:
                            try {
                                return m.invoke(headless, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
        App.instance.resize(720, 1280);
    }

    /** Presses and releases at the actor's centre, through the stage as a screen touch does. */
    public static void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        App.stage.stageToScreenCoordinates(p);
        App.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        App.stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Lets the given seconds of game time pass. */
    public static void pass(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 30f) {
            App.stage.act(1 / 30f);
        }
    }
}
