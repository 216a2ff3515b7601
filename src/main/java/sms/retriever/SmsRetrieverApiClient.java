/*
 * Play Services client for the SMS retriever service. GmsClient uses it to find the service by
 * start action and descriptor and to check the features and minimum APK version. It also uses it
 * to turn the connected IBinder into an SmsRetrieverApi.
 */
package sms.retriever;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class SmsRetrieverApiClient extends GmsClient {
    public SmsRetrieverApiClient(final Context context, final Looper looper, final ClientSettings clientSettings, final ConnectionCallbacks callbacks, final OnConnectionFailedListener failureListener) {
        super(context, looper, 126, clientSettings, callbacks, failureListener);
    }

    @Override
    public final int getMinApkVersion() {
        // Returned to GmsClient as the lowest accepted Play Services APK version.
        return 12451000;
    }

    @Override
    protected final IInterface createServiceInterface(final IBinder binder) {
        // A null binder yields no service. A same-process SmsRetrieverApi is used directly, and
        // any other binder is wrapped in an SmsRetrieverApiProxy.
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
        if (queryLocalInterface instanceof SmsRetrieverApi) {
            return (SmsRetrieverApi)queryLocalInterface;
        }
        return new SmsRetrieverApiProxy(binder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Returns the shared static array itself, not a copy.
        return SmsFeatures.features;
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor used in createServiceInterface and in SmsRetrieverApiProxy, or
        // token checks fail.
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }
}
