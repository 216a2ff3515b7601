/*
 * Base for registration pages. It holds the pager position the activity assigns, and -1 means the
 * page has not been placed yet.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import androidx.fragment.app.Fragment;

abstract class BaseRegistrationFragment extends Fragment {
    private int pageIndex = -1;

    int getPageIndex() {
        return this.pageIndex;
    }

    void setPageIndex(int index) {
        this.pageIndex = index;
    }
}
