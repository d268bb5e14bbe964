/*
 * Reports the running platform by comparing Gdx.app's type, so these calls work only after the
 * libGDX application has started.
 */
package game.util;

import com.badlogic.gdx.Application;

import com.badlogic.gdx.Gdx;

public class PlatformUtil{
    public static boolean isAndroid() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
