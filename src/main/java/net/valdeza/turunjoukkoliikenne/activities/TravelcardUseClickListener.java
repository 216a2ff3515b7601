/*
 * Handles a card row's use button: on click it shows the activity's progress indicator, then
 * passes the stored id, number and type to the statistics object's addConsumer, together with a
 * TravelcardPurchaseCallback built around this listener.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import app.ShopFacade;

class TravelcardUseClickListener implements View.OnClickListener {

    final TravelcardListActivity activity;
    private String cardId;
    private String cardNumber;
    private String cardType;
    @Override
    public void onClick(View view) {
        activity.showProgress();
        ShopFacade.getInstance().getStatistics().addConsumer(cardId, cardNumber, cardType, new TravelcardPurchaseCallback(this));
    }
    /**
     * Constructor for the click listener
     * @param activity
     * @param cardId
     */
    TravelcardUseClickListener(TravelcardListActivity activity, String cardId, String cardNumber, String cardType)
    {
        this.activity = activity;
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }
}
