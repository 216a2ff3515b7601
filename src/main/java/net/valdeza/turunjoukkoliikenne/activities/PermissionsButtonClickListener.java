/*
 * Asks PermissionsCameraActivity to request the camera permission when clicked.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.Button;

class PermissionsButtonClickListener implements View.OnClickListener {
    final PermissionsCameraActivity activity;
    final Button button;

    public void onClick(View view) {
        this.activity.requestCameraPermission();
    }

    PermissionsButtonClickListener(PermissionsCameraActivity activity2, Button button2) {
        this.activity = activity2;
        this.button = button2;
    }
}
