/*
 * A parameterless action with no result, run when invoked later.
 */
package callback;

public interface Callback
{
    void call();
}
