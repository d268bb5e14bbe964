package platform;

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
}
