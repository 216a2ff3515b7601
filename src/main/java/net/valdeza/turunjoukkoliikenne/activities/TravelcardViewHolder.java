/*
 * Holds the views of one travel card entry for TravelcardAdapter. It finds them once in the given
 * layout so they can be filled on each bind without repeated lookups. It keeps the card's text
 * fields, action views, data table and a nested RecyclerView for the card's lines, and fetches the
 * remaining labels and rows only into locals.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;

public class TravelcardViewHolder extends RecyclerView.ViewHolder {
    TextView cardNumberText;
    TextView cardDescriptionText;
    TextView cardNameLabel;
    /**
     * Declared as a TextView, so the view found under use_button must be a TextView or one of its
     * subclasses.
     */
    TextView useButton;

    View editDetailsView;
    View separator;

    /**
     * A nested list inside each card entry, separate from the outer RecyclerView that this holder
     * belongs to.
     */
    RecyclerView cardLinesList;
    TableLayout cardDataTable;

    Button addNewCardButton;

    TextView selectedText;

    public TravelcardViewHolder(TravelcardAdapter adapter, View layoutView) {
        super(layoutView);

        cardDataTable = layoutView.findViewById(R.id.card_data_table);
        cardNumberText = layoutView.findViewById(R.id.card_number);
        TextView cardTypeText = layoutView.findViewById(R.id.card_type);
        cardDescriptionText = layoutView.findViewById(R.id.card_description);
        cardNameLabel = layoutView.findViewById(R.id.card_name_label);
        TextView timeLabel = layoutView.findViewById(R.id.card_time_label);
        TextView timeText = layoutView.findViewById(R.id.card_time_text);
        TextView valueLabel = layoutView.findViewById(R.id.card_value_label);
        TextView valueText = layoutView.findViewById(R.id.card_value_text);
        addNewCardButton = layoutView.findViewById(R.id.add_new_card);
        TableRow timeRow = layoutView.findViewById(R.id.card_time_row);
        TableRow valueRow = layoutView.findViewById(R.id.card_value_row);

        selectedText = layoutView.findViewById(R.id.selected_text);
        useButton = layoutView.findViewById(R.id.use_button);
        editDetailsView = layoutView.findViewById(R.id.edit_details);
        separator = layoutView.findViewById(R.id.separator);

        cardLinesList = layoutView.findViewById(R.id.card_lines);
    }
}
