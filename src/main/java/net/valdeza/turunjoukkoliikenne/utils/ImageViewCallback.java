/*
 * Picasso target that puts a loaded bitmap into an ImageView. On failure, unless allowError is
 * set, it hands the same view and cache key to PurchaseHelper.createLocalImageTarget.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageViewCallback implements Target {

	final ImageView imageView;
	final boolean allowError;
	final Context context;
	final String cacheKey;

	ImageViewCallback(ImageView i, boolean a, Context ctx, String c) {
		imageView = i;
		allowError = a;
		context = ctx;
		cacheKey = c;
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {

		// With allowError true, a failure leaves the view unchanged.
		if (!allowError) {
			PurchaseHelper.createLocalImageTarget(context, imageView, cacheKey, 1,
					true);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		String msg = "Picasso - onBitmapLoaded from " + from;
		imageView.setImageBitmap(bitmap);
	}

}
