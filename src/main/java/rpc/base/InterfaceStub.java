/*
 * Generic binder stub base. Application codes up to 0xFFFFFF must carry the right interface token,
 * and higher codes go to Binder's own handling. Anything still unhandled goes to
 * dispatchTransaction.
 */
package rpc.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String descriptor) {
        super();
        attachInterface(this, descriptor);
    }

    /**
     * Subclasses override this to serve their codes; by default every code is reported as not
     * handled.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }

        return handled || dispatchTransaction(code, data, reply, flags);
    }
}
