package app.prefs2;

import com.badlogic.gdx.Preferences;

/**
 * A named preference store of the game (see PrefsRegistry and StoreRegistry); FallbackStore is the
 * implementation.
 */
public interface PreferenceStore extends Preferences {
}
