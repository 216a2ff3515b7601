/*
 * Client-side marker proxy. Each method builds a request through newRequestParcel and sends it
 * under a fixed transaction code. Getters use transactForReply and must recycle the reply they
 * receive. Setters and the info-window calls use transactOneWay, which still waits for the reply
 * and rethrows remote exceptions.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzc;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends RemoteProxy implements MarkerDelegate {
    @Override
    public final boolean equalsRemote(final MarkerDelegate markerDelegate) throws RemoteException {
        final Parcel data = this.newRequestParcel();
        zzc.zza(data, markerDelegate);
        // Code 16 is the remote equality call, and the reply holds an int where any nonzero value
        // means equal.
        final Parcel transactForReply = this.transactForReply(16, data);
        final boolean z = transactForReply.readInt() != 0;
        transactForReply.recycle();
        return z;
    }

    MarkerDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void setTitle(final String s) throws RemoteException {
        final Parcel data = this.newRequestParcel();
        data.writeString(s);
        // Code 5 sets the title; the empty reply is only checked for an exception.
        this.transactOneWay(5, data);
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        // Code 4 returns the position, read from the reply through LatLng.CREATOR.
        final Parcel transactForReply = this.transactForReply(4, this.newRequestParcel());
        final LatLng latLng = (LatLng)zzc.zza(transactForReply, LatLng.CREATOR);
        transactForReply.recycle();
        return latLng;
    }

    @Override
    public final String getTitle() throws RemoteException {
        // Code 6 reads the title as a string from the reply.
        final Parcel transactForReply = this.transactForReply(6, this.newRequestParcel());
        final String string = transactForReply.readString();
        transactForReply.recycle();
        return string;
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        // Code 17 returns the remote hash as a single int.
        final Parcel transactForReply = this.transactForReply(17, this.newRequestParcel());
        final int hash = transactForReply.readInt();
        transactForReply.recycle();
        return hash;
    }

    @Override
    public final void setIcon(final IObjectWrapper obj) throws RemoteException {
        final Parcel data = this.newRequestParcel();
        zzc.zza(data, obj);
        // Code 29 sends the icon wrapper; getIcon at code 30 reads one back.
        this.transactOneWay(29, data);
    }

    @Override
    public final void showInfoWindow() throws RemoteException {
        // Codes 12 and 11 show and hide the info window and send only the interface token.
        this.transactOneWay(12, this.newRequestParcel());
    }

    @Override
    public final void setPosition(final LatLng latLng) throws RemoteException {
        final Parcel data = this.newRequestParcel();
        zzc.zza(data, latLng);
        // Code 3 sets the position, the counterpart of code 4 in getPosition.
        this.transactOneWay(3, data);
    }

    @Override
    public final IObjectWrapper getIcon() throws RemoteException {
        final Parcel transactForReply = this.transactForReply(30, this.newRequestParcel());
        final IObjectWrapper icon = IObjectWrapper.Stub.asInterface(transactForReply.readStrongBinder());
        transactForReply.recycle();
        return icon;
    }

    @Override
    public final String getSnippet() throws RemoteException {
        // Code 8 returns the snippet as a string.
        final Parcel transactForReply = this.transactForReply(8, this.newRequestParcel());
        final String string = transactForReply.readString();
        transactForReply.recycle();
        return string;
    }

    @Override
    public final void hideInfoWindow() throws RemoteException {
        this.transactOneWay(11, this.newRequestParcel());
    }
}
