/*
 * Supplies the feedback pager with pages and tab titles read from a CustomerMultiFeedbackActivity,
 * so that activity's fragments list, fragmentCount and description fields decide what the pager
 * shows.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.payiq.otksamara.R;

public class CustomerFeedbackPagerAdapter extends FragmentPagerAdapter {
    final CustomerMultiFeedbackActivity activity;

    @Override
    public Fragment getItem(int position) {
        // Returns null when the list is null or empty; otherwise every position below
        // fragmentCount must exist in fragments, or get throws.
        return activity.fragments != null && activity.fragments.size() > 0 ? (Fragment) activity.fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return activity.fragmentCount;
    }

    CustomerFeedbackPagerAdapter(CustomerMultiFeedbackActivity activity, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.activity = activity;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            // Position 0 shows description, or the dispute_title string when it is null or empty;
            // position 1 shows externalDescription; any other position has no title.
            case 0: if(activity.description != null && !activity.description.isEmpty())
                        return activity.description;
                    else
                        return activity.getString(R.string.dispute_title);

            case 1: return  activity.externalDescription;
            default: return null;
        }
    }
}
