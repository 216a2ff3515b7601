/*
 * Condition handed to the shop settings' consumer-state update. When queried, it launches
 * AppStartActivity from the dialog's owning fragment, clears that fragment's userSelectRequested
 * flag and returns true.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class AppStartRedirect implements Condition {
    final ConfirmDialogListener owner;

    AppStartRedirect(final ConfirmDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        Intent intent = new Intent()

                .setClass( owner.dialogOwner.getActivity(), AppStartActivity.class);

        intent.putExtra("appStartActivityNextStage", 7);
        // With SINGLE_TOP, an AppStartActivity already on top of the task receives this intent
        // instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        owner.dialogOwner.startActivity(intent);
        owner.dialogOwner.userSelectRequested = false;
        return true;
    }
}
