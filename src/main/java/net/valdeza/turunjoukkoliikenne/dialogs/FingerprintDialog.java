/*
 * Bottom sheet with a title, a description and a cancel button. It reports back through a
 * ResultCallback whenever it is dismissed, whether by cancel or otherwise. showErrorAnimation
 * swaps in an error icon, shakes it, and restores the fingerprint icon one second later.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.payiq.otksamara.R;

public class FingerprintDialog extends BottomSheetDialogFragment {

    private String title;
    private String description;
    private String cancelText;
    ResultCallback callback;
    private TextView titleView;
    private TextView descriptionView;
    private Button cancelButton;
    ImageView iconView;

    /**
     * The framework uses this constructor when it recreates the fragment; texts and callback are
     * then null, which is why onDismiss checks callback.
     */
    public FingerprintDialog() {
        super();
    }

    /**
     * Values live only in fields, not in the arguments bundle, so they do not survive recreation.
     */
    public FingerprintDialog(String title, String description, String cancelText, ResultCallback callback) {
        this.title = title;
        this.description = description;
        this.cancelText = cancelText;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_finger_print, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        descriptionView = (TextView) view.findViewById(R.id.description);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        iconView = (ImageView) view.findViewById(R.id.biometric);

        titleView.setText(title);
        descriptionView.setText(description);
        cancelButton.setText(cancelText);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onResult();
        }
    }

    /**
     * Needs onCreateView to have run, since iconView is set there. It also needs a thread with a
     * Looper, because new Handler() binds to the calling thread.
     */
    public void showErrorAnimation(FragmentActivity activity) {
        Drawable biometricIcon = ContextCompat.getDrawable(activity,
                R.drawable.baseline_fingerprint_black_48);
        Drawable errorIcon = ContextCompat.getDrawable(
                activity, R.drawable.round_error_outline_black_48);

        iconView.setImageDrawable(errorIcon);

        // Keyframes shake left and right, with amplitude falling from 40 to 10 pixels and ending
        // at 0, over 1000 ms.
        ObjectAnimator
                .ofFloat(iconView, "translationX", 0 , 40, -40, 40, -40, 20, -20, 10, -10, 0)
                .setDuration(1000)
                .start();

        // Restores the fingerprint icon after the same 1000 ms the shake takes.
        new Handler().postDelayed(new SetImageRunnable(this, biometricIcon), 1000L);
    }

}
