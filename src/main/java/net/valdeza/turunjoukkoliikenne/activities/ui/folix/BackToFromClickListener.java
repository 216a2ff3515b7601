/*
 * Click handler on the date-time step that hides the fragment's error layout and asks the wizard
 * to navigate to step 2, the from side.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class BackToFromClickListener implements View.OnClickListener{
    final FolixOrderDateTimeFragment fragment;

    BackToFromClickListener(FolixOrderDateTimeFragment FODTF) {
        fragment = FODTF;
    }

    @Override
    public void onClick(View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        // selectionListener must be a WizardStepNavigator, or the cast throws ClassCastException.
        WizardStepNavigator sl = (WizardStepNavigator)fragment.selectionListener;
        sl.navigate(2);
    }//onClick
}//class BackToFromClickListener
