/*
 * Callback that produces an Object on demand, taking no arguments.
 */
package app.functional;

public interface Supplier {
  Object get();
}
