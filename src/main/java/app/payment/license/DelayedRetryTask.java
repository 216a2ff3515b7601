/*
 * Runnable posted by scheduleRetry that polls the pending token again; queryToken skips it unless
 * state is still 4.
 */
package app.payment.license;

class DelayedRetryTask implements Runnable {
    final AddPaymentAccountHandler owner;

    DelayedRetryTask(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        AddPaymentAccountHandler.queryToken(this.owner, this.owner.pendingToken);
    }
}
