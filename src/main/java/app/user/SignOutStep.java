/*
 * Clears the web service cache, clears the manager's session and resets the user session, then
 * runs the next condition. True is returned whatever the next condition reports.
 */
package app.user;

import app.cache.WebServiceCache;
import app.callbacks.Condition;

class SignOutStep implements Condition {
    final UserManager session;
    final Condition next;

    SignOutStep(UserManager session, Condition next) {
        this.session = session;
        this.next = next;
    }

    public boolean isEnabled() {
        WebServiceCache.getInstance().clearCache();
        this.session.clearSession();
        this.session.session.resetSession();
        this.next.isEnabled();
        return true;
    }
}
