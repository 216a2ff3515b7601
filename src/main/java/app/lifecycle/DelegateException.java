/*
 * Checked exception for delegate failures, with or without an underlying cause.
 */
package app.lifecycle;

public class DelegateException extends Exception {

  public DelegateException(String message) {
    super(message);
  }

  public DelegateException(String message, Throwable cause) {
    super(message, cause);
  }
}
