package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

public final class TermsHelpClickListener implements View.OnClickListener {
    public final TermsFragment owner;

    @Override
    public final void onClick(View view) {
        TermsFragment fragment = this.owner;
        Intent intent = new Intent(fragment.getActivity(), HelpActivity.class);
        intent.addFlags(536903680);
        intent.putExtra("HELP_TOPIC", "registration");
        fragment.startActivity(intent);
    }

    public TermsHelpClickListener(TermsFragment owner) {
        this.owner = owner;
    }
}
