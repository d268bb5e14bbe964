/*
 * Sets the libGDX globals for Robolectric tests. install() sets only Gdx.app and Gdx.files;
 * startGame() adds GL, graphics, input, audio and net, then runs the game's create(). Work the
 * game posts goes to Robolectric's main looper and runs only when idle() or act() drains it. act()
 * steps App.stage at a fixed 30 frames a second and drains the looper after every frame, so game
 * code and test code share one thread in a set order.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.GdxNativesLoader;

import app.prefs2.PrefsRegistry;
import core.App;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;

/**
 * For Robolectric tests of the Android adapters without the game's render loop: Gdx.app posts runnables to the
 * main looper (where the SDK stand-ins answer too) and keeps preferences in the app's SharedPreferences, as
 * libGDX's Android backend does; Gdx.files finds the game's resources on the class path (the APK would carry
 * them as assets). startGame() then runs the game's own create() for tests that need its stage and screens.
 */
public final class AndroidGdx {
    /**
     * Only static helpers; no instances.
     */
    private AndroidGdx() {
    }

    public static void install() {
        final Context context = RuntimeEnvironment.getApplication();
        // Posts go to Robolectric's main looper and wait there until idle() runs them.
        final Handler main = new Handler(Looper.getMainLooper());
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "postRunnable":
                            // Always returns null and ignores the Handler's success flag.
                            main.post((Runnable) args[0]);
                            return null;
                        case "getPreferences":
                            // Each call wraps the named SharedPreferences of the Robolectric
                            // application in a new AndroidPreferences, so values persist for the
                            // rest of the test process.
                            return new AndroidPreferences(context.getSharedPreferences((String) args[0], Context.MODE_PRIVATE));
                        case "getType":
                            return Application.ApplicationType.Android;
                        case "log":
                        case "error":
                        case "debug":
                            // Prints tag and message only; a Throwable passed as a third argument
                            // is not printed.
                            System.out.println(args[0] + ": " + args[1]);
                            return null;
                        default:
                            // Every other Application method answers false, 0, 0L or null
                            // according to its return type.
                            Class<?> r = m.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            if (r == long.class) return 0L;
                            return null;
                    }
                });
        // Reads the game's resources through libGDX's headless file lookup instead of Android
        // assets.
        Gdx.files = new HeadlessFiles();
    }

    /**
     * Starts the game the launcher made, in place of the Android backend, which Robolectric can't run (it has no
     * EGL): this class's Gdx.app and Gdx.files, the natives, a 720x1280 screen, GL (the headless stand-in), quiet
     * input, silent audio and libGDX's HTTP; then the game's create() builds its stage, camera, scene layers and
     * first screen as on a phone. game.dispose() ends it.
     */
    public static App startGame(App game) {
        install();
        // Loaded before any libGDX class that calls native code is used.
        GdxNativesLoader.load();
        // Both globals point at one proxy GL20 from Headless, whose object ids come from the same
        // counter.
        Gdx.gl = Gdx.gl20 = Headless.gl();
        Gdx.graphics = quiet(Graphics.class, (m) -> {
            switch (m) {
                case "getWidth": case "getBackBufferWidth": return 720;
                case "getHeight": case "getBackBufferHeight": return 1280;
                // The same 1/30 s step that act() uses, so frame-based timing matches stage time.
                case "getDeltaTime": return 1 / 30f;
                default: return null;
            }
        });
        Gdx.input = quiet(Input.class, (m) -> null);
        Gdx.audio = new MockAudio();
        // HTTP as the Android backend does it (both use libGDX's NetJavaImpl).
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        // A new process on a phone: no preferences store is cached from an earlier game.
        PrefsRegistry.clearCache();
        // create() runs on the calling thread, so whatever it posts waits on the looper until
        // idle() or act().
        game.create();
        return game;
    }

    /** Advances the game's stage by the given seconds, running what the main looper has due after each frame. */
    public static void act(float seconds) {
        // About seconds times 30 frames; float accumulation can add or drop one frame (act(1) runs
        // 30 or 31), and act(0) runs none.
        for (float t = 0; t < seconds; t += 1 / 30f) {
            App.stage.act(1 / 30f);
            idle();
        }
    }

    /** A stand-in answering by method name, with zero, false or null where it has no answer. */
    private static <T> T quiet(Class<T> type, java.util.function.Function<String, Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            Object r = answer.apply(m.getName());
            // A null answer means "no answer", and the default for the return type is used
            // instead.
            if (r != null) return r;
            Class<?> t = m.getReturnType();
            if (t == boolean.class) return false;
            if (t == int.class) return 0;
            if (t == long.class) return 0L;
            if (t == float.class) return 0f;
            return null;
        }));
    }

    /** Runs everything due on the main looper, including what those tasks post. */
    public static void idle() {
        // Only tasks due at the looper's current clock run; delayed posts stay queued until the
        // clock reaches them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
