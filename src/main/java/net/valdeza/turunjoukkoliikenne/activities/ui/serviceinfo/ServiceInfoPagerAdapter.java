package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.payiq.otksamara.R;

/**
 * Supplies ViewPager pages from ServiceInfoFragment fields: the count comes from tabCount, the
 * page at a position from tabFragments, and the title from the variant config list
 * SERVICE_INFO_TABS. All three must list the same tabs in the same order.
 */
public class ServiceInfoPagerAdapter extends FragmentPagerAdapter {

    final ServiceInfoFragment fragment;

    public ServiceInfoPagerAdapter(ServiceInfoFragment fragment, FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Return the amount of pages
        return fragment.tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Return the fragment of the page
        return (Fragment) fragment.tabFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Return the page title
        final int tabId = (Integer) VariantConfig.getInstance().getList("SERVICE_INFO_TABS").get(position);
        switch (tabId) {
            case 0:
                return fragment.getString(R.string.alerts_own);
            case 2:
                return fragment.getString(R.string.alerts_news);
            case 1:
                return fragment.getString(R.string.alerts_traffic_announcements);
        }

        return null;
    }
}
