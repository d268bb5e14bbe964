/*
 * Wraps the libGDX Application of one run in an immutable holder; Globals.context keeps the
 * current one, and a new instance marks a relaunch.
 */
package core;

import com.badlogic.gdx.Application;

/**
 * Identity of one run of the application. A new one is made each time the backend (re)creates the
 * application, so holders of cached state can tell a relaunch by comparing references.
 */
public final class AppContext {
    /** The libGDX application of this run, or null when made before the backend started. */
    public final Application app;

    public AppContext(Application app) {
        this.app = app;
    }
}
