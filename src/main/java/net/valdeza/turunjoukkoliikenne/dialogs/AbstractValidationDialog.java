/*
 * Base for validation result dialogs. It builds a full-screen untitled dialog from the layout a
 * subclass names, blocks the back key, and starts a timer that dismisses the dialog after a delay.
 * Subclasses call super.onCreateDialog first and then look up their views in the returned dialog.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import net.payiq.otksamara.R;

public abstract class AbstractValidationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Started on every onCreateDialog call, so each recreation of the dialog starts its own
        // timer.
        DismissDelayThread dismissDelayThread = new DismissDelayThread(this);
        dismissDelayThread.start();

        Dialog dialog = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        dialog.setOnKeyListener(new BackKeyBlocker(this));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch(Exception e) {
            Log.e("AbsValidationStatus", "exception in setting flags",e);
        }
        // Subclasses can find their views only after super returns, because the content is set
        // here.
        dialog.setContentView(getLayoutResId());

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutResId();
}
