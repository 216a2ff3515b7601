/*
 * Callback contract that receives a server response as a plain string.
 */
package app.callbacks;

public interface StringCallback {

    void onResponse(String response);

}
