/*
 * Click listener that opens ServiceInfoManageSubjectsActivity from the activity hosting the held
 * ServiceUserChoiceFragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class ManageSubjectsClickListener implements View.OnClickListener {

    public final ServiceUserChoiceFragment fragment;

    @Override
    public final void onClick(View v) {
        final Fragment fragment = (Fragment) this.fragment;
        final Intent intent = new Intent(fragment.getActivity(), ServiceInfoManageSubjectsActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the subjects activity when it is already on top of the
        // task, so repeated clicks do not stack copies; getActivity needs the fragment to be
        // attached.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.getActivity().startActivity(intent);
        return;

    }

    public ManageSubjectsClickListener(final ServiceUserChoiceFragment fragment) {
        super();
        this.fragment = fragment;
    }

}
