// Stand-in for ThinkingData's cn.thinkingdata.android.TDConfig (ThinkingAnalyticsSDK, not served from Maven Central):
// only the members the game calls. One config per app id, as in the real SDK.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TDConfig {
    private static final Map<String, TDConfig> instances = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    private final TimeZone defaultTimeZone = TimeZone.getDefault();

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = instances.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId, serverUrl);
            instances.put(appId, config);
        }
        return config;
    }

    public TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }
}
