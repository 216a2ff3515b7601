package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.viewpager.widget.n;

/**
 * Receives notifications when the viewpager changes.
 */
class TabPageChangeListener implements n {

    TabPageChangeListener(ServiceInfoFragment fragment) {
    }

    @Override
    public void a(int i1, float v, int i2) {
    }

    @Override
    public void c(int i) {
    }

    @Override
    public void d(int i) {
    }
}
