/*
 * Handles a location-permission result from the fragment's view model, then detaches. It sets the
 * fragment's buttons, hides the permission text, clears the session state and busy flag, allows
 * prompting, and calls requestLocationAccess.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.view.View;

import androidx.lifecycle.Observer;

 class LocationPermissionObserver implements Observer {
     final PermissionsFragment owner;
     @Override
     public void onChanged(Object state) {
         // Identity comparison against Boolean.TRUE, so null or any other value counts as not
         // granted, giving state 3.
         Boolean newValue = state == Boolean.TRUE;
         int permissionState;
         if (newValue) {
              permissionState = 2;
             owner.updateButtons(permissionState);
         }
         else {
             permissionState = 3;
             owner.updateButtons(permissionState);
         }
         owner.permissionText.setVisibility(View.GONE);

         owner.viewModel.getSessionState().setValue(false);
         owner.busy = false;
         owner.canPrompt = true;


         owner.requestLocationAccess();
         // Removing itself here means only the first change is handled.
         owner.viewModel.getLocationPermissionGranted().removeObserver(owner.locationPermissionObserver);
     }

    LocationPermissionObserver(PermissionsFragment fragment) {
        super();
        this.owner = fragment;
    }
}
