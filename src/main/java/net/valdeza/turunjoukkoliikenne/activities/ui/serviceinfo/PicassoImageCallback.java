/*
 * Picasso Target that shows a placeholder drawable while an image loads and hides the ImageView
 * when loading fails. On success it sets the bitmap and, for a TouchImageView, starts it at twice
 * zoom.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.payiq.otksamara.R;

class PicassoImageCallback implements Target {
    final ImageView imageView;

    PicassoImageCallback(ImageZoomActivity activity, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageResource(R.drawable.productplaceholder);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        imageView.setVisibility(ImageView.GONE);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        String what = "Picasso - onBitmapLoaded from " + from;
        imageView.setImageBitmap(bitmap);
        // The exact class comparison excludes subclasses of TouchImageView, so only that class
        // itself gets the 2x starting zoom.
        if( imageView.getClass().equals(TouchImageView.class) ) {
            TouchImageView view = (TouchImageView) imageView;
            float screenFactor = 2.0f;
            view.setZoom(screenFactor);
        }
    }
}
