/*
 * Opens the help screen on the purchase topic when clicked.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class PurchaseHelpClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PurchaseActivity purchaseActivity = this.activity;
        // requireNonNull throws NullPointerException right away if the listener was created
        // without an activity.
        Objects.requireNonNull(purchaseActivity);
        Intent intent = new Intent(purchaseActivity, HelpActivity.class);
        // SINGLE_TOP reuses a HelpActivity that is already on top instead of opening a second
        // copy, and the HELP_TOPIC value "purchase" selects the content.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("HELP_TOPIC", "purchase");
        purchaseActivity.startActivity(intent);
    }

    public PurchaseHelpClickListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }
}
