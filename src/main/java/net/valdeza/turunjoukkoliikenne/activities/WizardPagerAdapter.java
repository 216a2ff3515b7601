/*
 * Supplies the pages of TravelOrderWizardActivity to a ViewPager. The count comes from the
 * activity's pages list, and positions 0 to 3 map to the fragment at that index.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.payiq.otksamara.R;

public class WizardPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    final TravelOrderWizardActivity activity;

    public WizardPagerAdapter(TravelOrderWizardActivity activity, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the list's current size.
        return this.activity.pages.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        StringBuilder builder;
        switch (position) {
            case 0:
                builder = new StringBuilder();
                builder.append(this.activity.getString(R.string.start_address));
                break;
            case 1:
                builder = new StringBuilder();
                builder.append(this.activity.getString(R.string.end_address));
                break;
            case 2:
                builder = new StringBuilder();
                builder.append(this.activity.getString(R.string.select_time));
                break;
            case 3:
                builder = new StringBuilder();
                builder.append(this.activity.getString(R.string.desired_pickup_time));
                break;
            // Positions above 3 get an empty title with no counter.
            default:
                return "";
        }

        // Titles are numbered against the list size. For example, position 2 with four pages gives
        // the select_time string followed by 3/4.
        builder.append(" ").append(position + 1).append("/").append(this.activity.pages.size());

        return builder.toString();
    }

    @Override
    public Fragment getItem(final int position) {

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The list element is cast to Fragment, so each stored page must be a Fragment.
                return (Fragment) this.activity.pages.get(position);
        }

        return null;
    }
}
