/*
 * ViewPager page-change listener whose three callbacks have empty bodies, so scrolling or
 * selecting a page runs no code here; the constructor does not keep the fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

/**
 * Receives notifications when the viewpager changes.
 */
class TabPageChangeListener implements OnPageChangeListener {

    TabPageChangeListener(ServiceInfoFragment fragment) {
    }

    @Override
    public void onPageScrolled(int i1, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
    }
}
