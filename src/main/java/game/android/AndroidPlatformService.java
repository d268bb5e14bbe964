package game.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.Locale;

import app.debug.Log;
import game.manager.RegionInfo;

/**
 * The platform services of an Android device: the device's locale, the network state (RegionInfo.isSupported
 * gates the game server and purchases on it), vibration, links and this app's Play Store page. The members no
 * game code calls keep the default platform's (RegionInfo.DefaultPlatform) answers.
 */
public class AndroidPlatformService extends RegionInfo.DefaultPlatform {
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_APP = "market://details?id=";

    private final Context context;

    public AndroidPlatformService(Context context) {
        // The application context is kept when one exists, so the service does not hold the
        // activity; otherwise the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onEvent(String event) {
        Log.debug(":Platform", "event", event);
    }

    @Override
    public Locale getLocale() {
        // API 24 and later read the first entry of the locale list; older versions use the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Ready while the device has a connected network.
     */
    @Override
    public boolean isReady() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as not ready, which also blocks the server and
        // purchases.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        return info != null && info.isConnected();
    }

    @Override
    public String getPlatformId() {
        return "Android";
    }

    @Override
    public boolean isVibrationSupported() {
        // The vibrator is looked up on each call instead of being cached.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    @Override
    public void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // API 26 and later use a one-shot effect at the default amplitude; older versions use the
        // plain length overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    @Override
    public void openUrl(String url) {
        startView(Uri.parse(url));
    }

    @Override
    public String getAppLink() {
        // The web store URL is built from this app's package name.
        return STORE_WEB + context.getPackageName();
    }

    /**
     * Opens the Play Store app on this game's page, or the store's web page where there is no store app.
     */
    @Override
    public void openStorePage() {
        // The store app's scheme is tried first; if no activity handles it, the web page opens
        // through openUrl.
        if (!startView(Uri.parse(STORE_APP + context.getPackageName()))) {
            openUrl(getAppLink());
        }
    }

    private boolean startView(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the context may be the application context, which cannot
        // start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.warn(":Platform", "no activity for", uri);
            return false;
        }
    }
}
