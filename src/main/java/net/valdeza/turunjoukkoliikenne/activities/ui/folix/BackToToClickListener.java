/*
 * Click handler on the date-time step that hides the fragment's error layout and asks the wizard
 * to navigate to step 3, the to side.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class BackToToClickListener implements View.OnClickListener{
    final FolixOrderDateTimeFragment fragment;

    BackToToClickListener(FolixOrderDateTimeFragment FODTF) {
        fragment = FODTF;
    }//ctor

    @Override
    public void onClick(View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        // selectionListener must be a WizardStepNavigator, or the cast throws ClassCastException.
        WizardStepNavigator sn = (WizardStepNavigator)fragment.selectionListener;
        sn.navigate(3);
    }//onClick
}//class BackToToClickListener
