/*
 * Runs an ApplicationListener on HeadlessApplication's own thread. The constructor installs a
 * proxy GL20 just before the listener's create() and blocks until that create() has returned.
 * call() moves work onto the application thread through postRunnable and waits for the result or
 * exception. exit() and ended() wait for dispose() to finish. gl() is static and also used by
 * AndroidGdx, so both share one id counter.
 */
package testutil;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

/**
 * Runs an ApplicationListener on libGDX's headless backend with a GL20 stand-in (the backend
 * leaves Gdx.gl null): fresh ids from glGen and glCreate, success for compile and link status and
 * complete frame buffers.
 */
public final class Headless {
    /**
     * Starts at 1, so no generated id is 0, the value GL uses for "no object"; the counter is
     * shared by every proxy made in the process.
     */
    private static final AtomicInteger ids = new AtomicInteger(1);
    private final HeadlessApplication app;
    private final CountDownLatch disposed = new CountDownLatch(1);

    public static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, m, args) -> {
            String n = m.getName();
            if (n.startsWith("glGen") || n.startsWith("glCreate")) {
                // Single-object calls such as glCreateShader or glGenTexture return the next id.
                if (m.getReturnType() == int.class) return ids.getAndIncrement();
                // Buffer variants write one id at the buffer's current position without moving it,
                // even when more than one object is asked for.
                if (args != null && args.length > 1 && args[1] instanceof IntBuffer) {
                    IntBuffer b = (IntBuffer) args[1];
                    b.put(b.position(), ids.getAndIncrement());
                }
                return null;
            }
            // Compile and link status read as 1 (success); every other parameter, such as an
            // info-log length, reads as 0.
            if ((n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            // Every frame buffer reports complete, so frame-buffer setup in the game passes its
            // status check.
            if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            Class<?> r = m.getReturnType();
            // String queries such as info logs read as empty rather than null.
            if (r == String.class) return "";
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        });
    }

    /** Starts the listener and waits until its create() has run. */
    public Headless(ApplicationListener listener) throws InterruptedException {
        CountDownLatch created = new CountDownLatch(1);
        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        // A fresh directory per instance, named from nanoTime, so separate runs do not share
        // preference files.
        cfg.preferencesDirectory = ".prefs-test-" + System.nanoTime() + "/";
        cfg.updatesPerSecond = 30;
        app = new HeadlessApplication(new ApplicationListener() {
            public void create() {
                // Set on the application thread right before the listener's create(), because the
                // headless backend leaves Gdx.gl unset.
                Gdx.gl = Gdx.gl20 = gl();
                listener.create();
                created.countDown();
            }
            public void resize(int width, int height) { listener.resize(width, height); }
            public void render() { listener.render(); }
            public void pause() { listener.pause(); }
            public void resume() { listener.resume(); }
            public void dispose() {
                listener.dispose();
                disposed.countDown();
            }
        }, cfg);
        // Waits at most 60 s; if create() throws or hangs, the latch never opens and the
        // constructor fails with this exception.
        if (!created.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("create() did not finish");
    }

    /** Runs the call on the application thread and returns its result. */
    public <T> T call(Callable<T> call) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                // A failure is completed into the future, so it reaches the caller wrapped in an
                // ExecutionException instead of killing the application thread.
                f.complete(call.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        // If the application thread does not run the task within 60 s, the caller gets a
        // TimeoutException.
        return f.get(60, TimeUnit.SECONDS);
    }

    public void exit() throws InterruptedException {
        // Asks the loop to stop, then waits for dispose(); the result of the wait is not used
        // here.
        app.exit();
        ended();
    }

    /** Waits (at most 30 s) for the application to end, as it does once it has asked for its exit. */
    public boolean ended() throws InterruptedException {
        return disposed.await(30, TimeUnit.SECONDS);
    }
}
