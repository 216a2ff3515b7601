package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

/**
 * <p>Listener that ServiceInfoFragment passes to its tab pages.
 * </p>
 */
public interface ServiceInfoListener {
    void onRefresh();
}
