// Stand-in for ThinkingData's cn.thinkingdata.android.ThinkingAnalyticsSDK (not served from Maven Central): only the
// members the game calls. Nothing is sent; events and user properties are kept in memory (one SDK per config), and
// the stand-in-only getters getTrackedEvents/getUserProperties let tests read them.
package cn.thinkingdata.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN, APP_CRASH, APP_INSTALL
    }

    private static final Map<TDConfig, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config, sdk);
        }
        return sdk;
    }

    private final TDConfig config;
    private final List<String> trackedEvents = new ArrayList<>();
    private final JSONObject userProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    private String distinctId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public synchronized void user_setOnce(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProperties.has(key)) put(key, properties.opt(key));
        }
    }

    public synchronized void user_set(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            put(key, properties.opt(key));
        }
    }

    private void put(String key, Object value) {
        try {
            userProperties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Only records the event as text in memory; the real SDK queues it for upload to the config's
     * server.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        trackedEvents.add(eventName + " " + properties);
    }

    /** Formats a date as the SDK does, "yyyy-MM-dd HH:mm:ss.SSS" in the config's time zone. */
    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        format.setTimeZone(config.getDefaultTimeZone());
        return format.format(date);
    }

    public synchronized void identify(String identity) {
        distinctId = identity;
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        for (AutoTrackEventType type : eventTypeList) {
            if (!autoTrack.contains(type)) autoTrack.add(type);
        }
    }

    /** Stand-in only: the tracked events as "name {properties}", oldest first. */
    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /** Stand-in only: the user properties set so far. */
    public synchronized JSONObject getUserProperties() {
        try {
            return new JSONObject(userProperties.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
