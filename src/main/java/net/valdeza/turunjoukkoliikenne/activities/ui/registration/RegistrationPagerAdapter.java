/*
 * Adapter that serves the activity's fragments map to the pager, looking pages up by their index.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;
import java.util.Map;

public class RegistrationPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    final RegistrationActivity activity;

    RegistrationPagerAdapter(RegistrationActivity fr, FragmentManager fm, int behavior){
        super(fm,behavior);
        activity = fr;
    }

    @Override
    public int getCount() {
        // The count follows the size of the fragments map, so each page created later grows it.
        return this.activity.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position shares the single current title from the view model.
        return (CharSequence)this.activity.viewModel.getTitle().getValue();
    }

    @Override
    public Fragment getItem(int position) {
        // Searches linearly for the fragment whose index equals the position. If none matches, an
        // empty Fragment is returned.
        Iterator i = this.activity.fragments.entrySet().iterator();

        Map.Entry e;
        do {
            if (!i.hasNext()) {
                return new Fragment();
            }

            e = (Map.Entry)i.next();
        } while(((BaseRegistrationFragment)e.getValue()).getPageIndex() != position);

        return (BaseRegistrationFragment)e.getValue();
    }
}
