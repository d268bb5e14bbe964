package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;

/**
 * For Robolectric tests of the Android adapters without the game's render loop: Gdx.app posts runnables to the
 * main looper (where the SDK stand-ins answer too) and keeps preferences in the app's SharedPreferences, as
 * libGDX's Android backend does.
 */
public final class AndroidGdx {
    private AndroidGdx() {
    }

    public static void install() {
        final Context context = RuntimeEnvironment.getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "postRunnable":
                            main.post((Runnable) args[0]);
                            return null;
                        case "getPreferences":
                            return new AndroidPreferences(context.getSharedPreferences((String) args[0], Context.MODE_PRIVATE));
                        case "getType":
                            return Application.ApplicationType.Android;
                        case "log":
                        case "error":
                        case "debug":
                            System.out.println(args[0] + ": " + args[1]);
                            return null;
                        default:
                            Class<?> r = m.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            if (r == long.class) return 0L;
                            return null;
                    }
                });
    }

    /** Runs everything due on the main looper, including what those tasks post. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
