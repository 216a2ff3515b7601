package net.valdeza.turunjoukkoliikenne.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q0;

import net.payiq.otksamara.R;

public class CustomerFeedbackPagerAdapter extends q0 {
    final CustomerMultiFeedbackActivity activity;

    @Override
    public Fragment o(int position) {
        return activity.fragments != null && activity.fragments.size() > 0 ? activity.fragments.get(position) : null;
    }

    @Override
    public int c() {
        return activity.pageCount;
    }

    CustomerFeedbackPagerAdapter(CustomerMultiFeedbackActivity activity, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.activity = activity;
    }
    @Override
    public CharSequence d(int position) {
        switch (position) {
            case 0: if(activity.firstTabTitle != null && !activity.firstTabTitle.isEmpty())
                        return activity.firstTabTitle;
                    else
                        return activity.getString(R.string.dispute_title);

            case 1: return  activity.secondTabTitle;
            default: return null;
        }
    }
}
