package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

/**
 * <p>Marker type taken by the gesture listener constructors.
 * </p>
 */
class Placeholder {
}
