/*
 * Module that owns three thread pools with different saturation rules, and execute hands work to
 * the temporary pool. dispose shuts each pool down, waits up to shutdownTimeout seconds for it,
 * and then forces it to stop.
 */
package game.manager;

import app.debug.Log;
import callback.CompletionListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager implements CompletionListener {
    ThreadPoolExecutor cachedPool;
    ThreadPoolExecutor workerPool;
    ThreadPoolExecutor tempPool;
    /**
     * Used as seconds per pool here, while ModuleManager sleeps this value plus 1000 milliseconds.
     * The default is 0, so the waits end at once.
     */
    public static int shutdownTimeout;

    private ThreadManager() {
        // No core threads and a hand-off queue, so each task needs a free or new thread, up to 32.
        // Beyond that, the default handler throws RejectedExecutionException.
        this.cachedPool = new ThreadPoolExecutor(0, 32, 10L, TimeUnit.SECONDS, new SynchronousQueue());
        // Runs one core thread until 64 tasks are queued, then grows up to 16 threads. Past that,
        // tasks are logged and dropped.
        this.workerPool = new ThreadPoolExecutor(1, 16, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue(64), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.error(":ThreadM", "ThreadM#poolQueue[OutRange]! " + r);
            }
        });
        // Up to 64 pooled threads, and idle ones end after a minute. When all are busy, the task
        // still runs, on a new unpooled thread.
        this.tempPool = new ThreadPoolExecutor(0, 64, 1L, TimeUnit.MINUTES, new SynchronousQueue(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.error(":ThreadM", "ThreadM#poolTmp[OutRange]! " + r);
                new Thread(r, "TMP-poolTmp-" + (System.currentTimeMillis() % 100000000)).start();
            }
        });
    }

    private static ThreadManager getInstance() {
        ThreadManager manager = ModuleManager.get(ThreadManager.class);
        if (manager == null) {
            manager = new ThreadManager();
            ModuleManager.addInstance(ThreadManager.class, manager);
        }
        return manager;
    }

    public static void execute(Runnable command) {
        getInstance().tempPool.execute(command);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        this.cachedPool.shutdown();
        this.tempPool.shutdown();
        this.workerPool.shutdown();
        try {
            this.cachedPool.awaitTermination(shutdownTimeout, TimeUnit.SECONDS);
            this.cachedPool.shutdownNow();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            this.tempPool.awaitTermination(shutdownTimeout, TimeUnit.SECONDS);
            this.tempPool.shutdownNow();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        try {
            this.workerPool.awaitTermination(shutdownTimeout, TimeUnit.SECONDS);
            this.workerPool.shutdownNow();
        } catch (InterruptedException e3) {
            e3.printStackTrace();
        }
    }
}
