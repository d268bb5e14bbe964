/*
 * Declares the platform hooks the game calls. The abstract methods must be written by each
 * platform. The default device services use libGDX's Gdx.app, Gdx.input and Gdx.net directly.
 * openURl and openStorePage both depend on getAppLink, so with the default empty link they do
 * nothing.
 */
package platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.Locale;

public interface PlatformService {
   void onEvent(String event);

   Locale getLocale();

   boolean isEnabled();

   void setTimestamp(long timestamp);

   String getUserId();

   void flush();

   void setValues(long[] values);

   String getToken();

   boolean isReady();

   void reset();

   // Device services. The defaults are those of a libGDX application without a store: a platform adapter
   // (e.g. the Android launcher's) overrides them.

   /** The platform name sent to the game server ("plat"): by default the libGDX application type. */
   default String getPlatformId() {
      return Gdx.app.getType().name();
   }

   default boolean isVibrationSupported() {
      return Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator);
   }

   default void vibrate(long millis) {
      // The millisecond count is narrowed to int because Gdx.input.vibrate takes an int.
      Gdx.input.vibrate((int) millis);
   }

   default void openUrl(String url) {
      Gdx.net.openURI(url);
   }

   /** This app's store link; empty when the app has none. */
   default String getAppLink() {
      return "";
   }

   /** Opens this app's page in the store, if it has one. */
   default void openStorePage() {
      String link = getAppLink();
      if (!link.isEmpty()) {
         openUrl(link);
      }
   }

   /** Opens the store page to update the app. */
   default void openURl() {
      openStorePage();
   }
}
