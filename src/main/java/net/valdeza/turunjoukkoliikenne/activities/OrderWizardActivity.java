package net.valdeza.turunjoukkoliikenne.activities;

import android.os.Bundle;
import android.support.v4.media.session.u;

import androidx.appcompat.app.AppCompatActivity;

import net.payiq.otksamara.R;

public class OrderWizardActivity extends AppCompatActivity {

    /**
     * Called first in lifecycle, essentially an initialization process.
     * UI is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wizard);
        u.u0(this, R.color.statusBarColor);
    }

}
