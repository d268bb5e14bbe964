/*
 * Holds the current AppContext in a public static field; its first value wraps Gdx.app as read
 * when this class is initialised.
 */
package core;

import com.badlogic.gdx.Gdx;

/**
 * Process-wide values shared across the game.
 */
public final class Globals {
    /**
     * Context of the current run. It is never null; the host replaces it when the application is
     * created again, which makes caches keyed on it (LayoutParams defaults) rebuild.
     */
    public static AppContext context = new AppContext(Gdx.app);

    private Globals() {
    }
}
