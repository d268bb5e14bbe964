/*
 * Delivers one typed result; the reward-ad flows here use it with Boolean.
 */
package callback;

public interface ValueCallback<T>
{
    void onResult(T value);
}
