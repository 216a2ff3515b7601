/*
 * Hosts ShopProductDetailsFragment and hands it the product parsed from the Product string extra.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.valdeza.turunjoukkoliikenne.fragments.ShopProductDetailsFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ShopProductDetails extends AppCompatActivity {

    private JSONObject  product = null;
    private ShopProductDetailsFragment detailsFragment;

    @Override
    protected void  attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Passes a view click on to the normal back handling.
     */
    public void  onBackClick(View view){

        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_shop_product_details);
        // The fragment is looked up after setContentView, which inflates it from the layout.
        detailsFragment = (ShopProductDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.shopdetailsfragment);

        try {
            Bundle bundle = getIntent().getExtras();
            String productString = bundle.getString("Product", "");

            product = new JSONObject(productString);
        }
        catch(Exception ex){
            Log.e("ShopDetailActivity", "error when parsing product!", ex);
        }

        // If parsing failed, product is still null, and null is what the fragment receives.
        detailsFragment.setProduct(product);



    }

}
