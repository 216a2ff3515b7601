/*
 * Picasso target that fills an image view for the zoom dialog. It shows a placeholder while
 * loading, hides the view on failure, and shows the bitmap at double zoom once loaded.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.TouchImageView;
import net.payiq.otksamara.R;

class ImageLoadCallback implements Target {
    final ImageView imageView;

    /**
     * Only the view is kept; the owner dialog is not stored.
     */
    ImageLoadCallback(ImageZoomDialog owner, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageResource(R.drawable.productplaceholder);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        String s = "Picasso - onBitmapLoaded from " + from;
        imageView.setImageBitmap(bitmap);
        // getClass().equals matches TouchImageView exactly, so a subclass of it keeps its default
        // zoom.
        if (imageView.getClass().equals(TouchImageView.class)) {
            ((TouchImageView) imageView).setZoom(2);
        }
    }
}
