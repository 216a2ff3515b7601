/*
 * Saves the travel card form. The spinner position picks a type code from the allowed-types list,
 * then addConsumer is called with the name, number and that code, reporting to
 * TravelcardRefreshCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import app.ShopFacade;

import java.util.ArrayList;

class TravelcardSaveClickListener implements View.OnClickListener {
    final TravelcardDetailActivity activity;

    TravelcardSaveClickListener(TravelcardDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String name = activity.nameEdit.getText().toString();
        String number = activity.numberEdit.getText().toString();
        int selectedIndex = activity.typeSpinner.getSelectedItemPosition();
        ArrayList types = ShopFacade.getInstance().getStatistics().getAllowedTypes();
        // A negative position means nothing is selected in the spinner, so nothing is sent.
        if (selectedIndex < 0)
            return;

        String typeCode = null;
        // The spinner position indexes the allowed-types list directly, so both must list types in
        // the same order. For example, position 3 with 3 types leaves typeCode null and aborts the
        // save.
        if (types.size() > selectedIndex)
            typeCode = (String) types.get(selectedIndex);

        if (typeCode == null) {
            return;
        }

        // Progress appears only once the input checks pass; TravelcardRefreshCallback dismisses
        // it.
        activity.showProgress();

        ShopFacade.getInstance().getStatistics().addConsumer(name, number, typeCode,
                new TravelcardRefreshCallback(this));
    }
}
