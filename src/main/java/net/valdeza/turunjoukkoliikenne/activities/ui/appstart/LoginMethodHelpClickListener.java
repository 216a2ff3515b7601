/*
 * Opens the help screen on the login topic when a view in the login-method fragment is clicked,
 * building the intent from that fragment's activity and starting it through the fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class LoginMethodHelpClickListener implements View.OnClickListener {
    public final SelectLoginMethodFragment owner;

    @Override
    public final void onClick(View view) {
        SelectLoginMethodFragment fragment = this.owner;
        Intent intent = new Intent(fragment.getActivity(), HelpActivity.class);
        // Single-top reuses a help screen already on top rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("HELP_TOPIC", "login");
        fragment.startActivity(intent);
    }

    public LoginMethodHelpClickListener(SelectLoginMethodFragment owner) {
        this.owner = owner;
    }
}
