/*
 * Single callback that receives a finished consumer Response.
 */
package app.user;

import app.model.Response;

public interface ConsumerResultHandler {
    boolean handle(Response response);
}
