/*
 * Loads the "url" extra in a web view once per activity and, when that load fails, asks the shop
 * for consumer data with the "queryCode" extra. The answer goes to an ActivationResultListener
 * created in the constructor. The "purchaseMode" extra is read into a package-visible field,
 * default false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;

import app.ShopFacade;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class IqBillingActivationActivity extends WebViewActivity {

    private String url2;
    private String queryCode;
    private ConsumerResultHandler billingCallback;
    private boolean urlLoaded = false;
    boolean purchaseMode;

    public IqBillingActivationActivity() {

        // Created in the constructor, so it already exists before onCreate and before any callback
        // can use it.
        billingCallback = new ActivationResultListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        // The intent must carry extras, because b is used without a null check.
        Bundle b = getIntent().getExtras();
        queryCode = b.getString("queryCode");
        url2 = b.getString("url");

        purchaseMode = b.getBoolean("purchaseMode", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // urlLoaded is set only in onLoadFailed, so after a failed load, a restart does not reload
        // the page.
        if (!urlLoaded)
            loadUrl(url2);
    }

    @Override
    public void onLoadFailed() {
        urlLoaded = true;
        ShopFacade shopFacade = ShopFacade.getInstance();
        shopFacade.fetchConsumerData(billingCallback, queryCode, null);
    }


}
