/*
 * Hosts a WelcomeFragment in the single-fragment layout. It adds the fragment only on first
 * creation, so a recreated activity keeps the fragment the fragment manager restores.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.valdeza.turunjoukkoliikenne.fragments.WelcomeFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class RegisterForMorePaymentMethodsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        // A non-null saved state means the fragment manager already restores the fragment, and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            Fragment fragment = new WelcomeFragment();
            fragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction
                    .replace(R.id.container, fragment, "RegisterForMorePaymentMethodsActivity");
            fragmentTransaction.commit();
            // The intent extras replace the empty Bundle set above. This still happens before the
            // asynchronous commit runs, so the fragment receives them.
            fragment.setArguments(getIntent().getExtras());
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
