/*
 * Hosts a WebPageFragment that shows the url from the launching intent's url extra, passing it on
 * as the target_url argument. The fragment is added only on a fresh start; after recreation, the
 * fragment manager restores the existing fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import net.valdeza.turunjoukkoliikenne.fragments.WebPageFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class WebFragmentActivity extends AppCompatActivity {
    private String url;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Null when the intent has no url extra, and that null is passed on to the fragment
        // unchanged.
        url = getIntent().getStringExtra("url");
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        this.setContentView(R.layout.activity_single_fragment);

        // Skipped on recreation so a second fragment is not stacked in the container.
        if(savedInstanceState == null) {
            Fragment page = new WebPageFragment();
            androidx.fragment.app.FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
            fm.add(R.id.container, page);
            fm.commit();

            Bundle pageArgs = new Bundle();
            pageArgs.putString("target_url", this.url);
            page.setArguments(pageArgs);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
