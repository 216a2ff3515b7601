/*
 * Opens TravelcardDetailActivity for one card when its view is clicked. It passes the stored id
 * under SELECTED_CARD_ID and launches from the clicked view's own context.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class TravelcardClickListener implements View.OnClickListener {
    private String selectedCardId;

    TravelcardClickListener(TravelcardListActivity activity, String cardId) {
        selectedCardId = cardId;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, TravelcardDetailActivity.class);
        intent.putExtra("SELECTED_CARD_ID", selectedCardId);
        context.startActivity(intent);
    }

}
