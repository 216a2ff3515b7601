/*
 * Condition whose isEnabled applies a language to the settings fragment's activity and restarts
 * the app at AppStartActivity.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

public final class RestartAction implements Condition {
    public final NativeSettingsFragment fragment;
    public final String language;

    @Override
    public final boolean isEnabled() {
        NativeSettingsFragment fragment = this.fragment;
        String str = this.language;

        AppInitializer.applyLanguage(fragment.getActivity(), str);
        Intent intent = new Intent(fragment.getActivity(), AppStartActivity.class);
        // Extras passed are next stage 3, with reloadTransactions and languageChange both set to
        // true.
        intent.putExtra("appStartActivityNextStage", 3);
        intent.putExtra("reloadTransactions", true);
        intent.putExtra("languageChange", true);
        // NEW_TASK with CLEAR_TASK removes the activities of the existing task, so the start
        // activity opens as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        // Always reports true after starting the activity.
        return true;
    }

    public RestartAction(NativeSettingsFragment nativeSettingsFragment, String str) {
        this.fragment = nativeSettingsFragment;
        this.language = str;
    }
}
