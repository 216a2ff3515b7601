/*
 * Unchecked exception holding a message and a cause, needing no throws clause.
 */
package app.functional;

public class WrappedException extends RuntimeException {
  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }
}
