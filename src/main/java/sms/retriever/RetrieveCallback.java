package sms.retriever;

import lib.play.services.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.v;

final class RetrieveCallback implements v {
    private final SmsRetrieverClient client;

    RetrieveCallback(SmsRetrieverClient smsRetrieverClient) {
        this.client = smsRetrieverClient;
    }

    @Override
    public final void a(final Object apiClient, final Object completionSource) {
        ((SmsRetrieverApi)((SmsRetrieverApiClient)apiClient).u()).requestSmsRetrieval(new SmsResultCallback((TaskCompletionSource)completionSource));
    }
}
