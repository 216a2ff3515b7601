/*
 * Opens AppStartActivity with appStartActivityNextStage set to 7. FLAG_ACTIVITY_SINGLE_TOP makes
 * an AppStartActivity already on top of the task receive the intent instead of a new instance
 * being created.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

public final class RestartAppClickListener implements View.OnClickListener {

    public final NativeSettingsFragment fragment;


    @Override
    public final void onClick(View it) {
        Fragment host=this.fragment;
        Intent intent=new Intent(host.getActivity(), AppStartActivity.class);
        intent.putExtra("appStartActivityNextStage", 7);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.startActivity(intent);
    }

    public RestartAppClickListener(NativeSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
