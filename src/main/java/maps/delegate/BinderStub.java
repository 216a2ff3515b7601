/*
 * Binder base class for the maps delegate stubs. It attaches itself under the given descriptor and
 * checks the interface token on application transaction codes. It passes higher system codes to
 * Binder, and any code Binder does not handle goes to dispatchTransaction.
 */
package maps.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(final String s) {
        this.attachInterface((IInterface)this, s);
    }

    protected boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
        throw null;
    }

    public IBinder asBinder() {
        return (IBinder)this;
    }

    public boolean onTransact(final int n, Parcel interfaceToken, final Parcel parcel, final int n2) throws RemoteException {
        // 16777215 is 0xFFFFFF, the top of the application code range, so these codes must carry a
        // matching interface token. Higher codes go to Binder's own handling first.
        if (n <= 16777215) {
            interfaceToken.enforceInterface(this.getInterfaceDescriptor());
        }
        else if (super.onTransact(n, interfaceToken, parcel, n2)) {
            return true;
        }
        return this.dispatchTransaction(n, interfaceToken, parcel, n2);
    }
}
