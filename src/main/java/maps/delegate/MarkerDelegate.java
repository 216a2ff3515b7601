/*
 * Binder interface for a remote map marker. It covers position, title, snippet, icon and info
 * window, plus equality and hash computed on the remote side.
 */
package maps.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.model.LatLng;

public interface MarkerDelegate extends IInterface {
    /**
     * Equality and hashing are asked of the remote object, because two proxies for the same marker
     * are distinct local objects.
     */
    boolean equalsRemote(MarkerDelegate other) throws RemoteException;

    LatLng getPosition() throws RemoteException;

    String getTitle() throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    void setIcon(IObjectWrapper icon) throws RemoteException;

    void setPosition(LatLng position) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    void showInfoWindow() throws RemoteException;

    String getSnippet() throws RemoteException;

    IObjectWrapper getIcon() throws RemoteException;

    void hideInfoWindow() throws RemoteException;
}
