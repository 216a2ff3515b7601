/*
 * Callback that computes an Object result from a Supplier it is handed.
 */
package app.functional;

public interface Function {
  Object apply(Supplier supplier);
}
