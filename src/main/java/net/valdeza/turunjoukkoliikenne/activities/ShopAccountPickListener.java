/*
 * Builds an intent for AddConsumerAccountActivity that carries the product's attribute keys as the
 * allowed accounts. The activity is started for a result only when the positive button is pressed.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;

import app.model.Product2;

import java.util.Set;

class ShopAccountPickListener implements DialogInterface.OnClickListener {

    final ShopDetailActivity activity;
    final Product2 consumer;

    ShopAccountPickListener(final ShopDetailActivity activity,
                            final Product2 consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(activity, AddConsumerAccountActivity.class);
        Set keys = consumer.getAttributes().keySet();
        // A key that is not a String would make toArray throw ArrayStoreException here.
        intent.putExtra("ALLOWED_ACCOUNTS", (String[]) keys.toArray(new String[keys.size()]));

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Request code 1 tags the result delivered back to ShopDetailActivity.
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
