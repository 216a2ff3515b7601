/*
 * Methodless marker interface; implementing it requires no behaviour.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface SelectionListener {
}
