/*
 * Does a fuller sign-out than SignOutStep. It clears all web service cache data and the cache,
 * flushes the session cache, clears the login and resets the session. It then runs the next
 * condition and returns true whatever that condition reports.
 */
package app.user;

import app.cache.WebServiceCache;
import app.callbacks.Condition;

class SignOutAndClearStep implements Condition {
    final UserManager session;
    final Condition next;

    SignOutAndClearStep(UserManager session, Condition next) {
        this.session = session;
        this.next = next;
    }

    public boolean isEnabled() {
        WebServiceCache.getInstance().clearAll();
        WebServiceCache.getInstance().clearCache();
        this.session.session.flushCache();
        this.session.session.clearLogin();
        this.session.session.resetSession();
        this.next.isEnabled();
        return true;
    }
}
