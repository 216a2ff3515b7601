/*
 * Checked exception with no fields or constructors of its own.
 */
package app.exceptions;

public class RequestException extends Exception {

}
