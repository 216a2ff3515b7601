/*
 * A Condition that, each time it is queried, asks the shared AppStartViewModel to show its error
 * state and then always reports itself enabled.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.callbacks.Condition;

public final class BackPressHandler implements Condition {

	public final AppStartViewModel viewModel;
	
	public BackPressHandler(AppStartViewModel viewModel) {
		this.viewModel = viewModel;
	}
	
	@Override
	public final boolean isEnabled() {
		viewModel.showErrorState();
		return true;
	}
}
