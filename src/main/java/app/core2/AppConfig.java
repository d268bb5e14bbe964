package app.core2;

public class AppConfig {
    /**
     * Defaults used until real values are assigned at runtime.
     */
    public static int screenWidth = 720, screenHeight = 1280;
    public static int scale = 1;
    /** Extra space kept below the screen's top inset, in screen pixels. */
    public static int topPadding = 0;
    public static boolean debugEnabled = true;
    public static String versionName = "", channelName = "", userId = "";
}
