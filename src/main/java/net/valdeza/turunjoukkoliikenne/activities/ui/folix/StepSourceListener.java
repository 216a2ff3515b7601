/*
 * Starts the address part of the wizard from the chosen source and shows the first fragment for
 * it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import androidx.fragment.app.Fragment;

class StepSourceListener implements FolixChoiceListener {
    final FolixOrderWizardActivity activity;

    StepSourceListener(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepSelected(int step) {
        Fragment fragment;
        String name;

        // Step 1 clears busStopMode and opens the From fragment; any other value sets busStopMode
        // and opens the bus-stop picker seeded with defaultFrom. WizardStepNavigator reads this
        // flag on later steps.
        if(step == 1) {
            activity.busStopMode = false;
            fragment = activity.createFromFragment();
            name = "From";
        } else {
            activity.busStopMode = true;
            fragment = activity.createBusStopFragment(true, activity.defaultFrom);
            name = "BusStop";
        }
        activity.showFragment(fragment, name);
    }
}
