/*
 * Callback contract that reports whether something is currently enabled.
 */
package app.callbacks;

public interface Condition {

    boolean isEnabled();

}
