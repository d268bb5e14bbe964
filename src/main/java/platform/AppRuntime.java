/*
 * Exposes one shared Storage object whose root path is libGDX's local storage path with trailing
 * slashes removed.
 */
package platform;

import com.badlogic.gdx.Gdx;

/**
 * The running app's platform services; storage is the app's file storage (libGDX Gdx.files).
 */
public final class AppRuntime {
    public static final Storage storage = new Storage();

    private AppRuntime() {
    }

    public static final class Storage {
        private Storage() {
        }

        /**
         * The app's private storage directory (libGDX local storage), without a trailing slash.
         */
        public String getRootPath() {
            String path = Gdx.files.getLocalStoragePath();
            // Strips every trailing slash but keeps a lone root: "data//" becomes "data", while
            // "/" stays "/".
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path;
        }
    }
}
