/*
 * Forwards game events to the AppsFlyer SDK, passing the Context supplied at construction on every
 * call; purchases are reported as af_purchase events.
 */
package app.tracking;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import tracking.EventSink;

public class AppsFlyerTracker implements EventSink {
   private Context context;

   public AppsFlyerTracker(Context context) {
      this.context = context;
   }

   @Override
   public void logNumber(double v, String content) {
      Map<String, Object> map = new HashMap();
      // Revenue is scaled by 0.7 before it is sent in USD; for example v = 10.0 is reported as
      // af_revenue of about 7.0.
      float price = 0.7F;
      v = v * (double)price;
      map.put("af_revenue", v);
      map.put("af_content_type", content);
      map.put("af_content_id", content);
      map.put("af_currency", "USD");
      AppsFlyerLib.getInstance().logEvent(this.context, "af_purchase", map);
   }

   @Override
   public void logEvent2(String id) {
      AppsFlyerLib.getInstance().setCustomerIdAndLogSession(id, this.context);
   }

   @Override
   public void logEventWithParams(String eventName, Map<String, Object> map) {
      AppsFlyerLib.getInstance().logEvent(this.context, eventName, map);
   }
}
