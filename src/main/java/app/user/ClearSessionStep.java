/*
 * Clears the web service cache, resets the user session and then runs the next condition. The next
 * condition's result is ignored and true is always returned.
 */
package app.user;

import app.cache.WebServiceCache;
import app.callbacks.Condition;

class ClearSessionStep implements Condition {
    final UserManager session;
    final Condition next;

    public boolean isEnabled() {
        WebServiceCache.getInstance().clearCache();
        this.session.session.resetSession();
        this.next.isEnabled();
        return true;
    }

    ClearSessionStep(UserManager session, Condition next) {
        this.session = session;
        this.next = next;
    }
}
