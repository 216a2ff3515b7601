/*
 * Click handler for the email page's cancel link: it forwards the click to showCloseConfirmDialog
 * on the activity held by the fragment's navigator field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.view.View;

public final class EmailCancelClickListener implements View.OnClickListener {
    public final RegistrationEmailFragment fragment;

    @Override
    public final void onClick(final View v) {
        this.fragment.navigator.activity.showCloseConfirmDialog();
    }

    public EmailCancelClickListener(final RegistrationEmailFragment fragment) {
        this.fragment = fragment;
    }
}
