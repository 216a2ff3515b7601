/*
 * Handles the license page fetched by start. Status 1 or 64 enters state 2 and keeps the first
 * attachment for AccountSessionState.getAccount. Other statuses and rejects end the flow through
 * finishWithResult.
 */
package app.payment.license;

import app.callbacks.JobFilter;
import app.model.Attachment;
import app.model.Response;

import java.util.ArrayList;

class LicenseLoadListener implements JobFilter {
    final AddPaymentAccountHandler owner;

    LicenseLoadListener(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean accept(Response response) {
        int statusCode = response.getStatusCode();
        if (!(statusCode == 1 || statusCode == 64)) {
            this.owner.finishWithResult(response);
        } else {
            this.owner.state = 2;
            Object result = response.getResult();
            ArrayList attachments = (ArrayList) result;
            // An empty list leaves the account null, which is also what start sets when no license
            // is needed.
            if (attachments.size() > 0) {
                this.owner.stateHolder.account = (Attachment) attachments.get(0);
            }
            this.owner.notifyState(2);
        }
        return true;
    }

    @Override
    public boolean reject(Response response) {
        this.owner.finishWithResult(response);
        return true;
    }
}
