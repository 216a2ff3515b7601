/*
 * Condition whose check has a side effect: it launches AppStartActivity in a new task with next
 * stage 13, then reports itself enabled.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class RestartAppStartListener implements Condition {
    final WebShopFragment fragment;

    RestartAppStartListener(WebShopFragment f) {
        fragment = f;
    }

    @Override
    public boolean isEnabled() {
        Intent intent = new Intent(fragment.getActivity(), AppStartActivity.class);
        intent.putExtra("appStartActivityNextStage", 13);
        // CLEAR_TASK combined with NEW_TASK drops every activity in the current task, leaving
        // AppStartActivity as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
        return true;
    }
}
