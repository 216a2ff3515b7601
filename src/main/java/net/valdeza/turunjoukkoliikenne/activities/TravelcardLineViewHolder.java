/*
 * Holds the views of one line in a travel card's line list. It finds them once in the
 * list_item_travelcard_line layout that TravelcardListAdapter inflates, so the adapter can fill
 * them and show or hide them on each bind.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;

public class TravelcardLineViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter hides both rows at the start of every bind and makes one visible according to
     * the line's type.
     */
    TableRow timeRow;
    TableRow valueRow;
    TextView descriptionText;
    TextView timeText;
    TextView valueText;

    TravelcardLineViewHolder(TravelcardListAdapter adapter, View layoutView) {
        super(layoutView);

        TextView timeLabel = (TextView) layoutView.findViewById(R.id.card_time_label);
        timeText = (TextView) layoutView.findViewById(R.id.card_time_text);
        TextView valueLabel = (TextView) layoutView.findViewById(R.id.card_value_label);
        valueText = (TextView) layoutView.findViewById(R.id.card_value_text);
        timeRow = (TableRow) layoutView.findViewById(R.id.card_time_row);
        valueRow = (TableRow) layoutView.findViewById(R.id.card_value_row);

        TextView selectedText = (TextView) layoutView.findViewById(R.id.selected_text);
        View separator = layoutView.findViewById(R.id.separator);
        descriptionText = (TextView) layoutView.findViewById(R.id.card_description);
    }
}
