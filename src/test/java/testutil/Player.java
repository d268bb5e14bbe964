package testutil;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.prefs2.BoolPreference;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;

import core.App;

import desktop.DesktopPaymentPlatform;

import engine.GameTime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A player of the game on the headless backend: a later start on a screen, taps and the time between them
 * (screen, tap and pass run on the application thread).
 */
public final class Player {
    private Player() {
    }

    /**
     * Starts the game as a player who has reached the given level (saved as play saves it) and waits for the
     * main screen.
     */
    public static Headless startAt(int level) throws Exception {
        // A start as in a new process, though an earlier game of this JVM has ended (see quit).
        GameTime.stopped = false;
        // The host's part, as DesktopLauncher does: the store platform behind PaymentManager.
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        Headless app = new Headless(new App());
        app.call(() -> {
            screen();
            new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
            LevelManager.setCurrentLevel(level);
            return null;
        });
        for (int i = 0; i < 300 && !(app.call(ScreenManager::getTopScreen) instanceof MainStageScreen); i++) {
            Thread.sleep(100);
        }
        if (!(app.call(ScreenManager::getTopScreen) instanceof MainStageScreen)) {
            app.exit();
            throw new IllegalStateException("the main screen did not show");
        }
        return app;
    }

    /** Ends the game; the JVM goes on to the next test as a new process would start. */
    public static void quit(Headless app) throws InterruptedException {
        app.exit();
        GameTime.stopped = false;
    }

    /**
     * Gives the game a 720x1280 screen, as a host does on resize: the headless backend's graphics report no
     * size, and touches are turned into stage coordinates against it.
     */
    public static void screen() {
        Map<String, Object> size = new HashMap<>();
        size.put("getWidth", 720);
        size.put("getBackBufferWidth", 720);
        size.put("getHeight", 1280);
        size.put("getBackBufferHeight", 1280);
        Gdx.graphics = override(Graphics.class, Gdx.graphics, size);
        App.instance.resize(720, 1280);
    }

    /**
     * Lets the game go on past BaseGameScene's identity check, which stays as it is: the exit it asks of
     * Gdx.app is not carried out (tests begin behind it).
     */
    public static void behindIdentityCheck() {
        Map<String, Object> noExit = new HashMap<>();
        noExit.put("exit", null);
        Gdx.app = override(Application.class, Gdx.app, noExit);
    }

    /** The real object, with the given methods answering the given values instead. */
    private static <T> T override(Class<T> type, T real, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            try {
                return m.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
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
