package app;

import android.content.Context;

/**
 * Holds the context the SDK works with; the language setting replaces it by a localized one.
 */
class ContextHolder {
    private Context context;

    synchronized Context getContext() {
        return context;
    }

    synchronized void setContext(Context context) {
        this.context = context;
    }
}
