/*
 * Sends analytics to the ThinkingData SDK through the AnalyticsTracker interface. The constructor
 * builds a TDConfig for the app id and server URL and takes the SDK's shared instance for that
 * config. Each call converts its property map to a JSONObject. Only track checks isDisabled, so
 * user properties and identify still go through when DebugConfig.active is true.
 */
package analytics;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.utils.TDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.debug.DebugConfig;
import tracking.AnalyticsTracker;

public class ThinkingAnalyticsTracker implements AnalyticsTracker
{
    private Context context;
    private TDConfig config;
    private ThinkingAnalyticsSDK sdk=null;

    public ThinkingAnalyticsTracker(Context context, String appId, String serverURL) {
        this.context = context;
        this.config = TDConfig.getInstance(context, appId, serverURL);
        this.sdk = ThinkingAnalyticsSDK.sharedInstance(this.config);
    }

    @Override
    public void userSetOnce(HashMap<String, Object> properties) {
        sdk.user_setOnce(new JSONObject(properties));
    }

    @Override
    public void userSet(HashMap<String, Object> properties) {
        sdk.user_set(new JSONObject(properties));
    }

    @Override
    public Double getTimezoneOffset(long timestamp) {
       // Uses the default time zone held by the config built in the constructor.
       return TDUtils.getTimezoneOffset(timestamp, this.config.getDefaultTimeZone());
    }

    @Override
    public void track(String event, HashMap<String, Object> properties) {
        if (isDisabled()) { return; }
        sdk.track(event, new JSONObject(properties));
    }

    @Override
    public String getTimeString(Date d) {
        return sdk.getTimeString(d);
    }

    public boolean isDisabled() {
        return DebugConfig.active;
    }

    @Override
    public void identify(String id) {
        // Auto-tracking of install, start, end and crash events is enabled only here, after the id
        // is set, so those events begin once identify has been called.
        this.sdk.identify(id);
        List<ThinkingAnalyticsSDK.AutoTrackEventType> event = new ArrayList<>();
        event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        this.sdk.enableAutoTrack(event);
    }
}
