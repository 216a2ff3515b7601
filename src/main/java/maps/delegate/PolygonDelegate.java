/*
 * Binder interface for a remote polygon, giving only remote equality and hashing.
 */
package maps.delegate;

import android.os.IInterface;
import android.os.RemoteException;

public interface PolygonDelegate extends IInterface {
    boolean equalsRemote(PolygonDelegate other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
