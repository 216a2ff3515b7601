package sms.retriever;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Client proxy for the SMS retriever service. It sends the callback's binder under transaction
 * code 1 and waits for the reply.
 */
public final class SmsRetrieverApiProxy implements SmsRetrieverApi, IInterface {
    private final IBinder binder;
    private final String descriptor;

    SmsRetrieverApiProxy(IBinder binder) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    public final void requestSmsRetrieval(final SmsRetrieverResultCallback smsRetrieverResultCallback) {
        // Any Throwable, including RemoteException, is rethrown unchanged through sneakyThrow,
        // because this method declares no checked exceptions.
        try {
            final Parcel obtain = Parcel.obtain();
            obtain.writeInterfaceToken(this.descriptor);
            final int default_FLAGS = GmsConstants.DEFAULT_FLAGS;
            // The callback must be an SmsRetrieverResultCallbackStub so its Binder can be written,
            // otherwise the cast throws.
            obtain.writeStrongBinder((SmsRetrieverResultCallbackStub)smsRetrieverResultCallback);
            final Parcel obtain2 = Parcel.obtain();
            try {
                // Flags 0 make this a synchronous call, and readException surfaces any error the
                // service reported.
                this.binder.transact(1, obtain, obtain2, 0);
                obtain2.readException();
            }
            finally {
                obtain.recycle();
                obtain2.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public IBinder asBinder() {
        return this.binder;
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
