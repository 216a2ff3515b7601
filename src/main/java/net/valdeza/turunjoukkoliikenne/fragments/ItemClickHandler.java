/*
 * Handles a tap in the purchase option dialog's list. It fetches the tapped option by its list
 * position and passes it, with the dialog's option descriptor, to the listener's activity, then
 * closes the dialog. If disabledValues is not empty, the tap goes through only when some entry
 * there holds the tapped value.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.valdeza.turunjoukkoliikenne.activities.PurchaseHolder;

import org.json.JSONObject;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final PurchaseOptionDialog dialog;

    ItemClickHandler(PurchaseOptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject target = this.dialog.options.optJSONObject(position);

        if (this.dialog.disabledValues.length() > 0) {
            boolean found = false;

            for (int i = 0; i < this.dialog.disabledValues.length(); i++) {
                JSONObject disabledOption = this.dialog.disabledValues.optJSONObject(i);
                // The field read from each entry is named by the descriptor's "key". Example: with
                // key "zone" and a target value "A", the entry {"zone":"A"} matches.
                String key = this.dialog.option.optString("key", "");

                if (target.optString("value").equals(disabledOption.optString(key))) {
                    found = true;
                    break;
                }
            }

            // No entry matched, so the tap is ignored and the dialog stays open.
            if (!found) {
                return;
            }
        }

        // With no listener set, the tap does nothing and the dialog is not dismissed.
        if (this.dialog.listener != null) {
            PurchaseHolder holder = this.dialog.listener;
            JSONObject selected = this.dialog.option;
            holder.activity.onOptionSelected(selected, target);
            this.dialog.dismiss();
        }
    }
}
