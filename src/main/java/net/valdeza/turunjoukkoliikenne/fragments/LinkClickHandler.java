/*
 * Handles a row action on the product details screen by reading the row's "link" object and acting
 * on its "type". Depending on the type it opens maps or a URL through PurchaseHelper, starts a
 * purchase, or opens the travel card list or user settings for a result.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.SettingsUserInfoActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardListActivity;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONObject;

class LinkClickHandler implements RowActionListener {
    final ShopProductDetailsFragment fragment;
    LinkClickHandler(ShopProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRowAction(JSONObject row, int row_id, View origin) {
        // Rows that are null or have no "link" object are ignored.
        if (row == null) {
            return;
        }
        JSONObject link = row.optJSONObject("link");
        if (link != null) {
            // optString yields an empty string for a missing type, which matches no branch, so
            // missing or unknown types do nothing.
            String addrType = link.optString("type");
            if (addrType != null) {
                if (addrType.equals("geo")) {
                    PurchaseHelper.openMaps(fragment.getActivity(), link);
                } else {
                    if (addrType.equals("url")) {
                        PurchaseHelper.openUrl(fragment.getActivity(), link);
                    } else
                    if (addrType.equals("buy")) {
                        fragment.preparePurchase();
                    } else
                    if (addrType.equals("travelcard")) {
                        Intent intent = new Intent(fragment.getActivity(), TravelcardListActivity.class);
                        // Request codes 5 and 6 identify these two screens when their results
                        // return to the fragment.
                        fragment.startActivityForResult(intent, 5);
                    } else
                    if (addrType.equals("usersettings")) {
                        Intent intent = new Intent(fragment.getActivity(), SettingsUserInfoActivity.class);
                        fragment.startActivityForResult(intent, 6);
                    }
                }
            }
        }
    }
}
