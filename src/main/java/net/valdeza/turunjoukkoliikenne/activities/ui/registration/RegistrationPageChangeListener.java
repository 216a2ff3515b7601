/*
 * Reacts to page changes by finding the fragment whose page index matches the new position and
 * setting whether back paging is allowed.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import androidx.viewpager.widget.ViewPager;

import java.util.Iterator;
import java.util.Map;

class RegistrationPageChangeListener implements ViewPager.OnPageChangeListener {
    final RegistrationActivity activity;

    RegistrationPageChangeListener(RegistrationActivity fr){
        activity = fr;
    }

    // Paging back is blocked while the consumer registration page is shown
    @Override
    public void onPageSelected(int position) {
        // Every entry is scanned, and indexes are unique because each page takes the next
        // fragmentCount value. Selecting the consumer page also starts its login step, every time
        // it is selected.
        Iterator i = this.activity.fragments.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            BaseRegistrationFragment fragment = (BaseRegistrationFragment)e.getValue();
            if (fragment.getPageIndex() == position) {
                if (fragment instanceof RegistrationProgressFragment) {
                    ((RegistrationProgressFragment)fragment).startLogin();
                    this.activity.pagingAllowed = false;
                } else {
                    this.activity.pagingAllowed = true;
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
