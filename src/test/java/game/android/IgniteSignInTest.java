/*
 * Checks OneDtAuthenticator's answer handling with the client, holder and tracker wired as the
 * launcher wires them. Each test calls the authenticator's listener directly with a success or a
 * failure and reads the client's token store and failure flag, the holder's entity and the
 * tracker's logged events.
 */
package game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.ignite.OneDtAuthenticator;
import app.tracking.AppsFlyerTracker;
import com.appsflyer.AppsFlyerLib;
import igniteclient.IgniteClient;
import java.util.List;
import oneentity.EntityHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tracking.Tracker;

/** The Ignite (One DT) sign-in, wired as the launcher wires it: a token signs in, an empty answer fails. */
@RunWith(RobolectricTestRunner.class)
public class IgniteSignInTest {
    IgniteClient client;
    EntityHolder holder;
    OneDtAuthenticator authenticator;

    @Before
    public void wire() {
        // The global tracker is set before the authenticator is built and cleared in reset(), so
        // its logged events belong to this test alone.
        Tracker.setInstance(new AppsFlyerTracker(RuntimeEnvironment.getApplication()));
        client = new IgniteClient();
        holder = new EntityHolder();
        // The holder receives the signed-in entity; it stays null when sign-in fails.
        client.entityListener = holder;
        // A null first argument is enough here, because the tests drive the listener directly.
        authenticator = new OneDtAuthenticator(null, client);
    }

    @After
    public void reset() {
        Tracker.setInstance(null);
    }

    @Test
    public void tokenSignsIn() {
        // A non-empty token is stored in the client and on the holder's entity, and the failure
        // flag stays off.
        authenticator.listener.onSuccess("dt-token-1");

        assertEquals("dt-token-1", client.tokenStore.get());
        assertEquals("dt-token-1", holder.entity.getToken());
        assertFalse(client.oneDtFailed.get());
    }

    @Test
    public void failedRequestLeavesPlayerSignedOut() {
        // A failure message sets the failure flag and leaves the token store and the entity empty.
        authenticator.listener.onFailure("service unavailable");

        assertTrue(client.oneDtFailed.get());
        assertNull(holder.entity);
        assertNull(client.tokenStore.get());
    }

    @Test
    public void emptyTokenFailsAndIsReported() {
        // An empty token counts as a failure, not a sign-in.
        authenticator.listener.onSuccess("");

        assertTrue(client.oneDtFailed.get());
        assertNull(holder.entity);
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        // The last AppsFlyer event carries error_code 1 for the empty token.
        assertEquals("raw_one_dt_error {error_code=1}", events.get(events.size() - 1));
    }
}
