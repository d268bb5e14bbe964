/*
 * Lazily created registry that maps a class to one Disposable module; each module's getInstance
 * asks get and, on null, builds itself and calls addInstance. Both add and get run initGdx, which
 * calls onComplete once per CompletionListener the first time that listener is touched while
 * Gdx.app exists, so a module registered earlier is completed on a later get. dispose tears down
 * every module, clears both maps and drops the singleton. The next call then builds a fresh
 * registry, unless GameTime.stopped is set.
 */
package game.manager;

import app.debug.Log;
import callback.CompletionListener;
import com.badlogic.gdx.utils.Disposable;
import engine.GameTime;
import com.badlogic.gdx.Gdx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private static ModuleManager instance;
    Map<Class<?>, Disposable> instances = new ConcurrentHashMap<>();
    /**
     * Records the objects whose onComplete has already run, keyed by the object itself.
     */
    Map<Object, Boolean> initialized = new ConcurrentHashMap<>();

    private ModuleManager() {
        Log.debug(":MM", "MM init()");
    }

    private synchronized void disposeInstances() {
        Log.debug(":MM", "MM dispose...");

        try {
            a2.c_2.a();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The thread pools are shut down before the other modules are disposed. This thread then
        // sleeps for shutdownTimeout plus 1000 milliseconds.
        ThreadManager threadManager = get(ThreadManager.class);
        if (threadManager != null) {
            try {
                threadManager.dispose();
                Thread.sleep(ThreadManager.shutdownTimeout + 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each dispose is guarded separately, so one failure doesn't stop the rest.
        // ConcurrentHashMap gives no fixed order for this loop.
        for (Disposable disposable : instances.values()) {
            try {
                disposable.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        instances.clear();
        initialized.clear();
        Log.debug(":MM", "MM dispose.DONE.");
        instance = null;
        System.gc();
    }

    public static <T extends Disposable> T addInstance(Class<T> clazz, T disposable) {
        getInstance().instances.put(clazz, disposable);
        Log.debug(":MM", "MM addInstance(" + clazz + ")[" + disposable + "]");
        getInstance().initGdx(disposable);
        return disposable;
    }

    private void initGdx(Object obj) {
        // A missing module arrives here as null and fails the instanceof check, so get on an
        // unregistered class simply returns null.
        if (obj instanceof CompletionListener && Gdx.app != null) {
            Boolean initializedFlag = initialized.get(obj);
            if (initializedFlag == null || !initializedFlag) {
                ((CompletionListener) obj).onComplete();
                initialized.put(obj, true);
                Log.debug(":MM", "MM gdxInit(" + obj.getClass() + ")[" + obj + "]");
            }
        }
    }

    /**
     * Same as addInstance; some modules register under this name.
     */
    public static <T extends Disposable> T addInstance2(Class<T> clazz, T disposable) {
        return addInstance(clazz, disposable);
    }

    /**
     * Same as addInstance; some modules register under this name.
     */
    public static <T extends Disposable> T register(Class<T> clazz, T disposable) {
        return addInstance(clazz, disposable);
    }

    /**
     * The module registered for the class, or null; same as get.
     */
    public static <T extends Disposable> T getInstance(Class<T> clazz) {
        return get(clazz);
    }

    public static void dispose() {
        ModuleManager manager = instance;
        if (manager != null) {
            manager.disposeInstances();
            instance = null;
        }
    }

    public static <T extends Disposable> T get(Class<T> clazz) {
        Disposable disposable = getInstance().instances.get(clazz);
        getInstance().initGdx(disposable);
        return (T) disposable;
    }

    private static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    // Once the game has stopped, recreating the registry throws, so module lookups
                    // after shutdown fail instead of building new modules.
                    if (GameTime.stopped) {
                        throw new RuntimeException("Game isQuit. MM i() should not create!");
                    }
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public static boolean isDisposed() {
        return instance == null;
    }
}
