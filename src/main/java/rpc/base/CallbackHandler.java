/*
 * Handler bound to a given Looper, with an optional Callback. dispatchMessage is final, so
 * subclasses cannot change how messages are dispatched.
 */
package rpc.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {
    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }
}
