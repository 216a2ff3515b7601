/*
 * Runs a four-page wizard for ordering a trip product: origin address, destination address, date
 * and time, then confirmation. The pages sit in a CustomViewPager with swiping turned off, so
 * pages change only through listener classes, showPage and the back button. onStart makes sure the
 * product has location data, fetching it if absent, and applyOrderDetails passes the allowed area
 * to the address pages. sendTripQuery asks the server about the chosen trip. startPurchase adds
 * both locations to the product and opens the purchase screen under request code 145. The
 * queryStarted and purchaseStarted flags, plus synchronized, stop a second call while one is
 * running.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.checkout.PurchaseObject;
import app.user.VirtualConsumerManager;
import app.util.LocationFinder;
import app.util.ServerTime;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderConfirmFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderFromFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderDateTimeFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderToFragment;
import net.valdeza.turunjoukkoliikenne.utils.CustomViewPager;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelOrderWizardActivity extends AppCompatActivity {
    private CustomViewPager pager;
    WizardPagerAdapter pagerAdapter;
    /**
     * Chosen destination; it must be set before sendTripQuery or startPurchase, which read its
     * coordinates and first address line.
     */
    Address toAddress;
    /**
     * Chosen origin; it must be set before sendTripQuery or startPurchase, which read its
     * coordinates, first address line and timestamp slot.
     */
    Address fromAddress;
    TextView titleText;
    private ConsumerAccount selectedAccount = null;
    private String messageText = null;
    Product2 product = null;
    /**
     * Area parsed from the product's location JSON; null until applyOrderDetails runs, so the
     * fragments first receive null.
     */
    LatLngBounds bounds = null;
    /**
     * Device position from LocationFinder, or the centre of bounds when that is missing or outside
     * the area.
     */
    private Location location = null;
    /**
     * Fragments by index: 0 origin, 1 destination, 2 date/time, 3 confirmation; sendTripQuery and
     * applyOrderDetails cast by these indexes, so the order must not change.
     */
    List pages = new ArrayList();
    /**
     * Formatted as the trip_from timestamp in sendTripQuery.
     */
    long startTime = 0;
    private PurchaseObject purchaseObject;
    private boolean purchaseStarted = false;
    private LinearLayout progressSpinner;
    JSONObject orderJson;
    /**
     * Once set, further sendTripQuery calls do nothing until something resets it.
     */
    boolean queryStarted = false;

    /**
     * Static so listener classes holding the activity can hide the spinner; a missing spinner view
     * is ignored.
     */
    static void hideProgress(TravelOrderWizardActivity travelOrderWizardActivity) {
        if (travelOrderWizardActivity.progressSpinner != null) {
            travelOrderWizardActivity.progressSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the given page index; nothing happens if the pager is null.
     */
    static void showPage(TravelOrderWizardActivity travelOrderWizardActivity, int page) {
        ViewPager pager = travelOrderWizardActivity.pager;
        if (pager != null) {
            pager.setCurrentItem(page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_order_wizard);
        this.pager = findViewById(R.id.container);
        u.u0(this, R.color.statusBarColor);
        // With paging disabled, the user cannot swipe past a step.
        this.pager.setPagingEnabled(false);
        this.titleText = findViewById(R.id.title);
        this.progressSpinner = findViewById(R.id.progressSpinner);
        // A missing key makes parseDouble throw NullPointerException, and bad text throws
        // NumberFormatException. Both are swallowed and location stays null, so applyOrderDetails
        // falls back to the bounds centre.
        HashMap<String, String> map = LocationFinder.getInstance().getLocationData();
        try {
            double longitude = Double.parseDouble(map.get("LONGITUDE"));
            double latitude = Double.parseDouble(map.get("LATITUDE"));
            this.location = new Location("GEO");
            this.location.setLatitude(latitude);
            this.location.setLongitude(longitude);
        } catch (Exception e) {
        }
        // Bounds are still null here; applyOrderDetails supplies them later.
        TravelOrderFromFragment fromFragment = TravelOrderFromFragment.newInstance(this.bounds, this.location);
        this.pages.add(0, fromFragment);
        fromFragment.setListener(new TravelOrderStepCallback(this));
        fromFragment.setSelectionListener(new TravelOrderAddressPickerListener(this, fromFragment));
        // fromAddress is still null at creation.
        TravelOrderToFragment toFragment = TravelOrderToFragment.newInstance(this.bounds, this.fromAddress);
        this.pages.add(1, toFragment);
        toFragment.setSelectionListener(new TravelOrderStepChangeListener(this));
        toFragment.setNavigationListener(new TravelOrderOriginAddressListener(this));
        TravelOrderDateTimeFragment timeFragment = new TravelOrderDateTimeFragment();
        this.pages.add(2, timeFragment);
        timeFragment.setTimeListener(new TravelOrderStepNavigator(this));
        timeFragment.setDateListener(new WizardTimeListener(this));
        TravelOrderConfirmFragment confirmFragment = new TravelOrderConfirmFragment();
        this.pages.add(3, confirmFragment);
        confirmFragment.setPickerListener(new WizardStepListener(this));
        confirmFragment.setOrderListener(new TravelOrderTimeSelectionListener(this));
        this.pagerAdapter = new WizardPagerAdapter(this, getSupportFragmentManager(), 1);
        // The extra must be present: getMainProduct is called on it without a null check.
        this.purchaseObject = (PurchaseObject) getIntent().getSerializableExtra("PURCHASEOBJECT");
        this.selectedAccount = (ConsumerAccount) this.getIntent().getSerializableExtra("SELECTED_ACCOUNT");
        messageText = this.getIntent().getStringExtra("MessageText");
        this.product = this.purchaseObject.getMainProduct();
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(new TravelOrderPageChangeListener(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 145 is the code startPurchase uses. Any result clears purchaseStarted so another
        // purchase can start, and -1 (RESULT_OK) closes the wizard.
        if (requestCode == 145) {
            this.purchaseStarted = false;
            if (resultCode == -1) {
                finish();
            }
        }
    }

    /**
     * Steps back one page, for example from date/time (2) to destination (1); only on the first
     * page does back leave the activity.
     */
    @Override
    public void onBackPressed() {
        int current = this.pager.getCurrentItem();
        if (current == 0) {
            super.onBackPressed();
            return;
        }
        int index = current - 1;
        if (index < 0) {
            index = 0;
        }
        this.pager.setCurrentItem(index);
    }

    @Override
    public void onStart() {
        super.onStart();
        clearPendingRequests();
        if (this.product == null) {
            finish();
            return;
        }
        // If the product has no location data, it is fetched by product id with the spinner shown;
        // TravelOrderProductCallback handles the reply, so applyOrderDetails is not called here.
        if (this.product.getLocation() == null) {
            if (this.progressSpinner != null) {
                this.progressSpinner.setVisibility(View.VISIBLE);
            }
            ShopFacade.getInstance().fetchCustom(this.product.getId(), new TravelOrderProductCallback(this));
            return;
        }
        this.applyOrderDetails();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearPendingRequests();
    }

    public void clearPendingRequests() {
    }

    /**
     * Sends a query with two location entries, both using the first address line as "normalized".
     * trip_from carries coordinates and startTime formatted by ServerTime; trip_to carries
     * coordinates only. The list goes under the key "location" to fetchPayments for this product,
     * with the spinner shown and the date page's error hidden.
     */
    public synchronized void sendTripQuery() {
        if (!this.queryStarted) {
            this.queryStarted = true;
            String startString = ServerTime.getInstance().formatTime(this.startTime);
            ArrayList<HashMap<String, String>> locations = new ArrayList<>();
            HashMap<String, String> loc1 = new HashMap<>();
            loc1.put("latitude", String.valueOf(this.fromAddress.getLatitude()));
            loc1.put("longitude", String.valueOf(this.fromAddress.getLongitude()));
            loc1.put("type", "trip_from");
            loc1.put("normalized", this.fromAddress.getAddressLine(0));
            loc1.put("timestamp", startString);
            locations.add(loc1);
            HashMap<String, String> loc2 = new HashMap<>();
            loc2.put("latitude", String.valueOf(this.toAddress.getLatitude()));
            loc2.put("longitude", String.valueOf(this.toAddress.getLongitude()));
            loc2.put("type", "trip_to");
            loc2.put("normalized", this.toAddress.getAddressLine(0));
            locations.add(loc2);
            HashMap<String, Object> vars = new HashMap<>();
            vars.put("location", locations);
            if (this.progressSpinner != null) {
                this.progressSpinner.setVisibility(View.VISIBLE);
            }
            ((TravelOrderDateTimeFragment) this.pages.get(2)).hideError();
            ShopFacade.getInstance().fetchPayments(vars, this.product.getId(), u.O("purchase", "query for Travel order product with time & places"), new TravelOrderSearchCallback(this));
        }
    }

    /**
     * Copies the product's location JSON into bounds and the two address pages. The start location
     * becomes the centre of bounds when the location is unknown or outside the area. For example,
     * a null location with bounds set uses the centre, while a location inside the bounds is kept.
     * When bounds is null, the location is left as it is.
     */
    final void applyOrderDetails() {
        this.orderJson = this.product.getLocation();
        this.bounds = PurchaseHelper.parseBounds(this.orderJson);
        TravelOrderFromFragment fromFragment = (TravelOrderFromFragment) this.pages.get(0);
        TravelOrderToFragment toFragment = (TravelOrderToFragment) this.pages.get(1);
        fromFragment.setBounds(this.bounds);
        toFragment.setBounds(this.bounds);
        fromFragment.applyOrderBounds(this.orderJson);
        toFragment.setRoute(this.orderJson);
        boolean calc = false;
        if (this.location == null || (this.bounds != null && !this.bounds.contains(new LatLng(this.location.getLatitude(), this.location.getLongitude())))) {
            calc = true;
        }
        if (calc && this.bounds != null) {
            this.location = new Location("CENTER");
            this.location.setLatitude(this.bounds.getCenter().latitude);
            this.location.setLongitude(this.bounds.getCenter().longitude);
            fromFragment.updateLocation(this.location);
        }
    }

    /**
     * Adds the origin (with formatted time) and the destination to the product twice. The first
     * copy goes in as maps through addLocation, the second as a JSON array under "location" in the
     * product's JSON. It then opens PurchaseActivity, or SelectPaymentPrePurchaseActivity with a
     * "SELECTED_PRODUCTS" extra when a virtual consumer is registered. The purchase object,
     * message and account are forwarded, and the result comes back under code 145.
     */
    public synchronized void startPurchase(long time) {
        if (!this.purchaseStarted) {
            this.purchaseStarted = true;
            HashMap<String, String> loc1 = new HashMap<>();
            loc1.put("type", "trip_from");
            loc1.put("timestamp", ServerTime.getInstance().formatTime(time));
            loc1.put("latitude", String.valueOf(this.fromAddress.getLatitude()));
            loc1.put("longitude", String.valueOf(this.fromAddress.getLongitude()));
            loc1.put("normalized", this.fromAddress.getAddressLine(0));
            HashMap<String, String> loc2 = new HashMap<>();
            loc2.put("type", "trip_to");
            loc2.put("latitude", String.valueOf(this.toAddress.getLatitude()));
            loc2.put("longitude", String.valueOf(this.toAddress.getLongitude()));
            loc2.put("normalized", this.toAddress.getAddressLine(0));
            this.product.addLocation(loc1);
            this.product.addLocation(loc2);
            JSONObject purchaseJson = this.product.getJsonObject();
            JSONArray locationArray = new JSONArray();
            try {
                JSONObject json1 = new JSONObject();
                JSONObject json2 = new JSONObject();
                json1.putOpt("type", "trip_from");
                json1.putOpt("timestamp", ServerTime.getInstance().formatTime(time));
                json1.putOpt("latitude", String.valueOf(this.fromAddress.getLatitude()));
                json1.putOpt("longitude", String.valueOf(this.fromAddress.getLongitude()));
                json1.putOpt("normalized", this.fromAddress.getAddressLine(0));
                json2.putOpt("type", "trip_to");
                json2.putOpt("latitude", String.valueOf(this.toAddress.getLatitude()));
                json2.putOpt("longitude", String.valueOf(this.toAddress.getLongitude()));
                json2.putOpt("normalized", this.toAddress.getAddressLine(0));
                locationArray.put(json1);
                locationArray.put(json2);
                // putOpt replaces any earlier "location" value in this JSON object.
                purchaseJson.putOpt("location", locationArray);
            } catch (JSONException e) {
                Log.e("TravelOrderWizardAct", "Could not create JSON from locations!", e);
            }
            PurchaseObject purchaseObject2 = this.purchaseObject;
            if (purchaseObject2 != null) {
                purchaseObject2.setMainProduct(product);
            }
            Intent intent = new Intent();
            intent.setClass(this, PurchaseActivity.class);
            if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                intent.setClass(this, SelectPaymentPrePurchaseActivity.class);
                intent.putExtra("SELECTED_PRODUCTS", this.product);
            }
            intent.putExtra("PURCHASEOBJECT", this.purchaseObject);
            intent.putExtra("MessageText", this.messageText);
            intent.putExtra("SELECTED_ACCOUNT", this.selectedAccount);
            // If the target activity is already on top of the task, it is reused rather than
            // stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 145);
        }
    }
}
