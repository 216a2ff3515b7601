/*
 * Lists shop categories and products in a RecyclerView and starts the matching purchase flow for a
 * chosen product. onStart loads shop data, skipping the cache on the first start.
 * updateParentHeading moves the adapter up one category level and shows a back heading while a
 * further level exists. loadProducts shows a single progress dialog and hands the result to
 * PurchaseResultHandler, which dismisses it and calls startPurchase. That method picks the target
 * activity from registration state, variant presence and product flags.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ShopFacade;
import app.model.Product2;
import app.checkout.PurchaseObject;
import app.user.VirtualConsumerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.SelectPaymentPrePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.folix.FolixOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ShopFragment extends BaseProductFragment {
    /**
     * Created in the constructor so that onAttach can give it a context before any view exists.
     */
    ItemAdapter adapter;
    /**
     * Private and set only in the constructor, to 1, so onCreateView takes the LinearLayoutManager
     * branch.
     */
    private int columns;
    /**
     * True only for the first onStart, so the first load skips the cache and later starts may use
     * it.
     */
    private boolean firstLoad;
    /**
     * Non-null while a progress dialog from loadProducts is open; this stops a second dialog from
     * stacking, and dismissLoadingDialog resets it.
     */
    private DialogFragment loadingDialog;
    LinearLayout mainHeading;
    TextView categoryHeading;
    /**
     * The category currently shown; while it is null, updateParentHeading does nothing.
     */
    JSONObject parentCategory;
    ProgressBar progressBar;

    public ShopFragment() {
        this.columns = 1;
        this.parentCategory = null;
        this.progressBar = null;
        this.firstLoad = true;
        this.loadingDialog = null;
        this.adapter = new ItemAdapter();
    }

    public synchronized void updateParentHeading() {
        String parentIdS;
        JSONObject jSONObject = this.parentCategory;
        if (jSONObject != null) {
            String parentId = jSONObject.optString("parent", "");
            // Replaces the current category with its parent, as returned by the adapter, which may
            // be null.
            this.parentCategory = this.adapter.selectCategory(parentId);
            boolean canGoBack = false;
            JSONObject jSONObject2 = this.parentCategory;
            // Android's optString returns "null" for a JSON null, which is why that string is
            // excluded. Example: if the new category's parent is JSON null, canGoBack stays false
            // and the heading hides; if the key is missing, optString gives "", which counts as
            // able to go back.
            if (jSONObject2 != null && (parentIdS = jSONObject2.optString("parent", "")) != null && !parentIdS.equals("null")) {
                canGoBack = true;
            }
            if (canGoBack) {
                this.mainHeading.setVisibility(View.VISIBLE);
                String parentTitle = u.J(this.parentCategory);
                this.categoryHeading.setText(parentTitle);
            } else {
                this.mainHeading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs onCreateView to have run, since progressBar is used without a null check.
     */
    public void loadShopData(boolean local_reload) {
        this.progressBar.setVisibility(View.VISIBLE);
        String clearCache = null;
        if (local_reload) {
            // A local reload passes "force_skip_cache" to the fetch; otherwise null is passed.
            // ShopResponseListener receives the result together with the reload flag.
            clearCache = "force_skip_cache";
        }
        ShopFacade.getInstance().fetchShopProducts(new ShopResponseListener(this, local_reload), clearCache);
    }

    public void startPurchase(PurchaseObject object) {
        // A null object or one with no products asks the shop to reload via a local broadcast and
        // shows a not_buyable_now message instead of starting a purchase.
        if (object == null || object.getProducts().size() == 0) {
            Intent updateIntent = new Intent("RELOAD_WEBSHOP");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateIntent);
            MessageDialogFragment dlg = MessageDialogFragment.showMessage(getActivity().getSupportFragmentManager(), R.string.not_buyable_now, 0);
            dlg.setOnDismissListener(new ShopSheetDismissListener(this));
            return;
        }
        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PurchaseActivity.class);
            // Each later check overrides the class set before it. A product with no variant and
            // the "SEMEL" flag therefore opens FolixOrderWizardActivity, and one with both "VINKA"
            // and "SEMEL" opens Folix too.
            if (object.getVariantProduct() == null) {
                intent.setClass(getActivity(), SelectPaymentPrePurchaseActivity.class);
            }
            if (object.getMainProduct().getFlags().contains("VINKA")) {
                intent.setClass(getActivity(), TravelOrderWizardActivity.class);
            }
            if (object.getMainProduct().getFlags().contains("SEMEL")) {
                intent.setClass(getActivity(), FolixOrderWizardActivity.class);
            }
            intent.putExtra("PURCHASEOBJECT", object);
            intent.putExtra("MessageText", object.getMainProduct().getTitle());
            intent.putExtra("SELECTED_PRODUCTS", object.getMainProduct());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivity(intent);
            return;
        }
        // For users who are not virtually registered, PurchaseActivity is the default, and
        // SELECTED_PRODUCTS is added only when a flag switches the target to a wizard.
        Intent intent2 = new Intent();
        intent2.setClass(getActivity(), PurchaseActivity.class);
        intent2.putExtra("PURCHASEOBJECT", object);
        Product2 tmpProduct = object.getMainProduct();
        // Here the main product is checked for null before its flags are read.
        if (tmpProduct != null && tmpProduct.getFlags().contains("VINKA")) {
            intent2.setClass(getActivity(), TravelOrderWizardActivity.class);
            intent2.putExtra("SELECTED_PRODUCTS", object.getMainProduct());
        }
        if (tmpProduct != null && tmpProduct.getFlags().contains("SEMEL")) {
            intent2.setClass(getActivity(), FolixOrderWizardActivity.class);
            intent2.putExtra("SELECTED_PRODUCTS", object.getMainProduct());
        }
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent2);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.adapter.setContext(context);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shop_recyclerview);
        this.mainHeading = (LinearLayout) view.findViewById(R.id.shop_main_heading);
        this.progressBar = (ProgressBar) view.findViewById(R.id.shop_progressbar);
        this.categoryHeading = (TextView) view.findViewById(R.id.shop_category_heading);
        if (recyclerView != null) {
            Context context = view.getContext();
            // Values of 1 or less use a single-column list; larger values use a grid with that
            // many columns.
            if (this.columns <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, this.columns));
            }
            recyclerView.setAdapter(this.adapter);
        }
        // Hidden until updateParentHeading finds a level to go back to; a click on it is handled
        // by ShopFragmentClickListener.
        this.mainHeading.setVisibility(View.GONE);
        this.mainHeading.setOnClickListener(new ShopFragmentClickListener(this));
        this.adapter.setListener(new ShopFragmentCallback(this));
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // The context is set again on every start, in addition to onAttach, before the data load
        // that fills the adapter.
        this.adapter.setContext(getContext());
        loadShopData(this.firstLoad);
        // Cleared after the first load request, so only that first request skips the cache.
        this.firstLoad = false;
    }

    static void loadProducts(ShopFragment fragment, ArrayList products) {
        // Only one progress dialog is created. If creating it fails, for example with no activity,
        // the error is logged and loading still goes ahead without a dialog.
        if (fragment.loadingDialog == null) {
            try {
                fragment.loadingDialog = ProgressDialog.show(fragment.getActivity().getSupportFragmentManager());
            } catch (Exception ex) {
                Log.e("ShopFragment", ex.getMessage());
            }
        }
        // The handler closes the dialog and either starts the purchase or reports the error once
        // the report store answers.
        PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(fragment);
        ShopFacade.getInstance().getReportStore().loadProducts(products, purchaseResultHandler);
    }

    public void dismissLoadingDialog() {
        DialogFragment dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when no dialog was open, so the next loadProducts call creates a fresh one.
        this.loadingDialog = null;
    }
}
