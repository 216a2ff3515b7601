/*
 * Timer tick for ShopItemAdapter. It is the adapter's tickRunnable, so each run posts itself again
 * until the adapter removes the callback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import java.util.Iterator;

class NotifyTimedItemsRunnable implements Runnable {
    final ShopItemAdapter adapter;

    // Refreshes the timed items and reschedules itself every second
    public void run() {
        try {

            // Reads timedPositions under the same lock that setData holds when it replaces the
            // list.
            synchronized(this.adapter.lock) {
                Iterator iterator = this.adapter.timedPositions.iterator();

                while(iterator.hasNext()) {
                    Integer position = (Integer)iterator.next();
                    this.adapter.notifyItemChanged(position);
                }

            }
        } finally {
            // Kept in finally so that a failed notify still keeps the tick going.
            this.adapter.handler.postDelayed(this.adapter.tickRunnable, 1000L);
        }

    }

    NotifyTimedItemsRunnable(ShopItemAdapter adapter) {
        this.adapter = adapter;
    }
}
