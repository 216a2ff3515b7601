/*
 * Shows one shop product's details and turns a buy request into the right purchase activity.
 * setProduct stores the product JSON, fills the heading and builds the detail rows, so it must
 * follow onCreateView. preparePurchase picks an account from the product's IQ_BONUS threshold and
 * passes it to purchaseProduct. onActivityResult closes the host activity or repeats
 * preparePurchase, depending on the request code that returns.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.user.VirtualConsumerManager;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.SelectPaymentPrePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductDetailsFragment extends Fragment {
    ShopItemAdapter adapter;
    private LinearLayout headingLayout;
    private TextView headingView;
    private RecyclerView recyclerView;
    /**
     * Null until setProduct is called; preparePurchase and purchaseProduct read it, so buying
     * before setProduct has no product to work with.
     */
    private JSONObject product;

    public ShopProductDetailsFragment() {
        this.headingLayout = null;
        this.product = null;
        this.recyclerView = null;
        this.headingView = null;
        this.adapter = new ShopItemAdapter();
    }

    public void setProduct(JSONObject product) {
        this.product = product;
        // A product without a "display" array gets one default entry of type "shopdetails", so
        // detail rows are still built.
        JSONArray displays = product.optJSONArray("display");
        if (displays == null) {
            displays = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "shopdetails");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            displays.put(obj);
        }
        // Uses getContext(), so the fragment should be attached when setProduct runs.
        JSONArray elements = PurchaseHelper.buildDetailFields(getContext(), displays, product);
        String name = product.optString("name", "");
        // headingView is set in onCreateView, so setProduct must be called after the view exists.
        this.headingView.setText(name);
        this.adapter.setData(product, elements);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_product_details, container, false);
        this.headingLayout = (LinearLayout) view.findViewById(R.id.shop_details_heading_layout);
        this.headingLayout.setOnClickListener(new BackClickListener(this));
        this.recyclerView = (RecyclerView) view.findViewById(R.id.shop_details_recyclerview);
        this.headingView = (TextView) view.findViewById(R.id.shop_details_heading);
        this.adapter.setClickListener(new LinkClickHandler(this));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    private synchronized void purchaseProduct(ConsumerAccount account, Product2 selected) {
        boolean isTravelOrder = false;
        // The loop stops at the first "VINKA" entry. With flags ["X","VINKA"], n reaches 1 and
        // isTravelOrder becomes true; a missing flags array leaves it false.
        JSONArray flags = selected.getJsonObject().optJSONArray("flags");
        if (flags != null) {
            int n = 0;
            while (true) {
                if (n >= flags.length()) {
                    break;
                } else if (!flags.optString(n, "").equals("VINKA")) {
                    n++;
                } else {
                    isTravelOrder = true;
                    break;
                }
            }
        }
        // Virtually registered users go to payment selection, or to the travel wizard for "VINKA"
        // products, without any account check. Request code 4 is used.
        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SelectPaymentPrePurchaseActivity.class);
            if (isTravelOrder) {
                intent.setClass(getActivity(), TravelOrderWizardActivity.class);
            }
            intent.putExtra("SELECTED_ACCOUNT", account);
            intent.putExtra("SELECTED_PRODUCTS", selected);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 4);
            return;
        }
        // Without an account, a yes/cancel dialog is shown instead, and AddAccountClickListener
        // receives the selected product.
        if (account == null) {
            MessageDialogFragment.showWithResIdsAndButtons(getActivity().getSupportFragmentManager(), 0, R.string.details_dlg_buy_no_accounts_message, R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel, new AddAccountClickListener(this, selected));
            return;
        }
        Intent intent2 = new Intent();
        intent2.setClass(getActivity(), PurchaseActivity.class);
        // PurchaseActivity receives the product as a JSON string, while the travel wizard gets the
        // same key overwritten with a Product2 object.
        intent2.putExtra("SELECTED_PRODUCTS", this.product.toString());
        if (isTravelOrder) {
            intent2.setClass(getActivity(), TravelOrderWizardActivity.class);
            intent2.putExtra("SELECTED_PRODUCTS", Product2.fromJson(this.product));
        }
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent2.putExtra("SELECTED_ACCOUNT", account);
        // Request code 2 lets onActivityResult close the host activity only when this purchase
        // returns RESULT_OK.
        startActivityForResult(intent2, 2);
    }

    final synchronized void preparePurchase() {
        boolean hasBonus = false;
        boolean checkedAccount = false;
        double threshold = 0.0d;
        Product2 selected = Product2.fromJson(this.product);
        HashMap attributes = selected.getAttributes();
        // Only the presence of IQ_BONUS turns on the bonus check, and its value must be a Number
        // or the cast throws.
        if (attributes.get("IQ_BONUS") != null) {
            hasBonus = true;
            threshold = ((Number) attributes.get("IQ_BONUS")).doubleValue();
        }
        ConsumerAccount account = ShopFacade.getInstance().getSettings().findAccount(selected.getPaymentDisplay());
        // The account matching the product's payment display is kept only if its limit is at least
        // the threshold. Example: threshold 10 with limit 12 keeps it, while limit 8 falls back to
        // ShopFacade's consumer account.
        if (account != null && hasBonus && account.getLimit() >= threshold) {
            checkedAccount = true;
        }
        ConsumerAccount bonusAccount = account;
        // Without IQ_BONUS, checkedAccount stays false, so the default consumer account is always
        // used.
        if (!checkedAccount) {
            bonusAccount = ShopFacade.getInstance().getConsumerAccount();
        }
        purchaseProduct(bonusAccount, selected);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 finishes the host activity only on -1 (RESULT_OK). Code 4 finishes it whatever
        // the result.
        if (requestCode == 2) {
            if (resultCode == -1) {
                getActivity().finish();
            }
        } else if (requestCode == 4) {
            getActivity().finish();
        }
        // Request code 1 with RESULT_OK runs the whole account choice and purchase again from
        // preparePurchase.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            preparePurchase();
        }
    }
}
