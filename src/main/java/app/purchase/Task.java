/*
 * A single-method computation that returns a value of type T when it is called.
 */
package app.purchase;

public interface Task<T>
{
    T call();
}
