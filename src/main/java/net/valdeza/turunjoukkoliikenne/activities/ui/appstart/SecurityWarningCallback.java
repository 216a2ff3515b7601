/*
 * Job filter that logs each outcome under the "PermissionsFragment" tag. On rejection it also
 * shows a dialog titled with the error code and holding the response description, but only while
 * the fragment still has an activity. Both methods return false.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;

class SecurityWarningCallback implements JobFilter {

    final PermissionsFragment fragment;

    SecurityWarningCallback(PermissionsFragment fragment) {
        this.fragment =  fragment;
    }

    @Override
    public boolean accept(Response response) {
        Log.e("PermissionsFragment", "setSecurityWarningCallback - onComplete");
        return false;
    }

    @Override
    public boolean reject(Response response) {
        int errorCode = response.getErrorType();
        String description = response.getDescription();
        // The error code is formatted with %d in the default locale before logging.
        Log.e("PermissionsFragment", "setSecurityWarningCallback - onError " + String.format("%d", errorCode) + " : " + description);

        FragmentActivity activity = fragment.getActivity();

        if (activity != null) {
            MessageDialogFragment.showTitleAndMessage(activity.getSupportFragmentManager(), "ErrorCode : " + errorCode, description);
        }
        return false;
    }
}
