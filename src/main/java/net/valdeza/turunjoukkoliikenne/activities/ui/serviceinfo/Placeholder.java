package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

/**
 * <p>Marker type taken by the ImageScrollListener constructor.
 * </p>
 */
class Placeholder {
}
