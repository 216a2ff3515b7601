/*
 * Scales a barcode bitmap by whole-number factors into an ImageView, using fixed pixel limits from
 * resources. barcodeType chooses between a height-limited one-dimensional layout (2) and a
 * width-driven default layout. The helper keeps the last scaled bitmap and recycles it when a
 * newer one replaces it, so callers must not hold onto bitmaps it produced.
 */
package net.valdeza.turunjoukkoliikenne.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.payiq.otksamara.R;

public class BarcodeImageHelper {
    private Context context;
    private ImageView imageView;
    private Bitmap lastBitmap = null;
    private ViewGroup container;
    // 2 selects the one-dimensional barcode layout
    private int barcodeType = 1;

    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    public boolean displayBarcode(Bitmap encodedBitmap) {
        int resizeTo = 1;
        boolean didFit = false;
        // The one-dimensional layout is limited by the smaller of the measured view height and the
        // resource maximum. For example, heights of 500 and 300 with a 100-pixel bitmap give
        // maxHeight 300 and resizeTo 3.
        if (barcodeType == 2) {
            int maximumHeight = context.getResources().getDimensionPixelSize(R.dimen.one_dimensional_barcode_max_height);
            int maxHeight = imageView.getMeasuredHeight();

            if (maxHeight > maximumHeight) {
                maxHeight = maximumHeight;
            }

            int bitmapHeight = encodedBitmap.getHeight();

            // Resize the image
            if( bitmapHeight > 0 && maxHeight > 0) {
                // Integer division: a bitmap taller than maxHeight gives 0 and falls through to
                // the fixed-size fallback. An unmeasured view (height 0) keeps resizeTo at 1.
                resizeTo = maxHeight / bitmapHeight;
            }

            if (resizeTo < 1) {
                Log.e("QrCodeView", "Barcode does not fit on the screen!, forcing basic dimensions!");
                if (barcodeType == 2) {
                    int wantedWidth = context.getResources().getDimensionPixelSize(R.dimen.one_dimensional_barcode_width);
                    int wantedHeight = context.getResources().getDimensionPixelSize(R.dimen.one_dimensional_barcode_height);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wantedWidth, wantedHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    imageView.setLayoutParams(params);
                }
                resizeTo = 1;
            }

            setScaledBitmap(encodedBitmap, resizeTo);
            // Reports false when the view had not been measured yet.
            didFit = maxHeight > 0;
        } else {
            int maximumWidth = context.getResources().getDimensionPixelSize(R.dimen.qr_code_image_size);

            int bitmapWidth = encodedBitmap.getWidth();
            // Resize the image

            while (maximumWidth >= bitmapWidth + encodedBitmap.getWidth()) {
                resizeTo++;
                bitmapWidth += encodedBitmap.getWidth();
            }

            setScaledBitmap(encodedBitmap, resizeTo);
            didFit = maximumWidth > 0;
        }

        container.invalidate();

        return didFit;
    }

    public BarcodeImageHelper(Context context, ImageView imageView, ViewGroup container, View emptyView) {
        this.context = context;
        this.imageView = imageView;
        this.container = container;

        fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public void setScaledBitmap(Bitmap bitmap, int scale) {
        if (scale < 1) {
            scale = 1;
        }

        int height = bitmap.getHeight() * scale;
        int width = bitmap.getWidth() * scale;

        // Filtering is off here and on the drawable, so scaled modules keep hard pixel edges.
        Bitmap bmOut = Bitmap.createScaledBitmap(bitmap, width, height, false);
        imageView.setImageBitmap(bmOut);
        imageView.getDrawable().setFilterBitmap(false);

        // The old bitmap is recycled only after the view shows the new one, so the view never
        // draws a recycled bitmap.
        Bitmap oldBitmap = lastBitmap;
        lastBitmap = bmOut;
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
    }

    public void setBarcodeType(int barcodeType) {
        context.getResources().getDimensionPixelSize(R.dimen.qr_code_image_size);

        // The new type does not rescale the current image; it applies from the next displayBarcode
        // call.
        this.barcodeType = barcodeType;
        container.invalidate();
    }

    public void show(boolean hasItems) {
        // With hasItems false, any running fade is cleared, but the image still becomes visible.
        if (hasItems) {
            imageView.startAnimation(fadeInAnimation);
        }
        else {
            imageView.clearAnimation();
        }
        imageView.setVisibility(View.VISIBLE);
    }
}
