/*
 * Click handler for the email page's help button: it opens HelpActivity with the extra HELP_TOPIC
 * set to "registration", adds the single-top and clear-task flags, and starts it from the owning
 * fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class EmailHelpClickListener implements View.OnClickListener {
    public final RegistrationEmailFragment fragment;

    @Override
    public final void onClick(final View data) {
        final RegistrationEmailFragment fragment = this.fragment;
        // Fails at once with a NullPointerException if the listener was built with a null
        // fragment.
        Objects.requireNonNull(fragment);
        final Intent intent = new Intent(fragment.getActivity(), HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("HELP_TOPIC", "registration");
        fragment.startActivity(intent);
    }

    public EmailHelpClickListener(final RegistrationEmailFragment fragment) {
        this.fragment = fragment;
    }
}
