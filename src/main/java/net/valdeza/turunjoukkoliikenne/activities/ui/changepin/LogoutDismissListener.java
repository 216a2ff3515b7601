/*
 * Runs when the logout message closes after a failed old-PIN check. It restarts AppStartActivity
 * at stage 7 in a cleared task, then hands a finishing Condition to ShopFacade: through
 * unregisterCallback when a virtual consumer is registered, otherwise through addStateListener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.content.DialogInterface;
import android.content.Intent;

import app.ShopFacade;
import app.user.VirtualConsumerManager;

import common.DebugUtils;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

public final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    public final ChangePinActivity activity;

    public LogoutDismissListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        ChangePinActivity activity = this.activity;
        try {
            // Locks on the activity, the same monitor that stage 5 of ChangePinActivity holds
            // while it starts AppStartActivity.
            synchronized (activity) {
                Intent i =
                        new Intent(activity, AppStartActivity.class);
                i.putExtra("appStartActivityNextStage", 7);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
            }
            if (VirtualConsumerManager.getInstance().isVirtualRegistered())
                ShopFacade.getInstance().unregisterCallback(
                        new ActivityFinisher(activity));
            else
                ShopFacade.getInstance().addStateListener(
                        new ActivityCloseCallback(activity));
        } catch (Exception e) {
            // Any failure, whether starting the activity or registering the callback, is only
            // logged, and the dismissal goes on.
            DebugUtils.logError(e, DebugUtils.builder("Exception "), "ChangePinActivity");
        }
    }
}
