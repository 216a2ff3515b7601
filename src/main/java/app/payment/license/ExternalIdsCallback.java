/*
 * Receives the loaded external id array, or null plus the failing response.
 */
package app.payment.license;

import app.model.Response;

import org.json.JSONArray;

public interface ExternalIdsCallback {
    void onExternalIds(JSONArray externalIds, Response error);
}
