/*
 * Picasso Target that drives one ImageView through an image load. It shows a placeholder drawable
 * while loading, hides the view if the load fails, and shows the bitmap on success.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.payiq.otksamara.R;

class ServiceInfoImageCallback implements Target {
    final ImageView imageView;

    ServiceInfoImageCallback(AlertViewHolder holder, ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        imageView.setImageResource(R.drawable.productplaceholder);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // GONE rather than INVISIBLE, so a failed image takes no space in the row.
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        String str = "Picasso - onBitmapLoaded from " + loadedFrom;
        imageView.setImageBitmap(bitmap);
    }
}
