/*
 * Shows a price line: the formatted amount, an optional VAT note, and an optional surplus note
 * that names a payment account. setDisplayField stores the field whose show rules refresh checks
 * against the server clock. bindPrices fills the three text views from a price object.
 * onFinishInflate must run first, because bindPrices writes straight to the views it finds.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.support.v4.media.session.u;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayPriceLayout extends LinearLayout implements DisplayItem {
    private TextView nameView;
    private TextView surplusView;
    private TextView detailsView;
    /**
     * Field set by setDisplayField; only its show object is read, by refresh.
     */
    private JSONObject config = null;

    public void setCurrentType(int type) {}

    @Override
    public void setDisplayField(JSONObject field) {
        this.config = field;
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean refresh() {
        JSONObject config = this.config != null ? this.config.optJSONObject("show") : null;
        boolean ret = true;

        if (config != null) {
            String initial = config.optString("initial");
            JSONArray triggers = config.optJSONArray("toggle_at");

            if (initial != null && !initial.isEmpty()) {
                ret = Boolean.valueOf(initial);
            }

            long now = ServerTime.getInstance().now();

            if (triggers != null) {
                // every toggle time already passed flips the visibility once
                for (int i = 0; i < triggers.length(); i++) {
                    String trigger = triggers.optString(i);
                    long triggerTime = ServerTime.getInstance().parseTime(trigger);

                    if (triggerTime < now) {
                        ret = !ret;
                    }
                }
            }
        }

        return ret;
    }

    public DisplayPriceLayout(Context context) {
        super(context);
    }

    public DisplayPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must provide text_name, text_price_details and text_price_surplus, since
        // bindPrices writes to all three.
        nameView = (TextView) findViewById(R.id.text_name);
        int color = nameView.getCurrentTextColor();
        float textSize = nameView.getTextSize();

        //===== Price details part ======
        LinearLayout detailsAreaView = (LinearLayout) findViewById(R.id.text_area);
        detailsView = (TextView) findViewById(R.id.text_price_details);
        surplusView = (TextView) findViewById(R.id.text_price_surplus);


    }

    /**
     * Fills the views only when params has no value entry; a non-empty value leaves them
     * untouched. Any exception is logged, and views written before it keep their new text.
     */
    public void bindPrices(JSONObject params, JSONObject value) {
        String surplus = "";

        try {
            String currency = "";
            String name = "";

            if (params.optString("value").isEmpty()) {
                String amount = ShopFacade.getInstance().getSettings().extractAmount(value);
                currency = value.optString("currency", "");
                String detail = value.optString("amount_vat_percent", "");

                // The returned map is keyed by the strings passed to filterByKeys and later looked
                // up with usedAccount.getType(). Only the first matching account is used for the
                // surplus.
                HashMap<String,Double> amountByAccount = u.P(value);
                ArrayList<String> accountIds = new ArrayList<>(amountByAccount.keySet());
                ArrayList<ConsumerAccount> result = ShopFacade.getInstance().getSettings().filterByKeys(accountIds);
                ConsumerAccount usedAccount = null;
                if (result.size() > 0) {
                    usedAccount = result.get(0);
                }
                // A null amount blanks the name view instead of leaving an old price showing.
                if (amount != null) {
                    name = FormatUtils.formatCurrencyValue(amount, currency);

                } else {
                    name = "";
                }

                nameView.setText(name);

                // With a detail of 24, the vat_string template has {vat} replaced by 24. An empty
                // percent or the HIDE_VAT_ELEMENTS flag clears the view.
                if(detail.length() > 0 && !VariantConfig.getInstance().getBoolean("HIDE_VAT_ELEMENTS")) {
                    detail = getContext().getString(R.string.vat_string).replace("{vat}", detail);
                    detailsView.setText(detail);
                } else {
                    detailsView.setText("");
                }

                // The surplus text appears only for an amount above 0, with {surplus} as the
                // formatted price and {paymentmethod} as the account name; no account or a zero
                // amount writes an empty string. If the map has no entry for getType(), the
                // unboxing throws, the catch logs it, and surplusView keeps its old text.
                if (usedAccount != null) {
                    Number surplusNumber = amountByAccount.get(usedAccount.getType());
                    double surplusValue = surplusNumber.doubleValue();
                    if(surplusValue > 0) {
                        surplus = getContext().getString(R.string.surplus_string);

                        String price = FormatUtils.formatPrice(getContext(), surplusValue, currency);
                        String accountName = FormatUtils.getAccountName(getContext(), usedAccount.getType());

                        surplus = surplus.replace("{surplus}", price).replace("{paymentmethod}", accountName);
                    }
                }

                surplusView.setText(surplus);


            }
        } catch (Exception e) {
            Log.e("DisplayPriceLayout", Log.getStackTraceString(e));
        }
    }


}
