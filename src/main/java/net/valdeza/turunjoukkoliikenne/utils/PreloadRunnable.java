/*
 * A Runnable that, when run, calls LogoCache.downloadMissingLogos with its owning cache and stored
 * context.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;

class PreloadRunnable implements Runnable {
    private Context context;
    final LogoCache owner;
    PreloadRunnable(LogoCache logoCache, Context ctx) { owner = logoCache; context = ctx;}

    @Override
    public void run() {
        LogoCache.downloadMissingLogos(owner, context);
    }
}
