/*
 * Receives the response of the follow-up variant fetch and hands it to ReportStore.dispatch, which
 * merges the variants and notifies the original caller.
 */
package app.checkout;

import app.model.Response;

import app.user.ConsumerResultHandler;

public final class VariantCheckCallback implements ConsumerResultHandler {
    public final ReportStore loader;
    public final ProductCallback callback;

    public VariantCheckCallback(ReportStore loader, ProductCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final boolean handle(Response response) {
        this.loader.dispatch(callback, response);
        return true;
    }
}
