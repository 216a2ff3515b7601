package sms.retriever;

import lib.play.services.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.l;

final class SmsResultCallback extends SmsRetrieverResultCallbackStub
{
    private final TaskCompletionSource callback;
    
    SmsResultCallback(final TaskCompletionSource callback) {
        this.callback = callback;
    }
    
    public final void onResult(final Status status) {
        final TaskCompletionSource callback = this.callback;
        if (status.b0()) {
            callback.c(null);
            return;
        }
        callback.b(new l(status));
    }
}
