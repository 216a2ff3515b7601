/*
 * Forwards isEnabled to the wrapped Condition; the UserManager argument is not kept.
 */
package app.user;

import app.callbacks.Condition;

class TaskWrapper implements Condition {
   final Condition delegate;

   TaskWrapper(UserManager session, Condition delegate) {
      this.delegate = delegate;
   }

   @Override
   public boolean isEnabled() {
      return this.delegate.isEnabled();
   }
}
