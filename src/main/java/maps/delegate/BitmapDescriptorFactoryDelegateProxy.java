/*
 * Client-side proxy for the bitmap descriptor factory. It sends the Bitmap through the shared
 * RemoteProxy helpers and unwraps the strong binder in the reply as an IObjectWrapper.
 */
package maps.delegate;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzc;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class BitmapDescriptorFactoryDelegateProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    BitmapDescriptorFactoryDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper fromBitmap(final Bitmap bitmap) throws RemoteException {
        final Parcel data = newRequestParcel();
        zzc.zza(data, bitmap);
        // Code 6 must match the remote side's numbering for this call. The reply parcel belongs to
        // this method, so it is recycled once the binder has been read.
        final Parcel transactForReply = transactForReply(6, data);
        final IObjectWrapper result = IObjectWrapper.Stub.asInterface(transactForReply.readStrongBinder());
        transactForReply.recycle();
        return result;
    }
}
