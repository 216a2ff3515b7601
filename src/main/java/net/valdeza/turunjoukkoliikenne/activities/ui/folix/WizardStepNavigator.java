/*
 * Turns a step number into the fragment the wizard shows next, using the activity's busStopMode to
 * choose between the bus-stop picker and an address fragment. Only steps 2 and 3 do anything; any
 * other number falls through to the empty default.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import androidx.fragment.app.Fragment;

class WizardStepNavigator implements FolixSelectionCallback {
    final FolixOrderWizardActivity activity;

    WizardStepNavigator(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor

    @Override
    public void navigate(int step) {
        Fragment fragment;
        String tag;
        switch(step) {
            case 2:
                // Step 2, from side: in bus-stop mode the picker is built with true and the
                // current fromAddress, otherwise the From fragment is shown under the tag "From".
                if(activity.busStopMode) {
                    FolixBusStopSelectFragment f = activity.createBusStopFragment(true, activity.fromAddress);
                    activity.showFragment(f, "BusStop");
                } else {
                    fragment = activity.createFromFragment();
                    tag= "From";
                    activity.showFragment(fragment, tag);
                }//ifelse
                break;
            case 3:
                // Step 3, to side: the picker, built with false and toAddress, is shown when
                // busStopMode is off, and the To fragment when it is on.
                if(!activity.busStopMode) {
                    FolixBusStopSelectFragment f = activity.createBusStopFragment(false, activity.toAddress);
                    activity.showFragment(f, "BusStop");
                } else {
                    fragment = activity.createToFragment();
                    tag= "To";
                    activity.showFragment(fragment, tag);
                }//ifelse
                break;
            default: break;
        }//switch
    }//navigate
}//class WizardStepNavigator
