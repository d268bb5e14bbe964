/*
 * Sets the tracker behind each game facade by hand, calls the facade the way the game does, and
 * reads what the ThinkingData and AppsFlyer SDKs recorded. reset() clears both trackers and the
 * debug flag after every test, so no tracker or debug state leaks into the next test. sdk()
 * fetches the ThinkingData instance by the same app id and server URL the tracker was built with,
 * so it reads the instance the tracker wrote to.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;
import analytics.ThinkingAnalyticsTracker;
import app.debug.DebugConfig;
import app.tracking.AppsFlyerTracker;
import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.appsflyer.AppsFlyerLib;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tracking.Tracker;

/** Analytics events and purchase tracking reach their SDKs through the facades the game calls. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackingTest {

    @After
    public void reset() {
        Analytics.setTracker(null);
        Tracker.setInstance(null);
        DebugConfig.active = false;
    }

    private static ThinkingAnalyticsSDK sdk() {
        return ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(RuntimeEnvironment.getApplication(),
                PublisherIds.TD_APP_ID, PublisherIds.TD_SERVER_URL));
    }

    @Test
    public void gameEventReachesThinkingData() {
        Analytics.setTracker(new ThinkingAnalyticsTracker(RuntimeEnvironment.getApplication(),
                PublisherIds.TD_APP_ID, PublisherIds.TD_SERVER_URL));
        HashMap<String, Object> props = new HashMap<>();
        props.put("ad_pos", "FreeRevive");
        Analytics.getInstance().logEvent("watch_ad", props);
        // identify sets the SDK's distinct id, checked below.
        Analytics.getInstance().identify("player-7");

        List<String> events = sdk().getTrackedEvents();
        assertTrue(events.toString(), events.contains("watch_ad {\"ad_pos\":\"FreeRevive\"}"));
        assertEquals("player-7", sdk().getDistinctId());
    }

    @Test
    public void debugBuildsSendNoEvents() {
        Analytics.setTracker(new ThinkingAnalyticsTracker(RuntimeEnvironment.getApplication(),
                PublisherIds.TD_APP_ID, PublisherIds.TD_SERVER_URL));
        // With DebugConfig.active set, logEvent records nothing even though a tracker is
        // installed.
        DebugConfig.active = true;
        Analytics.getInstance().logEvent("debug_only_event", new HashMap<>());
        assertFalse(sdk().getTrackedEvents().toString().contains("debug_only_event"));
    }

    @Test
    public void purchaseRevenueReachesAppsFlyerAtSeventyPercent() {
        Tracker.setInstance(new AppsFlyerTracker(RuntimeEnvironment.getApplication()));
        // A purchase of 10.0 is logged as af_purchase with 70 percent of it, 7.0, as revenue.
        Tracker.current().logNumber(10.0, "zrm_rmads_199");
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        // Only the last logged event is checked, since other events may have been logged before
        // it.
        String last = events.get(events.size() - 1);
        assertTrue(last, last.startsWith("af_purchase "));
        assertTrue(last, last.contains("af_currency=USD") && last.contains("af_content_id=zrm_rmads_199"));
        Matcher revenue = Pattern.compile("af_revenue=([0-9.]+)").matcher(last);
        assertTrue(last, revenue.find());
        // The revenue is parsed as a number and compared within 1e-5, so both "7" and "7.0" pass.
        assertEquals(7.0, Double.parseDouble(revenue.group(1)), 1e-5);
    }
}
