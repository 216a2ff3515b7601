/*
 * Opens the help screen on the registration topic when a view in the terms fragment is clicked, in
 * the same way as the login help listener except for the topic string.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class TermsHelpClickListener implements View.OnClickListener {
    public final TermsFragment owner;

    @Override
    public final void onClick(View view) {
        TermsFragment fragment = this.owner;
        // The activity is fetched at click time, so the fragment must still be attached when the
        // click arrives.
        Intent intent = new Intent(fragment.getActivity(), HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("HELP_TOPIC", "registration");
        fragment.startActivity(intent);
    }

    public TermsHelpClickListener(TermsFragment owner) {
        this.owner = owner;
    }
}
