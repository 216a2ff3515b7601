/*
 * Shows a product's purchase details in a table: amount, valid-from time, valid-to time and time
 * left, each with a tinted icon. bind stores the field, the product JSON and the Product. For a
 * "history" field it formats the values and passes them to showValues, which fills in the views
 * and shows or hides them. show re-runs bind with the stored values, and refresh evaluates the
 * field's "show" rule against server time.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.media.session.u;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.parse.BaseResponseParser;
import app.model.Product;
import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayHistoryLayout extends LinearLayout implements DisplayItem {

    private TableLayout historyTable;
    private ImageView validFromIcon, validToIcon, validityIcon, amountIcon;
    private TextView validFromText, amountText, validToText, validityText;
    /**
     * Kept from the last bind so that show() can repeat it.
     */
    private Product item;
    private JSONObject product = null;

    private JSONObject displayField = null;

    @Override
    public void setDisplayField(JSONObject displayField) {
        this.displayField = displayField;
    }

    public void setCurrentType(int currentType) {
    }

    @Override
    public void hide() {

        // The null check lets hide run even before onFinishInflate has found the table.
        if (historyTable != null)
            historyTable.setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public void show() {

        if (historyTable != null)
            historyTable.setVisibility(VISIBLE);
        // Rebinds on every show with the last arguments. Before any bind, displayField is null, so
        // bind throws and the exception is caught and logged.
        bind(displayField, product, item);
        setVisibility(VISIBLE);
    }

    /**
     * "initial" is read with a null default, so a missing key keeps the result true, while an
     * empty string becomes false through Boolean.valueOf. Example: with no "initial" and three
     * past toggle times, true flips three times and ends false.
     */
    @Override
    public boolean refresh() {
        boolean visible = true;
        JSONObject show = null;
        if (displayField != null) {
            show = displayField.optJSONObject("show");
        }
        if (show != null) {
            String initialValue = show.optString("initial", null);
            JSONArray toggleAt = show.optJSONArray("toggle_at");
            if (initialValue != null )
                visible = Boolean.valueOf(initialValue);

            // toggle show state for each passed time
            if (toggleAt != null) {
                long now = ServerTime.getInstance().now();
                for (int i=0; i < toggleAt.length(); i++) {
                    String time = toggleAt.optString(i);
                    long btime = ServerTime.getInstance().parseTime(time);

                    if (btime < now) visible = !visible;
                }
            }
        }
        return visible;
    }

    /**
     * Only fields whose "type" is "history" fill the table; any other type just stores the
     * arguments.
     */
    public void bind(JSONObject field, JSONObject productJSON, Product item) {
        try {
            String type = field.optString("type");
            product = productJSON;
            this.item = item;
            displayField = field;

            if (type.equals("history")) {
                if (productJSON != null) {
                    String currency = productJSON.optString("currency", "");
                    String amountStr = productJSON.optString("amount", "");
                    double amount = 0;
                    // An empty amount formats as 0. A non-numeric amount throws here and ends bind
                    // through the catch.
                    if (amountStr.length() > 0)
                        amount = Double.valueOf(amountStr);
                    String amountValue = FormatUtils.formatPrice(getContext(), amount, currency);
                    long validFromMs = BaseResponseParser.parseDate(productJSON.optString("validfrom"));

                    long validToMs = u.R(productJSON);
                    // Attempt to get valid from info from item
                    if (validFromMs == 0 && item != null) {
                        // If item is null, validFromMs stays 0 and is still formatted as a date.
                        validFromMs = item.getSeller().getTimestamp();
                    }

                    // validToMs and timeLeftMs are the values u.R and u.S return for the product
                    // JSON. The timeLeft text later decides in showValues whether the valid-to and
                    // validity rows appear.
                    long timeLeftMs = u.S(productJSON);

                    String timeLeft = FormatUtils.formatTimeLeft(getContext(), timeLeftMs);
                    String validFrom = DateUtils.formatDateTime(getContext(), validFromMs,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                    String validTo = DateUtils.formatDateTime(getContext(), validToMs,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);

                    showValues(amountValue, validFrom, validTo, timeLeft);
                } else {
                    android.util.Log.e("DisplayHistoryLayout", " NO Product json!");
                }
            }


        } catch (Exception e) {
            // errors are logged
            Log.e("DisplayHistoryLayout", "Exception in bind", e);
        }
    }

    public DisplayHistoryLayout(Context context) {
        super(context);
    }

    public DisplayHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty timeLeft hides both the valid-to and validity rows. The valid-from and amount rows
     * are only ever made visible here, never hidden, so an empty value leaves them with whatever
     * visibility and text they already had.
     */
    public void showValues(String amount, String validFrom, String validTo, String timeLeft) {
        historyTable.setVisibility(VISIBLE);

        try {
            if (!timeLeft.isEmpty()) {
                validToText.setText(validTo);
                validityText.setText(timeLeft);
                validToText.setVisibility(VISIBLE);
                validityText.setVisibility(VISIBLE);

                validToIcon.setVisibility(VISIBLE);
                validityIcon.setVisibility(VISIBLE);
            } else {
                validToText.setVisibility(GONE);
                validityText.setVisibility(GONE);

                validToIcon.setVisibility(GONE);
                validityIcon.setVisibility(GONE);
            }

            if (!validFrom.isEmpty()) {
                validFromText.setText(validFrom);
                validFromText.setVisibility(VISIBLE);
                validFromIcon.setVisibility(VISIBLE);
            }

            if (!amount.isEmpty()) {
                amountText.setText(amount);
                amountText.setVisibility(VISIBLE);
                amountIcon.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            Log.e("DisplayHistoryLayout", "Execption in showHistory", e);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each icon gets its image before tinting, because getDrawable() returns the drawable set
        // here. The SRC_IN filter recolors all four icons to the app icon tint.
        int tintColor = ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);

        historyTable = (TableLayout) findViewById(R.id.historyTable);

        validFromIcon = (ImageView) findViewById(R.id.validFromIcon);
        validToIcon = (ImageView) findViewById(R.id.validToIcon);
        validityIcon = (ImageView) findViewById(R.id.validityIcon);
        amountIcon = (ImageView) findViewById(R.id.amountIcon);

        validFromIcon.setImageResource(R.drawable.validfrom);
        validToIcon.setImageResource(R.drawable.validto);
        validityIcon.setImageResource(R.drawable.validity);
        amountIcon.setImageResource(R.drawable.amount);

        validFromText = (TextView) findViewById(R.id.validFromText);
        amountText = (TextView) findViewById(R.id.amountText);
        validToText = (TextView) findViewById(R.id.validToText);
        validityText = (TextView) findViewById(R.id.validityText);


        // set tintColor for icons
        validFromIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        validToIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        validityIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        amountIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

    }
}
