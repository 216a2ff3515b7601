/*
 * Runs the web shop page and turns special URL markers into native actions: logout, user
 * selection, travel card and share-code screens, and product purchase. Product markers yield
 * product codes from the URL path, which loadProducts passes to the product manager with a
 * PurchaseResultCallback. handlePurchase then picks the purchase activity from the main product's
 * flags. productsRequested allows only one decode at a time; it is cleared in onResume and when a
 * purchase turns out to be empty. The loading bar follows whether the response cache holds an
 * account list.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.checkout.PurchaseObject;
import app.model.AccountList;
import app.model.Product2;
import app.model.Response;
import app.user.VirtualConsumerManager;

import java.util.ArrayList;
import java.util.Collections;

import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.SelectPaymentPrePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardListActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.folix.FolixOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareable.ShareableActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class WebShopFragment extends WebPageFragment {
        public final static int DEFAULT_CODE = 0;
        /**
         * Set when a product decode starts. Cleared by onResume and by an empty purchase in
         * handlePurchase.
         */
        boolean productsRequested =  false;
        /**
         * Once set, later user-select URLs are swallowed; nothing in this class resets it.
         */
        boolean userSelectRequested =  false;
        /**
         * Limits the not-ready delay to once per fragment instance, because nothing here clears
         * it.
         */
        boolean delayScheduled = false;
        private LinearLayout loadingBar = null;

        private void confirmValidTickets() {
                try {

                        // When valid tickets exist, a confirmation dialog wraps this listener.
                        // Otherwise the listener is called directly with a null dialog and -1. Any
                        // exception is only logged.
                        ConfirmDialogListener listener = new ConfirmDialogListener(this);
                        boolean validTickets = ShopFacade.getInstance().getSettings().hasValidTickets();
                        if (validTickets)
                                MessageDialogFragment.showResIds(getActivity().getSupportFragmentManager(), R.string.you_have_valid_tickets_title, R.string.you_have_valid_tickets_message, new DialogClickWrapper(this, listener));
                        if (!validTickets) {
                                listener.onClick(null, -1);
                        }
                } catch (Exception ex) {
                        Log.e("WebShopFragment", "Exception " + ex);
                }
        }

        /**
         * synchronized together with shouldInterceptUrl, so two interceptions cannot both pass the
         * productsRequested check. If the shop is not ready, a ResetLoadingStateRunnable is posted
         * after 500 ms, but the decode is still started right away.
         */
        synchronized private void loadProducts(ArrayList productCode){
                if( productsRequested)
                        return;
                productsRequested = true;
                if( !ShopFacade.getInstance().isReadyForPayment() && !delayScheduled ){
                        delayScheduled = true;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new ResetLoadingStateRunnable(this),500);
                }
                if(loadingBar != null)
                        loadingBar.setVisibility(View.VISIBLE);

                ShopFacade.getInstance().getReportStore().loadProducts(productCode, new PurchaseResultCallback(this));
        }

        @Override
        protected synchronized boolean shouldInterceptUrl(String url) {
                // Null, empty and blank URLs are never intercepted.
                if(url == null)
                        return false;
                if(url.isEmpty())
                        return false;
                if(url.equals("about:blank"))
                        return false;
                String[] parts = url.split("/");
                // The markers are checked in this order and the first match wins, so a URL
                // containing both n-logout and n-buy logs out.
                if( url.contains("n-logout")  ) {
                        ShopFacade.getInstance().getSettings().updateConsumerState(new RestartAppStartListener(this));
                        return true;
                }
                if( url.contains("n-goto-userselect")  ) {
                        if (userSelectRequested )
                                return true;
                        userSelectRequested = true;
                        confirmValidTickets();
                        return true;
                }
                if( url.contains("n-travelcard") ) {
                        // Returns true even when nothing opens. Request code 17 is the one
                        // onActivityResult answers with a shop reload.
                        if( !( VirtualConsumerManager.getInstance().isVirtualRegistered() ) ){
                                final Intent intent = new Intent( getActivity(), TravelcardListActivity.class );
                                intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                                startActivityForResult( intent, 17 );
                        }
                        return true;
                }
                else if( url.contains("n-sharecode") ) {
                        // onActivityResult has no case for request code 34.
                        final Intent intent = new Intent( getActivity(), ShareableActivity.class );
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
                        startActivityForResult( intent, 34 );
                        return true;
                }


                if (url.contains("shop") &&url.contains("n-kutsubussi")) {
                        loadProducts(extractPathArgs(parts));
                        return true;

                }
                if (parts.length >= 9 && url.contains("shop") &&url.contains("n-product")) {
                        ArrayList p = new ArrayList();
                        Collections.addAll(p, parts);
                        String newProducts  = p.get(7).toString();
                        //parse product codes
                        ArrayList<String> productCode = new ArrayList<String>();
                        String pSplit[] = newProducts.split("\\+");
                        for(int i =0; i<pSplit.length-1; i += 2 ) {
                                productCode.add(pSplit[i]);
                        }
                        loadProducts(productCode);
                        return true;

                }
                if(url.contains("shop") &&url.contains("n-buy")) {
                        loadProducts(extractPathArgs(parts));
                        return true;
                }
                // Any other URL is opened in an external viewer with ACTION_VIEW, but only when
                // one path segment equals the listed host exactly. Otherwise the method returns
                // false.
                boolean allowed = false;
                for(String chunk: parts){
                        if( chunk.equals("webshop.example")  ) {
                                allowed = true;
                                break;
                        }
                }
                if( !allowed )
                        return false;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
        }

        @Override
        public void onStartLoading() {
                // The bar stays visible until the cached response carries a payload. The cast
                // requires that payload to be an AccountList.
                Response response = ResponseCache.getConsumerTransaction();
                AccountList bundleList = response != null ? (AccountList) response.getResult() : null;
                if(bundleList == null) {
                        if(loadingBar!= null)
                                loadingBar.setVisibility(View.VISIBLE);
                }
                else {
                        if(loadingBar!= null)
                                loadingBar.setVisibility(View.GONE);
                }

        }

        public void hideLoadingBar() {
                if(loadingBar!= null)
                        loadingBar.setVisibility(View.GONE);
        }

        public ArrayList extractPathArgs(final String[] parts) {
                ArrayList p = new ArrayList();
                Collections.addAll(p, parts);
                p = new ArrayList(p.subList(5, p.size()));
                return p;
        }

        @Override
        public void onHistoryToggled(boolean val) {

        }

        /**
         * A null or empty purchase builds a RELOAD_WEBSHOP intent, shows the not-buyable message,
         * and clears productsRequested so another product URL can be handled.
         */
        public void handlePurchase(PurchaseObject purchase) {
                FragmentActivity fragmentActivity = getActivity();
                if( purchase == null || purchase.getProducts().size() == 0 ){
                        if(fragmentActivity != null) {
                                Intent intentMessage = new Intent("RELOAD_WEBSHOP");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragmentActivity).sendBroadcast(intentMessage);
                        }
                        MessageDialogFragment.showMessage(getActivity().getSupportFragmentManager(), R.string.not_buyable_now, 0 ).setOnDismissListener(new LoadingDismissListener(this));
                        productsRequested = false;
                        return;
                }
                final Product2 mainProduct = purchase.getMainProduct( );
                // A main product whose JSON says it is not buyable only triggers the reload
                // intent. The purchase flow below still continues.
                if(mainProduct != null) {
                        JSONObject json = mainProduct.getJsonObject();
                        if( json != null ) {
                                boolean buyable = json.optBoolean("buyable", false);
                                if(!buyable) {
                                        if(fragmentActivity != null) {
                                                Intent intentReload = new Intent("RELOAD_WEBSHOP");
                                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragmentActivity).sendBroadcast(intentReload);
                                        }
                                }
                        }
                }

                // For a registered virtual consumer, the target class is overwritten in order:
                // PurchaseActivity, then SelectPaymentPrePurchaseActivity when there is no
                // variant, then the VINKA and SEMEL wizards. If a product has both flags, SEMEL
                // wins. This branch calls getMainProduct() without a null check.
                if( VirtualConsumerManager.getInstance().isVirtualRegistered() ){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PurchaseActivity.class);
                        if( purchase.getVariantProduct() == null )
                                intent.setClass(getActivity(), SelectPaymentPrePurchaseActivity.class );
                        if ( purchase.getMainProduct().getFlags().contains("VINKA") )
                                intent.setClass(getActivity(), TravelOrderWizardActivity.class );
                        if ( purchase.getMainProduct().getFlags().contains("SEMEL") )
                                intent.setClass(getActivity(), FolixOrderWizardActivity.class );
                        intent.putExtra("PURCHASEOBJECT", purchase);
                        intent.putExtra("MessageText", purchase.getMainProduct().getTitle());
                        intent.putExtra("SELECTED_PRODUCTS", purchase.getMainProduct());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);

                } else {
                        // For everyone else, PurchaseActivity is the default. SELECTED_PRODUCTS is
                        // added only when a flag picks a wizard, and SEMEL again overrides VINKA.
                        final Intent intent = new Intent();
                        intent.setClass(getActivity(), PurchaseActivity.class );
                        intent.putExtra("PURCHASEOBJECT", purchase);
                        final Product2 product = purchase.getMainProduct();
                        if(product != null) {
                                if ( product.getFlags().contains("VINKA") ) {
                                        intent.setClass(getActivity(), TravelOrderWizardActivity.class);
                                        intent.putExtra("SELECTED_PRODUCTS", purchase.getMainProduct());
                                }
                                if ( product.getFlags().contains("SEMEL") ) {
                                        intent.setClass(getActivity(), FolixOrderWizardActivity.class );
                                        intent.putExtra("SELECTED_PRODUCTS", purchase.getMainProduct());
                                }

                        }
                        intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                        getActivity().startActivity(intent);
                }

        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                super.onActivityResult( requestCode, resultCode, data );
                // Only the travel card screen's result (17) triggers a reload intent. Other
                // request codes are ignored.
                switch( requestCode ) {
                        case 17: {
                                Intent intent = new Intent("RELOAD_WEBSHOP");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                        break;
                }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {
                final View view = super.onCreateView(inflater, container, savedInstanceState);
                String deniedTs = getActivity().getResources().getString(R.string.web_page_error);
                // The loading bar is looked up in the view built by the parent class, so the
                // layout must contain loading_products_bar; otherwise it stays null and every
                // visibility update skips it.
                loadingBar = view.findViewById(R.id.loading_products_bar);
                return view;
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
        }

        @Override
        public void onResume() {
                super.onResume();
                // Coming back to the fragment re-arms product loading, even if a previous decode
                // never reported back.
                productsRequested = false;
        }

        @Override
        public void onStop() {
                super.onStop();
        }

}
