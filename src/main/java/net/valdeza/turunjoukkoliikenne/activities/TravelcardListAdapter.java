/*
 * Binds the lines of a travel card, held as a JSON array, to TravelcardLineViewHolder rows. Each
 * bind first hides the time row, value row and description, then reads the line object at that
 * position. A time line shows a from–to date range, and a value line shows a rounded amount with a
 * currency symbol. Any line with a non-empty description also shows it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Currency;

import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelcardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null means no items; otherwise each position maps to the JSON object at the same index.
     */
    JSONArray data = null;
    final TravelcardListActivity activity;

    public TravelcardListAdapter(TravelcardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.length();
        } else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TravelcardLineViewHolder itemHolder = (TravelcardLineViewHolder) holder;
        // Recycled holders keep the visibility of their previous line, so everything is hidden
        // first and only what this line needs is shown again.
        itemHolder.timeRow.setVisibility(View.GONE);
        itemHolder.valueRow.setVisibility(View.GONE);

        itemHolder.descriptionText.setVisibility(View.GONE);
        if (data != null) {
            JSONObject lineObj = data.optJSONObject(position);
            if (lineObj != null) {
                // Lines whose type is neither time nor value leave both rows hidden and can show
                // only a description.
                String type = lineObj.optString("type", "");
                if (type != null) {
                    if (type.equals("time")) {
                        JSONObject timeObj = lineObj.optJSONObject("time");
                        if (timeObj != null) {
                            String timeText = "";
                            String fromTime = timeObj.optString("from", "");
                            String toTime = timeObj.optString("to", "");
                            if (fromTime != null && fromTime.length() > 0) {
                                long lFromTime = ServerTime.getInstance().parseTime(fromTime);
                                // ServerTime turns the server string into milliseconds, which is
                                // then formatted as a numeric date with year and no time of day.
                                timeText = DateUtils.formatDateTime(activity, lFromTime, DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                            }
                            if (toTime != null && toTime.length() > 0) {
                                // With both ends present the text reads from - to. With only an
                                // end it is the end date alone.
                                if (timeText.length()>0) timeText += " - ";
                                long lToTime = ServerTime.getInstance().parseTime(toTime);
                                Calendar toCalendar = Calendar.getInstance();
                                toCalendar.setTimeInMillis(lToTime);
                                // end times before noon are moved back by twelve hours
                                int hour = toCalendar.get(Calendar.HOUR_OF_DAY);
                                if (hour < 12) {
                                    lToTime -= 12 * 60 * 60 * 1000;
                                }
                                timeText += DateUtils.formatDateTime(activity, lToTime, DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                            }
                            itemHolder.timeText.setText(timeText);
                        }
                        itemHolder.timeRow.setVisibility(View.VISIBLE);
                    } else if (type.equals("value")) {
                        String priceStr = "";
                        String amount = lineObj.optString("value", "");
                        String currencyStr = lineObj.optString("currency", "");
                        if (amount.length() != 0) {
                            try {
                                double val = Double.parseDouble(amount);
                                // BigDecimal.valueOf goes through the double's decimal string, so
                                // 12.345 rounds HALF_UP to 12.35. It is then formatted with two
                                // decimals in the locale from FormatUtils and followed by a space.
                                BigDecimal bd = BigDecimal.valueOf(val);
                                bd = bd.setScale(2, RoundingMode.HALF_UP);
                                val = bd.doubleValue();

                                priceStr = String.format(FormatUtils.getLocale(activity), "%.2f", val) + " ";
                                if (currencyStr!=null&&!currencyStr.isEmpty()) {
                                    // An unknown currency code throws here, and the catch clears
                                    // the price, which hides the value row.
                                    Currency currency = Currency.getInstance(currencyStr);
                                    String symbol = currency.getSymbol();
                                    // When no symbol can be found, getSymbol returns the code
                                    // itself. Five codes then get a fixed symbol, and any other
                                    // code stays as its letters after the amount.
                                    if (symbol.equals(currencyStr)) {
                                        if (currencyStr.equals("UAH")) symbol = "\u20B4";
                                        else if (currencyStr.equals("RUB")) symbol = "\u20BD";
                                        else if (currencyStr.equals("EUR")) symbol = "\u20AC";
                                        else if (currencyStr.equals("USD")) symbol = "$";
                                        else if (currencyStr.equals("KWD")) symbol = "KD";
                                    }
                                    priceStr += symbol;
                                }
                            } catch (Exception e) {
                                Log.e("TravelcardListActivity", "error in price", e);
                                priceStr = "";
                            }
                        }
                        itemHolder.valueText.setText(priceStr);
                        // An empty amount, a parse failure or an unknown currency all leave
                        // priceStr empty, and the row then stays hidden.
                        if (priceStr.isEmpty()) {
                            itemHolder.valueRow.setVisibility(View.GONE);
                        } else itemHolder.valueRow.setVisibility(View.VISIBLE);
                    }
                }
                // The description does not depend on the type and is shown for any line that has
                // one.
                String description = lineObj.optString("description", "");
                if (description!=null && description.length()>0){
                    itemHolder.descriptionText.setVisibility(View.VISIBLE);
                    itemHolder.descriptionText.setText(description);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView adds the item view itself.
        View listItemView = layoutInflater.inflate(R.layout.list_item_travelcard_line, parent, false);
        return new TravelcardLineViewHolder(TravelcardListAdapter.this, listItemView);
    }
}
