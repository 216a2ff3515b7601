/*
 * Shared client-side helper for the maps delegate proxies. It holds the remote binder and its
 * descriptor and builds token-stamped request parcels. It offers two transaction helpers, and both
 * always recycle the request parcel.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        final Parcel obtain = Parcel.obtain();
        // The token is what the receiving stub's enforceInterface checks before it reads any
        // arguments.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The caller owns the returned reply and must recycle it. On failure the reply is recycled
     * here before the exception is rethrown, so no parcel is left behind.
     */
    protected final Parcel transactForReply(final int n, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(n, parcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
            return obtain;
        }
        catch (RemoteException | RuntimeException ex) {
            obtain.recycle();
            throw ex;
        }
        finally {
            parcel.recycle();
        }
    }

    /**
     * Flags are 0 here, so the call is synchronous, not a binder oneway call. Both parcels are
     * recycled even when transact or readException throws.
     */
    protected final void transactOneWay(final int n, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(n, parcel, obtain, 0);
            obtain.readException();
        }
        finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
