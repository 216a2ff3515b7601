/*
 * Callback contract that judges a Response through separate accept and reject methods.
 */
package app.callbacks;

import app.model.Response;

public interface JobFilter {

    public boolean accept(Response response);

    public boolean reject(Response response);

}
