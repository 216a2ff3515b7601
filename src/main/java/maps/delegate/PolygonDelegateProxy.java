/*
 * Client-side polygon proxy. Both calls go through transactForReply, and each recycles the reply
 * after reading a single int from it.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzc;

public final class PolygonDelegateProxy extends RemoteProxy implements PolygonDelegate {
    @Override
    public final boolean equalsRemote(final PolygonDelegate polygonDelegate) throws RemoteException {
        final Parcel data = this.newRequestParcel();
        zzc.zza(data, polygonDelegate);
        // Code 19 compares the two polygons remotely, and any nonzero int in the reply means
        // equal.
        final Parcel transactForReply = this.transactForReply(19, data);
        final boolean z = transactForReply.readInt() != 0;
        transactForReply.recycle();
        return z;
    }

    PolygonDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate");
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        // Code 20 returns the remote hash code.
        final Parcel transactForReply = this.transactForReply(20, this.newRequestParcel());
        final int hash = transactForReply.readInt();
        transactForReply.recycle();
        return hash;
    }
}
