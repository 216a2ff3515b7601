/*
 * Runnable that clears WebPageFragment's reloadPending flag; WebPageState posts it 61.5 seconds
 * after scheduling a 403 reload.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

class ResetFlagTask implements Runnable {
    final WebPageState owner;

    ResetFlagTask(WebPageState state) {
        this.owner = state;
    }

    @Override
    public void run() {
        this.owner.owner.reloadPending = false;
    }
}
