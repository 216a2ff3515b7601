/*
 * Checked exception that passes its message to Exception.
 */
package app.exceptions;

public class ApiException extends Exception {

    public ApiException(String msg) {
        super(msg);
    }

}
