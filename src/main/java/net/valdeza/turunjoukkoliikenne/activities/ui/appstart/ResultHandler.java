/*
 * Forwards each consumer Response to the shared AppStartViewModel's handleLoginResult and always
 * reports it handled by returning true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class ResultHandler implements ConsumerResultHandler {
	public final AppStartViewModel viewModel;
	
	public ResultHandler(AppStartViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public final boolean handle(Response response) {
		viewModel.handleLoginResult(response);
		return true;
	}
}
