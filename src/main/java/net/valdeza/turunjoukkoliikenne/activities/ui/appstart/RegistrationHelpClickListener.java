/*
 * Click handler that opens HelpActivity with HELP_TOPIC "registration", starting it from the given
 * ActivationCodeFragment's activity. FLAG_ACTIVITY_NEW_TASK lets the activity start as a new task,
 * and single-top reuses a help screen already on top.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class RegistrationHelpClickListener implements View.OnClickListener
{
    public final ActivationCodeFragment fragment;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("HELP_TOPIC", "registration");
        fragment.startActivity(intent);
    }

    public RegistrationHelpClickListener(ActivationCodeFragment fragment)
    {
        this.fragment=fragment;

    }
}
