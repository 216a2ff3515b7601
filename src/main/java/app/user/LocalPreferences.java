/*
 * Keeps one SharedPreferences file per consumer, named "localprefs_" plus the consumer id, and
 * opens it lazily. Every getter and setter first calls ensureLoaded, which opens the file for
 * ShopFacade's current consumer id when none is open. If nothing can be opened, reads return the
 * default or an empty set and writes are dropped. All public methods are synchronized on the
 * instance, so opening and access share one lock.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.ShopFacade;

public class LocalPreferences {
    private SharedPreferences prefs;
    /**
     * Suffix of the currently open file. It starts empty and is compared against the consumer id
     * before opening.
     */
    private String localName = "";
    public LocalPreferences() {
    }

    public synchronized boolean ensureLoaded(Context context) {
        boolean success = true;
        // Once a file is open, later calls keep using it even if the consumer id changes; only a
        // direct call to open switches files.
        if (this.prefs == null) {
            String id = ShopFacade.getInstance().getConsumerId();
            // When the id already equals localName, open is skipped, so with no file open yet the
            // call returns false.
            if (!this.localName.equals(id)) {
                this.open(id, context);
            }
            if (this.prefs == null) {
                success = false;
            }
        }

        return success;
    }

    public synchronized boolean contains(String key) {
        // Readers pass a null context, so open falls back to the facade's context.
        return this.ensureLoaded((Context)null) ? this.prefs.contains(key) : false;
    }

    public synchronized int getInt(String key, int defaultValue) {
        // The key is checked first, so a missing key returns the caller's default.
        return !this.ensureLoaded((Context)null) ? defaultValue : (!this.prefs.contains(key) ? defaultValue : this.prefs.getInt(key, defaultValue));
    }

    public synchronized long getLong(String key, long defaultValue) {
        return !this.ensureLoaded((Context)null) ? defaultValue : (!this.prefs.contains(key) ? defaultValue : this.prefs.getLong(key, defaultValue));
    }

    public synchronized Set getStringSet(String key) {
        // A missing file or key yields a new empty set rather than null.
        return !this.ensureLoaded((Context)null) ? new HashSet() : (!this.prefs.contains(key) ? new HashSet() : this.prefs.getStringSet(key, new HashSet()));
    }

    public synchronized void open(String name, Context context) {
        // A null name maps to the empty suffix, so the equals comparison below cannot receive
        // null.
        if (name == null) {
            name = "";
        }

        if (context == null) {
            context = ShopFacade.getInstance().getContext();
        }

        // Reopens only when the name differs or nothing is open yet.
        if (!name.equals(this.localName) || this.prefs == null) {
            this.localName = name;
            this.prefs = context.getSharedPreferences("localprefs_" + name, Context.MODE_PRIVATE);
        }

    }

    public synchronized void putInt(String key, int value) {
        if (this.ensureLoaded((Context)null)) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putInt(key, value);
            // apply queues the write asynchronously.
            ed.apply();
        }

    }

    public synchronized void putLong(String key, long value) {
        if (this.ensureLoaded((Context)null)) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putLong(key, value);
            ed.apply();
        }

    }

    public synchronized void putStringSet(String key, Set values) {
        if (this.ensureLoaded((Context)null)) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putStringSet(key, values);
            ed.apply();
            ed.commit();
        }

    }

    public synchronized void remove(String key) {
        if (this.ensureLoaded((Context)null)) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.remove(key);
            // commit writes synchronously before returning.
            ed.commit();
        }

    }
}
