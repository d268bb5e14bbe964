/*
 * Callback whose onResult receives the AssetManager and an e_2 value.
 */
package app.callback;

import h4.e_2;
import com.badlogic.gdx.assets.AssetManager;

public interface ResultCallback<T> {

	public void onResult(AssetManager manager, e_2 T);
}
