/*
 * Gives callers a result without checked exceptions. get blocks, returns null if the waiting
 * thread is interrupted, and wraps the task's own exception in GdxRuntimeException.
 */
package task;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TaskFuture<T> {	
	private final Future<T> future;
	
	TaskFuture(Future<T> future) {
		this.future = future;
	}
	
	public T get() {
		try {
			return this.future.get();
		} catch (InterruptedException e) {
			return null;
		} catch (ExecutionException e) {
			throw new GdxRuntimeException(e.getCause());
		}
	}
	
	public boolean isDone() {
		return this.future.isDone();
	}
}
