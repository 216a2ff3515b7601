/*
 * Reads an image URL from the "ImageUrl" extra of the launching intent and has Picasso load it
 * asynchronously into a callback bound to the zoomable image view, then attaches a double-tap
 * listener to that view. With no extras or an empty URL, nothing is loaded.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.os.Bundle;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import net.payiq.otksamara.R;

// Shows an image full screen with zoom
public class ImageZoomActivity extends AppCompatActivity {

    TouchImageView imageView;
    private String imageUrl = "";
    long lastTapTime = 0;
    private PicassoImageCallback load;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        imageView = (TouchImageView) findViewById(R.id.imageView);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        Bundle bundle = getIntent().getExtras();
        String imagePath = "";

        if(bundle != null) {
            imagePath = bundle.getString("ImageUrl","");

            this.imageUrl = imagePath;

            if(imageView != null) {

                // Kept in a field rather than a local so the callback stays reachable while
                // Picasso's asynchronous load is pending.
                load = new PicassoImageCallback(this, imageView);
                if(!imagePath.isEmpty()) {
                    Picasso.get().load(imagePath).into(load);
                }

            }
        }

        imageView.setOnDoubleTapListener(new DoubleTapZoomListener(this));
    }


}
