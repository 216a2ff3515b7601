/*
 * Feeds a RecyclerView of travel cards from a JSONArray supplied through setCards, plus one extra
 * trailing row for adding a card. Each bind reads the card object at the row's position and fills
 * the holder's text views. It then applies visibility rules and wires the use button and the
 * edit/add listeners back to the owning activity. Each card row also gets its own nested list
 * built from the card's "product" array, and any row past the end of the array becomes the
 * add-card row.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelcardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The owning screen, used for resources, for the nested list's context and as the target of
     * every click listener created here.
     */
    final TravelcardListActivity activity;
    /**
     * Stays null until setCards is called, and null is treated like an empty array.
     */
    JSONArray cards = null;
    /**
     * Constructor for the adapter
     * @param activity
     */
    public TravelcardAdapter(final TravelcardListActivity activity ) {
        this.activity = activity;
    }
    /**
     * Sets the cards that will be used
     * @param cards
     */
    void setCards(JSONArray cards)
    {
        // Only stores the reference and does not notify the RecyclerView itself.
        this.cards = cards;
    }

    /**
     * With 3 cards this returns 4, so positions 0 to 2 are cards and position 3 is the add-card
     * row; with null cards only that row exists.
     */
    @Override
    public int getItemCount() {
        //Always add an item for "Add card" button even if there are 0 cards available
        return cards != null ? cards.length() + 1 : 1 ;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TravelcardViewHolder
        // instances.
        TravelcardViewHolder cardHolder = (TravelcardViewHolder)holder;
        // A position equal to cards.length() (the extra row) or a non-object element yields null
        // and falls into the add-card branch.
        JSONObject object = cards!= null && cards.length() > position ? cards.optJSONObject(position) : null;
        TravelcardUseClickListener action;
        String cardId = "";
        if (object != null) {
        //Case where there are cards available
            cardId = object.optString("id");
            // The display name is derived from the card id through extractSuffix; an empty result
            // falls back to the default name resource below.
            String label = ShopFacade.getInstance().getStatistics().extractSuffix(object.optString("id"));
            String number = object.optString("number", "");
            String type = object.optString("type", "");
            FormatUtils.getTravelCardName(type, activity);
            String description = object.optString("description", "");

            if (label.length() == 0)
                label = activity.getResources().getString(R.string.default_travelcard_name);

            cardHolder.cardNameLabel.setText(label);
            cardHolder.cardNumberText.setText(number);
            cardHolder.cardDescriptionText.setText(description);
            //Applying visibility rules:
            cardHolder.separator.setVisibility(View.VISIBLE);
            cardHolder.cardDataTable.setVisibility(View.VISIBLE);
            cardHolder.addNewCardButton.setVisibility(View.GONE);

            // The first card is shown as selected instead of offering a use button.
            if (position == 0) {
                cardHolder.selectedText.setVisibility(View.VISIBLE);
                cardHolder.useButton.setVisibility(View.GONE);
                }
            else {
                cardHolder.selectedText.setVisibility(View.GONE);
                cardHolder.useButton.setVisibility(View.VISIBLE);
            }

            // Without a number the use button is hidden even on later rows, and no new listener is
            // attached.
            if (number.length() == 0)
                cardHolder.useButton.setVisibility(View.GONE);
            else {
                // The listener receives the label as its id value, along with the number and type
                // read above.
                action = new TravelcardUseClickListener(activity, label, number, type);
                cardHolder.useButton.setOnClickListener(action);
            }
        //Hide the description label if no description found
            if (description.length() == 0) {
                cardHolder.cardDescriptionText.setVisibility(View.GONE);
                cardHolder.cardDescriptionText.setText("");
            } else {
                cardHolder.cardDescriptionText.setVisibility(View.VISIBLE);
            }
            //Populating the tickets list for card
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity.travelcardList.getContext(), LinearLayoutManager.VERTICAL, false);
            cardHolder.cardLinesList.setLayoutManager(layoutManager);
            cardHolder.cardLinesList.setHasFixedSize(true);
            TravelcardListAdapter listAdapter = new TravelcardListAdapter(activity);
            // optJSONArray returns null when "product" is missing, so the nested adapter may
            // receive null data.
            JSONArray tickets =  object.optJSONArray("product");
            listAdapter.data = tickets;
            cardHolder.cardLinesList.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
        //Case where there are no cards
        else
        {
            // The add-card button is shown only when at least one allowed card type is reported;
            // otherwise cardId stays empty.
            ArrayList cardTypes = ShopFacade.getInstance().getStatistics().getAllowedTypes();
            //Hiding the data table when no cards are found
            cardHolder.cardDataTable.setVisibility(View.GONE);
            if(cardTypes != null && cardTypes.size() > 0)
            {
                cardHolder.addNewCardButton.setVisibility(View.VISIBLE);
                cardHolder.separator.setVisibility(View.GONE);
                cardId = "ADD_CARD";
            }
        }
        // The edit view gets the card id for card rows, "ADD_CARD" for a shown add row, or the
        // empty string otherwise.
        cardHolder.editDetailsView.setOnClickListener(new TravelcardClickListener(activity, cardId));
        // Set on every bind, including card rows where the button is hidden.
        cardHolder.addNewCardButton.setOnClickListener(new TravelcardClickListener(activity,"ADD_CARD"));
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflating layout for card list item

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_travelcard, parent, false);
        // The holder also keeps a reference to this adapter.
        TravelcardViewHolder viewHolder = new TravelcardViewHolder(this,view);
        return viewHolder;
    }
}
