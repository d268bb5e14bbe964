package app.callback;

import h4.e_2;
import v1.d_2;

/**
 * Single-method callback invoked with a d_2 and an e_2.
 */
public interface ResultCallback<T> {

	public void onResult(d_2 manager, e_2 T);
}
