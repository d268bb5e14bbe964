/*
 * Holds the platform service the game talks to: a replacement set through setPlatform, or else a
 * built-in DefaultPlatform. The holder lives in ModuleManager and is created on first use. isChina
 * and isSupported both read whichever platform is current.
 */
package game.manager;

import callback.CompletionListener;
import platform.PlatformService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegionInfo implements CompletionListener {
    PlatformService platformOverride;
    private PlatformService defaultPlatform = new DefaultPlatform();

    /** The fallback platform; a platform adapter (AndroidPlatformService) extends it and overrides what its device answers. */
    public static class DefaultPlatform implements PlatformService {
        private final Map<String, Boolean> cache = new HashMap<>(0);

        @Override
        public void onEvent(String eventName) {
        }

        @Override
        public Locale getLocale() {
            // Uses the JVM default locale, so region checks follow the host unless a platform
            // overrides this method.
            return Locale.getDefault();
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void setTimestamp(long timestamp) {
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public void flush() {
        }

        @Override
        public void setValues(long[] values) {
        }

        @Override
        public String getToken() {
            return "Default";
        }

        @Override
        public boolean isReady() {
            // Reporting ready makes isSupported true when no platform has been set.
            return true;
        }

        @Override
        public void reset() {
        }
    }

    private RegionInfo() {
    }

    public static PlatformService getPlatform() {
        RegionInfo regionInfo = getInstance();
        // Passing null to setPlatform falls back to DefaultPlatform.
        return regionInfo.platformOverride == null ? regionInfo.defaultPlatform : regionInfo.platformOverride;
    }

    private static RegionInfo getInstance() {
        RegionInfo instance = ModuleManager.get(RegionInfo.class);
        if (instance == null) {
            instance = new RegionInfo();
            ModuleManager.addInstance(RegionInfo.class, instance);
        }
        return instance;
    }

    public static boolean isChina() {
        // Compares the upper-cased country code. A locale with no country gives an empty string,
        // so the result is false.
        return "CN".equals(getPlatform().getLocale().getCountry().toUpperCase());
    }

    public static boolean isSupported() {
        return getPlatform().isReady();
    }

    public static void setPlatform(PlatformService platform) {
        getInstance().platformOverride = platform;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
    }
}
