/*
 * Dialog button handler that opens the system wireless settings screen when the positive button is
 * pressed.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ ProductsListFragment fragment;

    public /* synthetic */ WirelessSettingsListener(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // -1 is the dialog's positive button
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // Started from the fragment, so the settings screen opens over its host activity; any
            // other button does nothing.
            this.fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
