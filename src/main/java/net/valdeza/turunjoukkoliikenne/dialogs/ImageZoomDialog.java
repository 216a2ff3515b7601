/*
 * Full-screen dialog that loads one image URL with Picasso into a TouchImageView through
 * ImageLoadCallback, and passes double taps to ZoomGestureListener. The URL is also stored in the
 * arguments. onCreate reads it back from there, so a fragment recreated through the empty
 * constructor still has it.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.TouchImageView;
import net.payiq.otksamara.R;

public class ImageZoomDialog extends DialogFragment {
    /**
     * An empty URL means nothing is loaded, because onCreateDialog skips Picasso in that case.
     */
    private String imageUrl = ""; 
    TouchImageView zoomImage;
    long timestamp = 0L;
    private FragmentActivity activity;
    private ImageLoadCallback callback;

    public ImageZoomDialog() {
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. The activity
     * is kept only for show().
     */
    public ImageZoomDialog(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.activity = (FragmentActivity)context;
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        dialog.setCanceledOnTouchOutside(true);

        // requestFeature has to come before the setContentView call below. Any failure while
        // styling the window is ignored.
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.FILL  );
        }catch(Exception e){}

        dialog.setContentView(R.layout.dialog_image_zoom);
        zoomImage = (TouchImageView)dialog.findViewById(R.id.imageView);
        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        String url = this.imageUrl;

        if(zoomImage!=null) {
            // The callback is kept in a field because Picasso holds targets weakly, and a target
            // with no other reference could be collected before the image arrives.
            callback = new ImageLoadCallback(this, zoomImage);
            if (!url.isEmpty()) {
                Picasso.get().load(url).into(callback);
            }
        }

        zoomImage.setOnDoubleTapListener(new ZoomGestureListener(this));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.imageUrl = getArguments().getString("imageUrl", "");
        }
    }

    /**
     * Adds the given fragment, which need not be this one, through the activity passed to the
     * two-argument constructor. commitAllowingStateLoss lets the add go ahead after state was
     * saved. Any exception is only logged.
     */
    public void show(DialogFragment dialog) {
        try {
            FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(dialog, "ImageZoomActivity");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("ImageZoomActivity", "Exception", e);
        }
    }
}
