/*
 * Once the login check succeeds, writes a single key/value pair into the consumer's data through
 * UserManager.setConsumerData, skipping the cache. If the check fails, its response goes straight
 * to the handler.
 */
package app.user;

import java.util.HashMap;
import app.LoginCallback;
import app.model.Response;

class CacheKeyedRequest implements LoginCallback {
    final UserManager session;
    final ConsumerResultHandler callback;
    final String key;
    final String value;

    @Override
    public void onResult(boolean success, Response response) {
        // A failed check stops here, so the handler sees the check's own response and no write is
        // sent.
        if (!success) {
            this.callback.handle(response);
            return;
        }
        HashMap dataMap = new HashMap();
        dataMap.put(this.key, this.value);
        this.session.setConsumerData(this.callback, dataMap, "force_skip_cache");
    }

    CacheKeyedRequest(UserManager session, ConsumerResultHandler callback, String key, String value) {
        this.session = session;
        this.callback = callback;
        this.key = key;
        this.value = value;
    }
}
