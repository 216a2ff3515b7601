/*
 * Service interface whose one call starts SMS retrieval and reports back through a callback.
 */
package sms.retriever;

import android.os.IInterface;

public interface SmsRetrieverApi extends IInterface {
    void requestSmsRetrieval(final SmsRetrieverResultCallback callback);
}
