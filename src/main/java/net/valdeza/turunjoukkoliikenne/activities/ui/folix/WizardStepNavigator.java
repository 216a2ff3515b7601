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
                if(activity.busStopMode) {
                    FolixBusStopSelectFragment f = activity.createBusStopFragment(true, activity.fromAddress);
                    FolixOrderWizardActivity.showFragment(activity, f, "BusStop", false);
                } else {
                    fragment = activity.createFromFragment();
                    tag= "From";
                    FolixOrderWizardActivity.showFragment(activity, fragment, tag , false);
                }//ifelse
                break;
            case 3:
                if(!activity.busStopMode) {
                    FolixBusStopSelectFragment f = activity.createBusStopFragment(false, activity.toAddress);
                    FolixOrderWizardActivity.showFragment(activity, f, "BusStop", false);
                } else {
                    fragment = activity.createToFragment();
                    tag= "To";
                    FolixOrderWizardActivity.showFragment(activity, fragment, tag , false);
                }//ifelse
                break;
            default: break;
        }//switch
    }//navigate
}//class WizardStepNavigator
