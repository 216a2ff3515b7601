/*
 * Second step of a password change. When the preceding response is accepted, it applies that
 * response's settings to the session and then sends the new password with setConsumerData,
 * skipping the cache. Any other response goes to the next handler unchanged.
 */
package app.user;

import java.util.HashMap;
import app.callbacks.JobFilter;
import app.model.Response;

class ConsumerPasswordStep implements JobFilter {
    final UserManager session;
    final ConsumerResultHandler next;
    final String password;

    public boolean accept(Response response) {
        // a rejected old password (E1003) must not go on to set the new one
        if (!response.isAccepted())
            return reject(response);
        UserManager.applyResponseSettings(this.session, response);
        HashMap<String, String> params = new HashMap();
        params.put("consumer_str_password", this.password);
        this.session.setConsumerData(this.next, params, "force_skip_cache");
        return true;
    }

    /**
     * Always reports true after handing the response on.
     */
    public boolean reject(Response response) {
        this.next.handle(response);
        return true;
    }

    ConsumerPasswordStep(UserManager session, ConsumerResultHandler next, String password) {
        this.session = session;
        this.next = next;
        this.password = password;
    }
}
