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
    public void d(int i) {
        androidx.fragment.app.n fragment = (androidx.fragment.app.n) activity.pages.get(i);
        if (fragment instanceof AddressPairListener)
            ((AddressPairListener) fragment).onAddressesResolved(activity.fromAddress, activity.toAddress);
        String title = activity.pagerAdapter.d(i).toString();
        activity.titleText.setText(title);
    }

    @Override
    public void c(int i) {

    }
}
