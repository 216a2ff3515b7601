/*
 * Shows a loading screen reusing the consumer login layout, with the app name as title and the
 * loading-products text. It reads the "product_id" string array extra and sets RESULT_CANCELED.
 * Apart from logging a few lifecycle steps, the other overrides only call their super methods.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class LoadProductActivity extends AppCompatActivity {

    private Button retryButton;
    private ProgressBar progressBar = null;
    private TextView loadingTextView = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_consumer_login);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        TextView retryLabel = findViewById(R.id.textForOkButton);
        Button retryButton2 = findViewById(R.id.btnOk);


        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);


        // Holds the no-network retry button; the OK button and its label found above are kept only
        // in locals.
        retryButton = findViewById(R.id.noNetworkRetryButton);

        loadingTextView = findViewById(R.id.loadingText);
        loadingTextView.setText(R.string.loading_products);

        progressBar = findViewById(R.id.appstartingProgressBar);

        try {
            // getStringArrayExtra returns null when the extra is absent; the array lives only in
            // this local.
            String[] productIds = getIntent().getStringArrayExtra("product_id");

        }
        catch (Exception e) {
        }
        // Nothing in this class sets another result, so callers always receive canceled.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onStart() {
    	// Logged at error level so the lifecycle steps show in the log under the tag
    	// "LoadProductActivity".
    	Log.e("LoadProductActivity","onStart");
    	super.onStart();
    }
    
    @Override
    public void onResume() {
    	Log.e("LoadProductActivity","onResume");
        super.onResume();

    }

    @Override
    public void onPause() {
    	Log.e("LoadProductActivity","onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
