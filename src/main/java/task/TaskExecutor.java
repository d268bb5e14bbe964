/*
 * Runs Task objects on a fixed-size pool of threads that all share one name, and wraps each
 * pending result in a TaskFuture. Once dispose has shut the pool down, submit refuses new work.
 */
package task;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements Disposable {
	private final ExecutorService pool;
	
	public TaskExecutor(int poolSize, final String threadName) {
		this.pool = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, threadName);
				// Daemon threads do not keep the JVM alive if dispose is never called.
				thread.setDaemon(true);
				return thread;
			}
		});
	}
	
	public <T> TaskFuture<T> submit(final Task<T> task) {
		if(pool.isShutdown()) {
			throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
		}
		return new TaskFuture<> (pool.submit(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return task.call();
			}
		}));		
	}
	
	@Override
	public void dispose() {		
		pool.shutdown();
		try {
			// This blocks with no practical time limit until all queued and running tasks finish.
			// An interrupt during the wait is rethrown as GdxRuntimeException.
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch(InterruptedException e) {
			throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
		}		
	}	
}
