/*
 * Declares a serializable type with no fields or behaviour.
 */
package app.model;

import java.io.Serializable;

public class MobilePayResponse implements Serializable {
}
