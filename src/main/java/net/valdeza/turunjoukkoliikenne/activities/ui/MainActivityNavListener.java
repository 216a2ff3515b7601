/*
 * Bottom navigation listener that hands each selection to MainActivity.onNavigationItemSelected;
 * the returned boolean tells the view whether to show the item as selected.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainActivityNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainActivityNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return this.activity.onNavigationItemSelected(item);
    }
}
