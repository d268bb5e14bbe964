/*
 * Checks that InstallReferrer.read gets the referrer through a bound service and hands it to its
 * callback. ReferrerService plays the store side as a Binder that unpacks the request bundle and
 * answers with a fixed referrer; Robolectric's shadow binds the store's component to it, or makes
 * the action unbindable for the missing-store case. AndroidGdx.idle() runs the main looper so the
 * connection callbacks fire before the asserts.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.AndroidGdx;

/** The install referrer is read from the Play Store's referrer service, and missing when the service is. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    /**
     * Interface token the client writes first and the binder checks; it must match the client's.
     */
    static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** The Play Store side: answers getInstallReferrer for the package it is asked about. */
    static class ReferrerService extends Binder {
        final List<String> askedFor = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Fails the transaction unless the caller wrote this exact interface token.
            data.enforceInterface(DESCRIPTOR);
            // Parcelable convention: a non-zero int flag, then the bundle itself; the package the
            // client asks about is read from it.
            Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            askedFor.add(request.getString("package_name"));
            Bundle answer = new Bundle();
            answer.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
            // Reply in the same order a generated stub writes it: no exception, a non-null flag,
            // then the bundle.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }

    @Test
    public void referrerIsReadFromThePlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerService service = new ReferrerService();
        // Any bind to the store's referrer component is connected to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(InstallReferrer.STORE_PACKAGE, InstallReferrer.SERVICE_CLASS), service);
        List<String> read = new ArrayList<>();
        InstallReferrer.read(app, read::add);
        // Connection callbacks run on the main looper, so nothing is read until it idles.
        AndroidGdx.idle();

        assertEquals(List.of("utm_source=google-play&utm_medium=organic"), read);
        assertEquals(List.of(app.getPackageName()), service.askedFor);
        // The reader unbinds its connection once after the answer.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void noPlayStoreGivesNoReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding this action fails, as on a device without the store.
        shadowOf(app).declareActionUnbindable(InstallReferrer.SERVICE_ACTION);
        List<String> read = new ArrayList<>();
        InstallReferrer.read(app, read::add);
        AndroidGdx.idle();

        // The callback still runs exactly once, with null as the referrer.
        assertEquals(1, read.size());
        assertNull(read.get(0));
    }
}
