/*
 * Serializable record of a time window, given as start and end times, plus a string key.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import java.io.Serializable;

class CacheWindow implements Serializable {
    long endTime;
    String key;
    long startTime;

    /**
     * The first long becomes endTime and the second startTime: CacheWindow(vm, 200, 100, "k")
     * gives start 100 and end 200.
     */
    CacheWindow(MainViewModel mainViewModel, long j, long j2, String str) {
        this.startTime = j2;
        this.endTime = j;
        this.key = str;
    }
}
