/*
 * Shows MapWebFragment full screen inside the single-fragment layout with the app bar hidden. The
 * intent's "url" extra is passed on to the fragment as its "target_url" argument. The base context
 * is wrapped by LocaleHelper like the other activities.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.valdeza.turunjoukkoliikenne.fragments.MapWebFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class MapActivity extends AppCompatActivity {
    private String url = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_single_fragment);
        u.u0(this, R.color.statusBarColor);
        View appbar = findViewById(R.id.appbar);
        appbar.setVisibility(View.GONE);
        // The fragment is created only on first launch. After recreation the fragment manager
        // restores it together with its saved arguments.
        if (savedInstanceState == null) {
            Fragment mapWebFragment = new MapWebFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, mapWebFragment);
            ft.commit();
            // commit is asynchronous, so the arguments set here are already in place before the
            // fragment is attached.
            Bundle args = new Bundle();
            args.putString("target_url", this.url);
            mapWebFragment.setArguments(args);
        }
    }

    /**
     * Returning true without inflating anything displays an empty options menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onStart() {
        super.onStart();

    }

}
