/*
 * Ties TermsFragment's agree checkbox to position events: a change disables the checkbox and
 * clears agreeEnabled, while a selection shows it and re-enables both. The int argument is not
 * used.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.fragments.TermsCheckListener;

class NetworkStateListener implements TermsCheckListener {
	final TermsFragment host;

	NetworkStateListener(TermsFragment host) {
		this.host = host;
	}

	@Override
	public void onPositionChanged(int network) {
		this.host.agreeEnabled = false;
		this.host.agreeCheckBox.setEnabled(false);
	}

	@Override
	public void onPositionSelected(int network) {
		this.host.agreeCheckBox.setVisibility(View.VISIBLE);
		this.host.agreeEnabled = true;
		this.host.agreeCheckBox.setEnabled(true);
	}
}
