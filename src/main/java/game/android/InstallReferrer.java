/*
 * Binds the referrer service by explicit component, makes one blocking binder call from
 * onServiceConnected asking for this app's referrer, then unbinds and reports through the
 * callback. Service wraps the raw binder and writes the request parcel by hand, so its
 * flag-then-bundle layout must match what the service reads. The callback is called from one of
 * two places: straight from read with null when binding is refused or throws, or from
 * onServiceConnected after the call.
 */
package game.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.debug.Log;
import callback.ValueCallback;
import play.referrer.ReferrerServiceProxy;

/**
 * Reads the install referrer from the Play Store's referrer service: binds the service, asks it once for this
 * package's referrer, unbinds, and hands the referrer string to the callback on the main thread (null when the
 * Play Store or its service is missing, or the call fails).
 */
public class InstallReferrer {
    static final String SERVICE_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final String STORE_PACKAGE = "com.android.vending";
    static final String SERVICE_CLASS = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";

    /** The service's getInstallReferrer call (transaction 1): request bundle in, referrer bundle out. */
    static class Service extends ReferrerServiceProxy {
        Service(IBinder remote) {
            super(remote);
        }

        /**
         * Writes a 1 presence flag before the request bundle and reads the reply the same way,
         * where a leading 0 means no bundle came back; the finally block recycles the reply even
         * when reading it throws.
         */
        Bundle getInstallReferrer(Bundle request) throws RemoteException {
            Parcel data = newParcel();
            data.writeInt(1);
            request.writeToParcel(data, 0);
            Parcel reply = transact(data);
            try {
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }
    }

    public static void read(final Context context, final ValueCallback<String> callback) {
        Intent intent = new Intent(SERVICE_ACTION);
        // The explicit component stops the intent from resolving to any other app that handles the
        // same action.
        intent.setComponent(new ComponentName(STORE_PACKAGE, SERVICE_CLASS));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                String referrer = null;
                try {
                    Bundle request = new Bundle();
                    request.putString("package_name", context.getPackageName());
                    Bundle reply = new Service(binder).getInstallReferrer(request);
                    if (reply != null) {
                        referrer = reply.getString("install_referrer");
                    }
                } catch (RemoteException | RuntimeException e) {
                    Log.warn(":Referrer", "read failed", e);
                }
                // Unbinding before the callback makes the connection single-use, which is why
                // onServiceDisconnected needs no cleanup.
                context.unbindService(this);
                callback.onResult(referrer);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A SecurityException from bindService is treated the same as a refused bind.
            bound = false;
        }
        // When the bind succeeds, reporting is left to onServiceConnected, so the two paths never
        // both call the callback.
        if (!bound) {
            Log.debug(":Referrer", "no referrer service");
            callback.onResult(null);
        }
    }
}
