/*
 * Binder stub that receives the SMS retriever result.
 */
package sms.retriever;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class SmsRetrieverResultCallbackStub extends Binder implements SmsRetrieverResultCallback, IInterface {
    public SmsRetrieverResultCallbackStub() {
        this.attachInterface((IInterface)this, "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverResultCallback");
    }

    public IBinder asBinder() {
        return (IBinder)this;
    }

    @Override
    public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int flags) throws RemoteException {
        boolean b;
        // Codes above 0xFFFFFF go to Binder; lower codes must carry the callback's interface
        // token.
        if (n > 16777215) {
            b = super.onTransact(n, parcel, parcel2, flags);
        }
        else {
            parcel.enforceInterface(this.getInterfaceDescriptor());
            b = false;
        }
        boolean b2;
        if ((b2 = b) == false) {
            // Code 1 is the result call. Any other unhandled code returns false.
            if (n == 1) {
                final Parcelable.Creator creator = Status.CREATOR;
                final int default_FLAGS = GmsConstants.DEFAULT_FLAGS;
                Status status;
                // A leading int of 0 means no Status was sent, so null is passed on. Any other
                // value, such as 1, is followed by a Status read through Status.CREATOR.
                if (parcel.readInt() == 0) {
                    status = null;
                }
                else {
                    status = (Status)creator.createFromParcel(parcel);
                }
                ((SmsResultCallback)this).onResult(status);
                b = true;
            }
            b2 = b;
        }
        return b2;
    }
}
