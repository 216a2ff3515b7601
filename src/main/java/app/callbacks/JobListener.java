/*
 * Callback contract that receives each Response item, then a completion notice.
 */
package app.callbacks;

import app.model.Response;

public interface JobListener {

    public boolean onItem(Response response);

    public void onDone();

}
