package maps.delegate;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import lib.play.services.gms.wrapper.IObjectWrapper;
import lib.play.services.gms.wrapper.ObjectWrapper;

public final class BitmapDescriptorFactoryDelegateProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    BitmapDescriptorFactoryDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper fromBitmap(final Bitmap bitmap) throws RemoteException {
        final Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, bitmap);
        final Parcel transactForReply = transactForReply(6, data);
        final IObjectWrapper result = ObjectWrapper.asInterface(transactForReply.readStrongBinder());
        transactForReply.recycle();
        return result;
    }
}
