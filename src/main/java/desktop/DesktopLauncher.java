/*
 * Configures a 60 fps desktop window, installs the desktop payment platform and then starts the
 * game's App under the LWJGL3 backend.
 */
package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.billing.PaymentPlatformHolder;
import app.core.PaymentManager;
import core.App;

/** Starts the game in a desktop window, a phone-shaped 360x640 view of the 720x1280 stage. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ball Chain");
        config.setWindowedMode(360, 640);
        config.setForegroundFPS(60);
        // This must come first, because the Lwjgl3Application constructor runs the main loop and
        // returns only when the window closes.
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        new Lwjgl3Application(new App(), config);
    }
}
