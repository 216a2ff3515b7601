package sms.retriever;

import android.app.Activity;
import android.content.Context;

import lib.play.services.gms.tasks.Task;

import com.google.android.gms.common.api.internal.x;
import com.google.android.gms.common.api.internal.y;

public final class SmsRetrieverClient extends com.google.android.gms.auth.a.f.a_2 {
    public SmsRetrieverClient(final Activity activity) {
        super(activity);
    }

    public SmsRetrieverClient(final Context context) {
        super(context);
    }

    public final Task startSmsRetriever() {
        final x builder = y.a();
        builder.b(new RetrieveCallback(this));
        builder.c(SmsFeatures.smsRetrieveFeature);
        return this.g(builder.a());
    }
}
