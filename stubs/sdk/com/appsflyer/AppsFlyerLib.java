// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (af-android-sdk; served from Maven Central only as an AAR, which
// is not on this build's class path): only the members the game calls. Nothing is sent; logged events and the
// customer id are kept in memory, and the stand-in-only getLoggedEvents lets tests read them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> loggedEvents = new ArrayList<>();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(eventName + " " + eventValues);
    }

    /** Sets the customer user id and starts the session that was waiting for it. */
    public synchronized void setCustomerIdAndLogSession(String customerUserId, Context context) {
        this.customerUserId = customerUserId;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    /** Stand-in only: the logged events as "name {values}", oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
