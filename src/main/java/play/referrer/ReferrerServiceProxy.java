/*
 * Client proxy over a binder: newParcel starts a request that carries the interface descriptor as
 * its token, and transact sends it with transaction code 1 and returns the reply after rethrowing
 * any exception the remote side reported.
 */
package play.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ReferrerServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected ReferrerServiceProxy(IBinder remote) {
        this.binder = remote;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    protected final Parcel newParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel transact(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        // Flags 0 makes this a two-way call that waits for the reply. The request parcel is always
        // recycled; the reply is recycled only on a RuntimeException, so on success the caller
        // owns it.
        try {
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
