/*
 * Click handler that starts AppStartActivity from the given fragment, passing 13 under the extra
 * key appStartActivityNextStage.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class OpenAppStartClickListener implements View.OnClickListener {
    final Fragment fragment;

    @Override
    public void onClick(View view) {
        Fragment fragment = this.fragment;
        // Fails fast with a NullPointerException if the listener was built with a null fragment,
        // before any Intent is made.
        Objects.requireNonNull(fragment);
        Intent intent = new Intent(fragment.getActivity(), AppStartActivity.class);
        intent.putExtra("appStartActivityNextStage", 13);
        fragment.startActivity(intent);
    }

    OpenAppStartClickListener(Fragment fragment) {
        this.fragment = fragment;
    }
}
