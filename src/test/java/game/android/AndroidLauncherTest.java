/*
 * Creates the launcher Activity under Robolectric, with an install-referrer service registered
 * first, then compares the launcher's private fields with what each facade holds to check they are
 * the same objects. Only create() runs, so everything checked must be wired by then. idle() lets
 * posted work, such as the referrer reply, finish before the checks.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.facebook.FacebookSessionHolder;
import app.social.FacebookSessionImpl;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import app.clock.ElapsedClock;
import app.core.AdManager;
import app.core.PaymentManager;
import app.core2.ServerTime;
import app.tracking.AppsFlyerTracker;
import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.badlogic.gdx.Gdx;
import game.manager.ModuleManager;
import game.manager.RegionInfo;
import java.lang.reflect.Field;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import testutil.AndroidGdx;
import testutil.ShadowAndroidApplication;
import tracking.Tracker;

/**
 * Starting the launcher Activity hands every adapter to the facade the game reaches it through, and hosts the
 * game in libGDX's Android backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * Looks the named field up on the class and then its superclasses; a Class argument reads a
     * static field and any other object an instance field. It throws NoSuchFieldException when no
     * class in the chain declares the field.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void launcherHandsEachAdapterToItsFacade() throws Exception {
        InstallReferrerTest.ReferrerService referrer = new InstallReferrerTest.ReferrerService();
        // Registered before create(), so the launcher's bind to the store's referrer service
        // reaches this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(InstallReferrer.STORE_PACKAGE, InstallReferrer.SERVICE_CLASS), referrer);

        // Created only: the backend's resume needs the GL view, which Robolectric can't make.
        Activity launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        AndroidGdx.idle();

        // The game runs in libGDX's Android backend.
        assertSame(launcher, Gdx.app);
        // The listener is checked by class name.
        assertEquals("core.App", ((ShadowAndroidApplication) Shadow.extract(launcher)).listener.getClass().getName());

        // Platform services, clock, analytics and tracking.
        assertSame(field(launcher, "platformService"), RegionInfo.getPlatform());
        // ServerTime's static clock is an ElapsedClock.
        assertTrue(field(ServerTime.class, "clock") instanceof ElapsedClock);
        assertTrue(Tracker.current() instanceof AppsFlyerTracker);
        HashMap<String, Object> props = new HashMap<>();
        props.put("source", "launcher");
        // An event logged through the analytics facade shows up in the ThinkingData SDK, so the
        // launcher installed that tracker.
        analytics.Analytics.getInstance().logEvent("launcher_test", props);
        assertTrue(ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(launcher, PublisherIds.TD_APP_ID,
                PublisherIds.TD_SERVER_URL)).getTrackedEvents().contains("launcher_test {\"source\":\"launcher\"}"));

        // Ads: the three controllers AdManager shows ads through.
        Object ads = ModuleManager.get(AdManager.class);
        // Each ad controller AdManager holds is the same object as the launcher's field of the
        // matching kind.
        assertSame(field(launcher, "videoAd"), field(ads, "videoAdt"));
        assertSame(field(launcher, "interstitialAd"), field(ads, "kpAdt"));
        assertSame(field(launcher, "bannerAd"), field(ads, "bannerAdt"));

        // Payments: the Google Play platform behind PaymentManager's purchase helper.
        Object payments = ModuleManager.get(PaymentManager.class);
        // The payment platform sits two fields deep: PaymentManager's helper, then the helper's
        // platform.
        assertSame(field(launcher, "paymentPlatform"), field(field(payments, "helper"), "platform"));

        // Sign-in and the install referrer.
        assertNotNull(field(launcher, "authenticator"));
        assertTrue(FacebookSessionHolder.getSession() instanceof FacebookSessionImpl);
        // The launcher stores the referrer string the registered service returned.
        assertEquals("utm_source=google-play&utm_medium=organic", field(launcher, "installReferrer"));
    }
}
