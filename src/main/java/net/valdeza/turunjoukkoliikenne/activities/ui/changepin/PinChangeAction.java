/*
 * Condition registered by submitPassword. When ShopFacade evaluates it, it sends the request with
 * the consumer id, the stored password and the view model's callback, and then reports true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import app.ShopFacade;
import app.callbacks.Condition;

class PinChangeAction implements Condition {
    final ChangePinViewModel viewModel;

    PinChangeAction(ChangePinViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final boolean isEnabled() {
        String consumerId = ShopFacade.getInstance().getConsumerId();
        // stateCode is read at call time, so it sees the value submitPassword stored before
        // registering this action.
        String oldPin = (String) viewModel.getStateCode().getValue();
        ShopFacade.getInstance().requestWithParams(viewModel.callback, consumerId, oldPin, null);
        return true;
    }
}
