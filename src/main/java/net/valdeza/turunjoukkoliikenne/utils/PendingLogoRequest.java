/*
 * Collects the ImageViews and callbacks waiting for one shop's logo, along with the lastModified
 * it was requested for. LogoCache.loadLogo fills it and LogoDownloadListener drains it.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.widget.ImageView;

import java.util.ArrayList;

class PendingLogoRequest {
    ArrayList views = new ArrayList();
    long lastModified = 0;
    ArrayList callbacks = new ArrayList();

    PendingLogoRequest(
            LogoCache logoCache,
            EmptyCacheToken token
    ) {
    }
    public synchronized void addRequest(ImageView imageView, LogoLoadedCallback callback) {
        if (!this.views.contains(imageView)) {
            this.views.add(imageView);
            this.callbacks.add(callback);
        }
    }
}
