/*
 * Three zoom anchor values, CENTER, TOP_LEFT and BOTTOM_RIGHT, with no behaviour.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

public enum ZoomAnchor {
    CENTER,
    TOP_LEFT,
    BOTTOM_RIGHT
}
