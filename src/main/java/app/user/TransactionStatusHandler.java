/*
 * Turns a transaction status check into a result for the wrapped filter, reusing a stored Response
 * and Consumer. "pending" and "accept" put the consumer into the stored response and pass it on.
 * "error" and "reject" hand the stored response to the filter's reject. Any other status returns
 * true without notifying the filter.
 */
package app.user;

import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.Response;

class TransactionStatusHandler implements JobFilter {
    final JobFilter accepted;
    final Response transaction;
    final Consumer consumerRequest;

    TransactionStatusHandler(UserManager session, JobFilter accepted, Response transaction, Consumer consumerRequest) {
        this.accepted = accepted;
        this.transaction = transaction;
        this.consumerRequest = consumerRequest;
    }

    public boolean accept(Response transaction) {
        String str = transaction.getStatus();
        // map the status text to a case index
        final int statusIndex;
        switch (str) {
            case "pending":
                statusIndex = 0;
                break;
            case "error":
                statusIndex = 1;
                break;
            case "reject":
                statusIndex = 2;
                break;
            case "accept":
                statusIndex = 3;
                break;
            default:
                statusIndex = 99;
                break;
        }
        switch (statusIndex) {
            case 0: //pending
                // Only the pending case copies the status and the pending list from the incoming
                // response into the stored one.
                this.transaction.setStatus("pending");
                this.transaction.setPending(transaction.getPending());
                this.transaction.setResult(this.consumerRequest);
                return this.accepted.accept(this.transaction);
            case 1: //error
            case 2: //reject
                return this.reject(this.transaction);
            case 3: //accept
                this.transaction.setResult(this.consumerRequest);
                return this.accepted.accept(this.transaction);
            default:
                return true;
        }
    }

    public boolean reject(Response response) {
        return this.accepted.reject(response);
    }
}
