/*
 * Message dialog with an optional title, a message, an OK button and, when a click listener is
 * given, a Cancel button. The static factories fill in either string resource ids or literal
 * strings and add the fragment with commitAllowingStateLoss. onCreateDialog then builds the view
 * from those fields. The listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE from the button
 * handlers, or BUTTON_NEGATIVE from onDismiss when the dialog closes another way, and it is
 * cleared after reporting. Texts and button ids survive recreation through the saved-state bundle;
 * listeners do not.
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

public class MessageDialogFragment extends DialogFragment {
    private static final String TAG = MessageDialogFragment.class.getName();
    /**
     * Package-visible so the button handlers can report to it and clear it. Null means an OK-only
     * dialog whose OK just dismisses.
     */
    DialogInterface.OnClickListener listener;
    /**
     * Called once from onDismiss and then dropped. It is not written to the saved state.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private int titleResId;
    private int messageResId;
    /**
     * 0 means the common OK or Cancel string is used; any other value is the string resource id
     * for the button text.
     */
    private int okButtonResId = 0;
    private int cancelButtonResId = 0;
    /**
     * Selects which fields onCreateDialog reads: true uses the literal title and message strings,
     * false uses titleResId and messageResId.
     */
    private boolean hasTitle;
    private String title;
    private String message;

    /**
     * Resource-id variant. A title id of 0 hides the title. A message id of 0 leaves the message
     * view as the layout defines it. If the transaction throws, the error is logged and the
     * returned fragment was never added.
     */
    public static MessageDialogFragment showResIds(FragmentManager fragmentManager, int title,
                                  int message, DialogInterface.OnClickListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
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

    public static MessageDialogFragment showWithResIdsAndButtons(FragmentManager fragmentManager, int title,
                                  int message, int okBtnResId, int cancelBtnResId, DialogInterface.OnClickListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.hasTitle = false;
        fragment.titleResId = title;
        fragment.messageResId = message;
        fragment.okButtonResId = okBtnResId;
        fragment.cancelButtonResId = cancelBtnResId;
        fragment.listener = listener;
        try {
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
     * With a null listener only OK is shown, and OK just dismisses.
     */
    public static MessageDialogFragment showMessage(FragmentManager fragmentManager, int title,
                                         int message) {
        return showResIds(fragmentManager, title, message, null);
    }


    /**
     * Same as showResIds but with no title; the title id of 0 makes onCreateDialog hide the title
     * view.
     */
    public static MessageDialogFragment showMessageWithListener(FragmentManager fragmentManager,
                                               int message, DialogInterface.OnClickListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.hasTitle = false;
        fragment.titleResId = 0;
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

    public static MessageDialogFragment showTitleAndMessage(FragmentManager fragmentManager,
                                           String title, String message) {
        return showWithTitle(fragmentManager, title, message, null);
    }

    /**
     * Literal-string variant. A null or empty title hides the title view, and the message is set
     * as given.
     */
    public static MessageDialogFragment showWithTitle(FragmentManager fragmentManager,
                                                 String title, String message, DialogInterface.OnClickListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.hasTitle = true;
        fragment.title = title;
        fragment.message = message;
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
     * Like showWithTitle, plus button text ids, where 0 keeps the common OK or Cancel string.
     */
    public static MessageDialogFragment showWithTextAndButtons(FragmentManager fragmentManager, String title,
                                              String message, int okBtnResId, int cancelBtnResId, DialogInterface.OnClickListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.hasTitle = true;
        fragment.title = title;
        fragment.message = message;
        fragment.okButtonResId = okBtnResId;
        fragment.cancelButtonResId = cancelBtnResId;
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
     * Builds and adds a new fragment with no listener; the instance this is called on is not the
     * one shown.
     */
    public MessageDialogFragment show(String title,
                                             String message, String positiveButton, FragmentManager fragmentManager) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.hasTitle = true;
        fragment.title = title;
        fragment.message = message;
        fragment.listener = null;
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
        // Touches outside do not close the dialog. It closes through the buttons, or through Back,
        // which still reaches onDismiss.
        dialog.setCanceledOnTouchOutside(false);

        try {
            // requestFeature must precede setContentView below. Styling failures are ignored.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) { }

        dialog.setContentView(R.layout.message_dialog);
        String strOk;
        String strCancel;

        // Example: okButtonResId 0 with a nonzero cancelButtonResId gives the common OK text and
        // the custom Cancel text.
        int ok = R.string.dlg_common_button_ok;
        int cancel = R.string.dlg_common_button_cancel;
        if(this.okButtonResId != 0) {
            ok = okButtonResId;
        }
        if(this.cancelButtonResId != 0) {
            cancel = cancelButtonResId;
        }

        TextView txtTitle = (TextView)dialog.findViewById(R.id.text_title);
        TextView txtMsg = (TextView)dialog.findViewById(R.id.text_message);
        if(hasTitle) {
            if(title != null && !title.isEmpty()) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
            }
            else
                txtTitle.setVisibility(View.GONE);

            txtMsg.setText(this.message);
        }
        else {
            if (titleResId != 0)
                txtTitle.setText(getResources().getString(titleResId));
            else
                txtTitle.setVisibility(View.GONE);

            // If the id fails to resolve, the exception is swallowed and the layout's own message
            // text stays.
            if (messageResId != 0) {
                try {
                    txtMsg.setText(getResources().getString(messageResId));
                } catch (Exception e) {
                }
            }
            if(this.okButtonResId != 0) {
                ok = okButtonResId;
            }
            if(this.cancelButtonResId != 0) {
                cancel = cancelButtonResId;
            }
        }
        strOk = getResources().getString(ok);
        Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
        Button btnCancel = (Button)dialog.findViewById(R.id.buttonCancel);
        strCancel = getResources().getString(cancel);
        btnCancel.setText(strCancel);

        // With a listener, both buttons report and then dismiss. Without one, Cancel is hidden and
        // OK only dismisses. Exceptions while wiring the buttons are ignored, leaving them as far
        // as the wiring got.
        try {
            if (listener != null) {
                strOk = getResources().getString(ok);
                btnOk.setOnClickListener(new ConfirmDialogPositiveListener(this, dialog));
                btnOk.setText(strOk);

                strCancel = getResources().getString(cancel);
                btnCancel.setOnClickListener(new ConfirmDialogNegativeListener(this, dialog));
                btnCancel.setText(strCancel);
            } else {
                btnOk.setOnClickListener(new MessageDialogOkListener(this));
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
        // A recreated dialog shows its texts and buttons again; the listeners, being code, aren't kept.
        if (savedInstanceState != null) {
            // The listener is null after recreation, so onCreateDialog hides Cancel and OK only
            // dismisses, even if the dialog first had both buttons.
            hasTitle = savedInstanceState.getBoolean("hasTitle");
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            titleResId = savedInstanceState.getInt("titleResId");
            messageResId = savedInstanceState.getInt("messageResId");
            okButtonResId = savedInstanceState.getInt("okButtonResId");
            cancelButtonResId = savedInstanceState.getInt("cancelButtonResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putBoolean("hasTitle", hasTitle);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("titleResId", titleResId);
        outState.putInt("messageResId", messageResId);
        outState.putInt("okButtonResId", okButtonResId);
        outState.putInt("cancelButtonResId", cancelButtonResId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A configuration change dismisses the dialog as well; the user has chosen nothing.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        // The dismiss listener runs first and is then dropped. A click listener still set here
        // means neither button was clicked, so the close is reported as BUTTON_NEGATIVE; the
        // buttons clear it beforehand to avoid a second report. Exceptions from either callback
        // are logged.
        try {
            if(dismissListener != null) {
                dismissListener.onDismiss(dialog);
                dismissListener = null;
            }
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                listener = null;
                this.dismiss();
            }
        }catch(Exception e)
        {
            Log.e(TAG, "exception onDismiss", e);
        }
    }
    /**
     * It is called only for dismissals outside a configuration change, and at most once.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
