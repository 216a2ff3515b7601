/*
 * Picks the entry screen for an incoming intent. After showing the loading layout and background,
 * it starts MainActivity with FAST_LOGIN when ShopFacade reports the app ready for payment, and
 * otherwise a fresh AppStartActivity, both replacing the current task. It then finishes itself.
 * AppStartActivity's state -1 restarts through it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

/**
 * Activity for handling notification intents - forwards to MainActivity or AppStartActivity
 */
public class NotificationProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_layout);

        // load basic background image
        final ImageView background = findViewById(R.id.loadingBackgroundImage);
        PurchaseHelper.loadLocalImage(this, background, "background_login", 3);

        // check what to create
        Intent intent = null;
        // Readiness for payment is the only thing checked.
        if (ShopFacade.getInstance().isReadyForPayment()) {
            // create main
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FAST_LOGIN", true);
        } else {
            // create appstart
            intent = new Intent(this, AppStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // create correct activity
        startActivity(intent);

        // Finishing keeps this routing screen out of the back stack.
        finish();
    }
}
