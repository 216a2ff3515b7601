package sms.retriever;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.h;
import com.google.android.gms.common.api.internal.t;
import com.google.android.gms.common.internal.p;
import com.google.android.gms.common.internal.s;

public final class SmsRetrieverApiClient extends s {
    public SmsRetrieverApiClient(final Context context, final Looper looper, final p clientSettings, final h callbacks, final t failureListener) {
        super(context, looper, 126, clientSettings, callbacks, failureListener);
    }

    @Override
    public final int n() {
        return 12451000;
    }

    @Override
    protected final IInterface o(final IBinder binder) {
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
    public final Feature[] p() {
        return SmsFeatures.features;
    }

    @Override
    protected final String v() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected final String w() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }
}
