/*
 * Watches page changes in the customer feedback pager and acts only when index 1 is selected while
 * the fragment list is non-empty. In that case it calls onHistoryToggled(true) on that page's
 * ExternalLinkWebFragment and then hides the soft keyboard. Scroll events are ignored.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.fragments.ExternalLinkWebFragment;

class FeedbackPageChangeListener implements ViewPager.OnPageChangeListener {
    final CustomerMultiFeedbackActivity activity;

    FeedbackPageChangeListener(CustomerMultiFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (i == 1 && activity.fragments != null && activity.fragments.size() > 0) {
            // The cast requires the page at index 1 to be an ExternalLinkWebFragment.
            ExternalLinkWebFragment fragment = (ExternalLinkWebFragment) activity.fragments.get(i);
            fragment.onHistoryToggled(true);
            Activity current = activity;
            // Any exception while hiding the keyboard is swallowed. One example is when no view
            // has focus, getCurrentFocus returns null and the call fails.
            Objects.requireNonNull(current);
            // hide the soft keyboard
            try {
                ((InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(current.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
