/*
 * Bundles the host Activity, the banner's parent ViewGroup and an Executor for the ad code, and
 * reads the display cutout's safe insets from an Activity's window. The executor wraps one Handler
 * on the main Looper, so each command is queued and runs later on the main thread, even when
 * execute is called from the main thread.
 */
package adhelper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.concurrent.Executor;

/**
 * What the ads need from the host: the activity, the view group a banner is added to, and the executor the ad
 * objects are created and loaded on (the main thread, posted, so the call returns before the ad exists).
 */
public class AdHelper {
    private final Activity activity;
    private final ViewGroup container;
    private final Executor executor;

    public AdHelper(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // One Handler serves every execute call, so commands run in the order they were submitted.
        final Handler main = new Handler(Looper.getMainLooper());
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        };
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * The display cutout's safe insets of the activity's window as {left, right, top, bottom} in pixels; all 0
     * before the window is attached or where there is no cutout.
     */
    public static int[] getSafeInsets(Activity activity) {
        int[] insets = new int[4];
        // getRootWindowInsets and DisplayCutout exist only from API 28 (P), so older devices get
        // all zeros.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return insets;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decor.getRootWindowInsets();
        // Root insets are null while the view is detached, and the cutout is null on screens
        // without one; either case leaves the zeros.
        DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
        if (cutout != null) {
            insets[0] = cutout.getSafeInsetLeft();
            insets[1] = cutout.getSafeInsetRight();
            insets[2] = cutout.getSafeInsetTop();
            insets[3] = cutout.getSafeInsetBottom();
        }
        return insets;
    }
}
