/*
 * List adapter for the purchase option dialog's rows, reading the option values, current selection
 * and disabled list straight from the owning PurchaseOptionDialog on each call. Each row shows the
 * value's name, its description if non-empty, and a check mark on the selected value. When the
 * dialog holds a non-empty disabled list, rows are greyed and only values found in it keep their
 * original colours.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.payiq.otksamara.R;

import org.json.JSONObject;

class OptionsAdapter
        extends BaseAdapter {
    /**
     * Zero means not yet captured; the colours are taken from the first row drawn, before it is
     * greyed, and reused for every later row.
     */
    int titleColor = 0;
    int metaColor = 0;
    final PurchaseOptionDialog owner;

    @Override
    public int getCount() {
        return this.owner.options.length();
    }

    @Override
    public Object getItem(int n) {
        return this.owner.options.optJSONObject(n);
    }

    @Override
    public long getItemId(int n) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    OptionsAdapter(PurchaseOptionDialog purchaseOptionDialog, net.valdeza.turunjoukkoliikenne.fragments.ItemClickHandler itemClickHandler) {
        this.owner = purchaseOptionDialog;
    }

    @Override
    public View getView(int n, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Recycled rows are reused, so every visibility and colour below is set explicitly to
        // clear state left from an earlier row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_option, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.title);
        TextView metaView = (TextView) view.findViewById(R.id.meta);
        ImageView checkImage = (ImageView) view.findViewById(R.id.checkImage);
        // A null entry leaves the title and description as the recycled view had them.
        JSONObject jSONObject = this.owner.options.optJSONObject(n);
        if (jSONObject != null) {
            String string = jSONObject.optString("name", "");
            String description = jSONObject.optString("description", "");
            textView.setText(string);
            if (!description.isEmpty()) {
                metaView.setText(description);
                metaView.setVisibility(View.VISIBLE);
            } else {
                metaView.setVisibility(View.GONE);
            }
        }
        checkImage.setVisibility(View.GONE);
        if (this.owner.selectedValue != null && jSONObject != null) {
            String string = jSONObject.optString("value");
            // optString yields "" for a missing "value", so a selection and a row that both lack
            // one still match and show the check.
            if (this.owner.selectedValue.optString("value").equals(string)) {
                checkImage.setVisibility(View.VISIBLE);
            }
        }
        // Grey out the row, then restore its colours if its value appears in the list
        if (this.owner.disabledValues.length() > 0) {
            if (this.titleColor == 0) {
                this.titleColor = textView.getCurrentTextColor();
            }
            if (this.metaColor == 0) {
                this.metaColor = metaView.getCurrentTextColor();
            }
            // Greying happens before the loop so that only matches restore colour; with
            // disabledValues empty, colours are left as inflated or recycled.
            int n2 = ContextCompat.getColor(viewGroup.getContext(), R.color.app_disabled_element);
            textView.setTextColor(n2);
            metaView.setTextColor(n2);
            for (int n3 = 0; n3 < this.owner.disabledValues.length(); n3++) {
                JSONObject entry = this.owner.disabledValues.optJSONObject(n3);
                // The lookup field comes from the option's "key"; e.g. key "zone" with entry
                // {"zone":"A"} restores a row whose value is "A", while a row with "B" stays grey.
                String key = this.owner.option.optString("key", "");
                if (jSONObject != null && jSONObject.optString("value").equals(entry.optString(key))) {
                    textView.setTextColor(this.titleColor);
                    metaView.setTextColor(this.metaColor);
                }
            }
        }
        return view;
    }
}
