/*
 * RemoteCall run once the SMS retriever service is connected. It asks the service to start
 * retrieval and links the result to the task being completed.
 */
package sms.retriever;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

final class RetrieveCallback implements RemoteCall {
    private final SmsRetrieverClient client;

    RetrieveCallback(SmsRetrieverClient smsRetrieverClient) {
        this.client = smsRetrieverClient;
    }

    /**
     * apiClient must be an SmsRetrieverApiClient whose service is an SmsRetrieverApi. The Play
     * Services result arrives later through SmsResultCallback.
     */
    @Override
    public final void accept(final Object apiClient, final Object completionSource) throws android.os.RemoteException {
        ((SmsRetrieverApi)((SmsRetrieverApiClient)apiClient).getService()).requestSmsRetrieval(new SmsResultCallback((TaskCompletionSource)completionSource));
    }
}
