/*
 * Full-screen dialog hosting a PatternView that reports detected patterns to a listener. callback
 * holds a ValidationCallbackHandler which, when given a response, reads config and dismisses this
 * dialog. setConfig must therefore be called before any response arrives. showWarningBorder and
 * setStamp adjust the dialog from outside.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.callbacks.JobFilter;
import app.model.Product;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.pattern.PatternView;
import net.payiq.otksamara.R;

public class DrawAreaDialog extends DialogFragment {

    /**
     * Cleared on every onCreateDialog, so a recreated dialog starts with no detected pattern.
     */
    boolean patternDetected = false;

    private View drawArea;
    PatternView patternView;
    private View container;
    private Dialog dialog;
    String stamp = "stamp";

    Product config;

    /**
     * Built during field initialization with this, so the handler and dialog refer to each other
     * for the dialog's lifetime.
     */
    JobFilter callback = new ValidationCallbackHandler(this);

    /**
     * Static map shared by all instances. Each constructor rewrites the same 16 keys, so the size
     * stays 16; for example, "741" maps to "vertical upward".
     */
    public static HashMap patternDirections = new HashMap();

    public DrawAreaDialog() {
        patternDirections.put("123", "horizontal from left");
        patternDirections.put("456", "horizontal from left");
        patternDirections.put("789", "horizontal from left");

        patternDirections.put("321", "horizontal from right");
        patternDirections.put("654", "horizontal from right");
        patternDirections.put("987", "horizontal from right");

        patternDirections.put("147", "vertical downward");
        patternDirections.put("258", "vertical downward");
        patternDirections.put("369", "vertical downward");

        patternDirections.put("741", "vertical upward");
        patternDirections.put("852", "vertical upward");
        patternDirections.put("963", "vertical upward");

        patternDirections.put("159", "diagonal downward");
        patternDirections.put("357", "diagonal downward");

        patternDirections.put("753", "diagonal upward");
        patternDirections.put("951", "diagonal upward");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            Log.e("DrawAreaDialog", "exception when flags", e);
        }

        patternDetected = false;

        dialog.setContentView(R.layout.draw_area_dialog);

        drawArea = dialog.findViewById(R.id.drawArea);
        patternView = dialog.findViewById(R.id.patternView);
        container = dialog.findViewById(R.id.container);

        drawArea.setOnClickListener(new NoOpClickListener(this));
        dialog.setOnKeyListener(new BackKeyListener(this));

        // Copies the existing attributes first, so only width and height change, both to
        // MATCH_PARENT.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        patternView.setOnPatternDetectedListener(new PatternDoneListener(this));
        return dialog;
    }

    /**
     * Works only after onCreateDialog has run, because container is null until then.
     */
    public void showWarningBorder() {
        container.setBackgroundResource(R.drawable.pattern_warn_border);
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setConfig(Product config) {
        this.config = config;
    }
}
