/*
 * Interface that declares no methods; MainActivityDelegate implements it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

public interface MainActivityEvents {
}
