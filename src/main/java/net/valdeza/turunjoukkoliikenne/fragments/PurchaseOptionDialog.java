/*
 * Dialog fragment listing the values of one purchase option, where setData supplies the option,
 * current selection and rows to mark. Data may arrive before or after the view exists:
 * refreshOptions does nothing until onCreateView has built the adapter, and onCreateView calls it
 * itself, so either order ends with the list filled. OptionsAdapter reads options, option,
 * selectedValue and disabledValues straight from this dialog.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.valdeza.turunjoukkoliikenne.activities.PurchaseHolder;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOptionDialog
        extends DialogFragment {

    /**
     * Starts empty and is replaced by the option's "values" array on each refresh.
     */
    JSONArray options = new JSONArray();
    JSONObject option = null;
    JSONObject selectedValue = null;
    JSONArray disabledValues = new JSONArray();
    PurchaseHolder listener = null;
    private ListView listView;
    private TextView titleView;
    private net.valdeza.turunjoukkoliikenne.fragments.OptionsAdapter adapter = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window's title bar; the inflated layout supplies its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layoutView = layoutInflater.inflate(R.layout.dialog_purchase_option, viewGroup, false);
        titleView = (TextView) layoutView.findViewById(R.id.title);
        listView = (ListView) layoutView.findViewById(R.id.list);
        adapter = new net.valdeza.turunjoukkoliikenne.fragments.OptionsAdapter(this, null);
        listView.setAdapter(adapter);
        // Item clicks go to ItemClickHandler, which gets this dialog.
        listView.setOnItemClickListener(new net.valdeza.turunjoukkoliikenne.fragments.ItemClickHandler(PurchaseOptionDialog.this));
        refreshOptions();
        return layoutView;
    }

    public void setListener(PurchaseHolder purchaseHolder) {
        this.listener = purchaseHolder;
    }

    /**
     * disabledValues is stored as given; passing null would make the adapter fail when it reads
     * its length.
     */
    public void setData(JSONObject selectedOption, JSONObject selectedValue, JSONArray disabledValues) {
        this.option = selectedOption;
        this.selectedValue = selectedValue;
        this.disabledValues = disabledValues;
        refreshOptions();
    }

    public void refreshOptions() {
        // The adapter check also guards titleView, since both are set only in onCreateView.
        if (adapter != null && this.option != null) {
            String title = this.option.optString("name", "");
            titleView.setText(title);
            JSONArray values = this.option.optJSONArray("values");
            // A missing "values" array gives an empty list instead of null, so getCount returns 0.
            if (values == null) {
                values = new JSONArray();
            }
            this.options = values;
            adapter.notifyDataSetChanged();
        }
    }
}
