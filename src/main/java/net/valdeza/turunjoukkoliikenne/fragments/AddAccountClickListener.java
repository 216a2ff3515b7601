/*
 * Dialog button handler that opens AddConsumerAccountActivity and passes the attribute keys of a
 * Product2 as the ALLOWED_ACCOUNTS string array extra.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Set;

import app.model.Product2;
import net.valdeza.turunjoukkoliikenne.activities.AddConsumerAccountActivity;

class AddAccountClickListener implements DialogInterface.OnClickListener {
    final ShopProductDetailsFragment fragment;
    final Product2 accounts;
    AddAccountClickListener(ShopProductDetailsFragment fragment, Product2 accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built for every button, but only BUTTON_POSITIVE starts it. It uses
        // request code 1, so the result comes back to the fragment under that code.
        Intent intent = new Intent(fragment.getActivity(), AddConsumerAccountActivity.class);
        Set<String> allowedSet = accounts.getAttributes().keySet();
        String[] allowed = allowedSet.toArray(new String[allowedSet.size()]);
        intent.putExtra("ALLOWED_ACCOUNTS", allowed);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startActivityForResult(intent, 1);
        }
    }
}
