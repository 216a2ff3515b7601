package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.fragments.MapWebFragment2;

class FeedbackPageChangeListener implements ViewPager.OnPageChangeListener {
    final CustomerMultiFeedbackActivity activity;

    FeedbackPageChangeListener(CustomerMultiFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void d(int i) {
        if (i == 1 && activity.pages != null && activity.pages.size() > 0) {
            MapWebFragment2 fragment = (MapWebFragment2) activity.pages.get(i);
            fragment.onShown(true);
            Activity current = activity;
            Objects.requireNonNull(current);
            // hide the soft keyboard
            try {
                ((InputMethodManager) current.getSystemService("input_method"))
                        .hideSoftInputFromWindow(current.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {}
        }
    }

    @Override
    public void c(int i) {

    }
}
