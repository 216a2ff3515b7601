/*
 * Keeps the travel order wizard in step with its pager. On each page selection it gives the
 * activity's current from and to addresses to that page if the page implements
 * AddressPairListener. It then shows the adapter's title for that page in the activity's title
 * text.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import androidx.viewpager.widget.ViewPager;

class TravelOrderPageChangeListener implements ViewPager.OnPageChangeListener {
    final TravelOrderWizardActivity activity;

    TravelOrderPageChangeListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) activity.pages.get(i);
        if (fragment instanceof AddressPairListener)
            ((AddressPairListener) fragment).onAddressesResolved(activity.fromAddress, activity.toAddress);
        String title = activity.pagerAdapter.getPageTitle(i).toString();
        activity.titleText.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
