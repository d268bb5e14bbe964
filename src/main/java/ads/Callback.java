package ads;

import callback.ValueCallback;

/**
 * The result callback an ad show reports to (the ad classes' name for callback.ValueCallback).
 */
public interface Callback<T> extends ValueCallback<T> {
}
