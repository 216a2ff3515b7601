/*
 * Dialog with an OK button that shows either a title string alone, or a title and message from
 * resource ids. The two factories fill in the fields and add the fragment with
 * commitAllowingStateLoss; onCreateDialog builds the view from them. A supplied listener hears
 * BUTTON_POSITIVE from OK, or BUTTON_NEGATIVE when the dialog is dismissed another way, and is
 * cleared after it reports. The instance is retained across configuration changes, so the fields
 * and listener carry over without saved state.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.payiq.otksamara.R;

public class OkDialogFragment extends DialogFragment {
    private static final String TAG = OkDialogFragment.class.getName();
    /**
     * Package-visible for the OK handlers, which clear it so onDismiss does not report again.
     */
    DialogInterface.OnClickListener listener;
    private int titleResId;
    private int messageResId;
    /**
     * True selects the title string and hides the message; false selects the resource ids.
     */
    private boolean hasTitle;
    private String title;


    /**
     * A null or empty title hides the title view, and the message view is hidden in every case. A
     * failed add is logged and the unattached fragment is still returned.
     */
    public static OkDialogFragment showWithTitle(FragmentManager fragmentManager,
                                                 String title, DialogInterface.OnClickListener listener) {
        OkDialogFragment fragment = new OkDialogFragment();
        fragment.hasTitle = true;
        fragment.title = title;
        fragment.listener = listener;
        try{
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }catch(Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
        return fragment;
    }

    /**
     * An id of 0 hides the matching view. A message id that fails to resolve is ignored, and the
     * layout text stays.
     */
    public static OkDialogFragment showWithResIds(FragmentManager fragmentManager, int title,
                                                  int message, DialogInterface.OnClickListener listener) {

        OkDialogFragment fragment = new OkDialogFragment();
        fragment.hasTitle = false;
        fragment.titleResId = title;
        fragment.messageResId = message;
        fragment.listener = listener;
        try{
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }catch(Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        dialog.setCanceledOnTouchOutside(false);

        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestFeature must precede setContentView below. Styling failures are ignored.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch(Exception e){}

        dialog.setContentView(R.layout.ok_dialog);
        String strOk;

        TextView txtTitle = (TextView)dialog.findViewById(R.id.text_title);
        TextView txtMsg = (TextView)dialog.findViewById(R.id.text_message);
        if(hasTitle) {
            if(title != null && !title.isEmpty()) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
            }
            else
                txtTitle.setVisibility(View.GONE);

            txtMsg.setVisibility(View.GONE);
        }
        else {
            if (titleResId != 0)
                txtTitle.setText(getResources().getString(titleResId));
            else
                txtTitle.setVisibility(View.GONE);

            if (messageResId != 0) {
                try {
                    txtMsg.setText(getResources().getString(messageResId));
                } catch (Exception e) {
                }
            } else {
                txtMsg.setVisibility(View.GONE);
            }
        }
        strOk = getResources().getString(R.string.dlg_common_button_ok);
        Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
        Button btnCancel = (Button)dialog.findViewById(R.id.buttonCancel);

        // With a listener, OK reports and then dismisses, and Cancel keeps its layout state with
        // no handler attached. Without a listener, Cancel is hidden and OK only dismisses.
        try {
            if (listener != null) {
                strOk = getResources().getString(R.string.dlg_common_button_ok);
                btnOk.setOnClickListener(new OkDialogConfirmListener(this, dialog));
                btnOk.setText(strOk);
            } else {
                btnOk.setOnClickListener(new OkDialogClickListener(this));
                btnOk.setText(strOk);
                btnCancel.setVisibility(View.GONE);
            }
        }catch(Exception e)
        {
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its listener and fields, through configuration changes, which
        // is why no saved-state handling is needed.
        setRetainInstance(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Nothing is reported during a configuration change, because the dialog is created again
        // for the retained instance. Otherwise, a listener still set means OK was not pressed, so
        // the close counts as BUTTON_NEGATIVE.
        if (listener != null && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            listener = null;
            this.dismiss();
        }
    }
}
