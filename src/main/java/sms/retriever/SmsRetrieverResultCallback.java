/*
 * Marker interface for the result callback the service calls.
 */
package sms.retriever;

import android.os.IInterface;

public interface SmsRetrieverResultCallback extends IInterface {
}
