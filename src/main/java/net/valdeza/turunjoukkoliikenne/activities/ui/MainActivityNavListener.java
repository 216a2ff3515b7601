package net.valdeza.turunjoukkoliikenne.activities.ui;

import com.google.android.material.bottomnavigation.i;

public final class MainActivityNavListener implements i {
    public final MainActivity activity;

    public MainActivityNavListener(MainActivity activity) {
        this.activity = activity;
    }
}
