/*
 * Click handler that builds and shows a dialog about restricted background data. The dialog has a
 * close button, a button that opens the phone's data settings, and a checkbox. The checkbox starts
 * from the stored remembered setting, and its clicks are passed to the activity.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import app.ShopFacade;
import net.payiq.otksamara.R;

public final class RestrictedDataDialogOpener implements View.OnClickListener {
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Dialog dialog = new Dialog(activity, R.style.AppCompatDialogStyle);

        // Window changes are best effort: any exception is swallowed, and the dialog is still
        // shown with default window settings.
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                Window backgroundWindow = dialog.getWindow();
                if (backgroundWindow != null) {
                    backgroundWindow.setBackgroundDrawableResource(android.R.color.transparent);
                }

                window = dialog.getWindow();
                if (window != null) {
                    // requestFeature has to run before setContentView below, or Android throws, so
                    // keep this order.
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }

            }
        } catch (Exception ignored) {
        }

        dialog.setContentView(R.layout.dialog_restricted_background_data);
        Button button = dialog.findViewById(R.id.buttonClose);
        button.setOnClickListener((View.OnClickListener)(new RestrictedDataCloseClickListener(activity, dialog)));
        button = dialog.findViewById(R.id.buttonPhoneSettings);
        button.setOnClickListener((View.OnClickListener)(new net.valdeza.turunjoukkoliikenne.activities.ui.DataSettingsClickListener(activity, dialog)));
        CheckBox checkBox = dialog.findViewById(R.id.checkboxGoAway);
        // Shows the stored remembered flag; GoAwayCheckClickListener reports later changes.
        checkBox.setChecked(ShopFacade.getInstance().getSettings().isRemembered());
        checkBox.setOnClickListener((View.OnClickListener)(new net.valdeza.turunjoukkoliikenne.activities.ui.GoAwayCheckClickListener(activity, checkBox)));

        dialog.show();
    }

    public RestrictedDataDialogOpener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final MainActivity activity;
}
