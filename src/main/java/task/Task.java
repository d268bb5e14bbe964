/*
 * A unit of work that returns a T and may throw any exception.
 */
package task;

public interface Task<T> {
	T call() throws Exception;
}
