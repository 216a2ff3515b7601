/*
 * Binder callback that turns the service's Status into the outcome of a Tasks completion source.
 */
package sms.retriever;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ApiException;

final class SmsResultCallback extends SmsRetrieverResultCallbackStub
{
    private final TaskCompletionSource callback;
    
    SmsResultCallback(final TaskCompletionSource callback) {
        this.callback = callback;
    }
    
    /**
     * A successful status completes the task with a null result. Any other status fails the task
     * with an ApiException carrying that status.
     */
    public final void onResult(final Status status) {
        final TaskCompletionSource callback = this.callback;
        if (status.isSuccess()) {
            callback.setResult(null);
            return;
        }
        callback.setException(new ApiException(status));
    }
}
