/*
 * Runnable that, when run, hands the date-time fragment's current from and to addresses back to
 * that same fragment's onAddressesResolved.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class AppStorage implements Runnable {
    final MapReadyCallback callback;

    AppStorage(MapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.onAddressesResolved(this.callback.fragment.fromAddress, this.callback.fragment.toAddress);
    }
}
