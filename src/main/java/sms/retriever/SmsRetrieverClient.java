/*
 * SMS retriever client that starts retrieval as a Tasks-based write call.
 */
package sms.retriever;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.api.internal.TaskApiCall.Builder;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class SmsRetrieverClient extends com.google.android.gms.auth.api.phone.SmsRetrieverClient {
    public SmsRetrieverClient(final Activity activity) {
        super(activity);
    }

    public SmsRetrieverClient(final Context context) {
        super(context);
    }

    /**
     * The RemoteCall runs on the connected client, and the call requires the sms_retrieve feature.
     * The returned Task completes when the service calls SmsResultCallback.
     */
    public final Task startSmsRetriever() {
        final Builder builder = TaskApiCall.builder();
        builder.run(new RetrieveCallback(this));
        builder.setFeatures(SmsFeatures.smsRetrieveFeature);
        return this.doWrite(builder.build());
    }
}
