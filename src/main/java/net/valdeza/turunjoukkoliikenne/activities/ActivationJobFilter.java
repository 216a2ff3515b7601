/*
 * Logs responses that did not succeed: accept writes the status error with the parsed API message
 * when the response is not accepted, and reject writes the response description. Both return false
 * in every case.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.util.Log;

import app.callbacks.JobFilter;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;

class ActivationJobFilter implements JobFilter {

    ActivationJobFilter(final ActivationResultListener listener) {

    }

    @Override
    public boolean accept(Response response) {
        response.getStatus();
        if (!response.isAccepted()) {
            StringBuilder builder = new StringBuilder();
            builder.append("status not accept - consumerGet: ");

            // ResponseParser turns the raw response into an ApiResponse, and its toString text is
            // appended to the log line.
            ApiResponse msg = ResponseParser.parse(response);
            builder.append(msg.toString());

            Log.e("IqBillingActivation", builder.toString());
        }
        return false;
    }

    @Override
    public boolean reject(Response response) {
        StringBuilder builder = new StringBuilder();
        builder.append("consumerGet - error ")
                .append(response.getDescription());
        Log.e("IqBillingActivation", builder.toString());
        return false;
    }
}
