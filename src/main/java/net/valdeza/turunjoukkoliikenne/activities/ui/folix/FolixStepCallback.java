/*
 * Empty callback type that declares no methods for implementers to provide.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

public interface FolixStepCallback {
}
