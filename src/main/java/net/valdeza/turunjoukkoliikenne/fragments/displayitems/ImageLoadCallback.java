/*
 * Picasso target for an image row. It shows a placeholder from assets on the DisplayImageLayout
 * while loading, then hands the loaded bitmap and its URL to the layout and notifies the optional
 * callback. A failed load changes nothing here.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;

class ImageLoadCallback implements Target {
    final DisplayImageLayout layout;
    final LogoLoadedCallback callback;
    final String imageUrl;
    ImageLoadCallback(DisplayImageLayout layout2, DisplayImageLayout layout,
                      String imageUrl, LogoLoadedCallback callback) {
        this.layout = layout;
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public void onPrepareLoad(Drawable arg0) {
        this.layout.setPlaceHolderImageFromAssets();
    }

    @Override
    public void onBitmapFailed(Exception arg0, Drawable arg1) {
    }

    @Override
    public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
        String msg = "Picasso - onBitmapLoaded from " + arg1;
        this.layout.setImage(arg0, this.imageUrl);
        // The callback may be null, in which case only the layout is updated.
        if(this.callback != null)
            this.callback.onLoaded();
    }
};
