/*
 * A static helper that hints to the scheduler that the current thread can give way to others.
 */
package task;

public class ThreadUtil {

	public static void yieldThread() {
		Thread.yield();
	}

}
