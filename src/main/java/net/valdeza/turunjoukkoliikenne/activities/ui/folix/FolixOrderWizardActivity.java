/*
 * Hosts a multi-step trip order wizard whose steps are fragments swapped into one container,
 * starting with the choice step. Each time the activity starts, it makes sure the selected product
 * has location data, then derives map bounds, destination and default lists, and a start position
 * from it. The create methods build the step fragments and wire each one to listener objects that
 * hold this activity and write fromAddress, toAddress and timestamp back into its fields.
 * requestPayments sends these choices to ShopFacade.fetchPayments, and launchPurchase copies them
 * into the product and opens the purchase screen; both need both addresses set first.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.user.VirtualConsumerManager;
import app.util.LocationFinder;
import app.util.ServerTime;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.SelectPaymentPrePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolixOrderWizardActivity extends AppCompatActivity {
    private static final String TAG = "FolixOrderWizardA";

    /**
     * Taken from the purchase object in onCreate; when it is null, onStart finishes the activity.
     */
    Product2 mSelectedProduct = null;
    private ConsumerAccount mSelectedAccount = null;
    private String mMessageText = null;
    private PurchaseObject purchaseObject;

    private View loadingSpinner;

    private FolixChoiceFragment choiceFragment;
    private FolixOrderFromFragment fromFragment;
    private FolixOrderToFragment toFragment;
    FolixOrderDateTimeFragment dateTimeFragment;
    private OrderConfirmFragment confirmFragment;

    /**
     * productLocation supplies the bounds and the route drawn on the destination map. listLocation
     * holds the trip_from, trip_to and default lists and the point geometries.
     */
    private JSONObject productLocation;
    private JSONObject listLocation;
    /**
     * Null until loadSelectedProduct finds bounds in the product location or builds them from at
     * least two point geometries.
     */
    private LatLngBounds bounds = null;
    /**
     * Device position from LocationFinder. It is replaced by the bounds centre when the device is
     * outside the bounds or has no position.
     */
    private Location userLocation = null;
    /**
     * Filled only when the product has the ENFORCE_ONE_LOCATION flag; otherwise null is passed to
     * the bus stop fragment.
     */
    private ArrayList<Address> toLocations;

    /**
     * Chosen origin and destination, written by the step listeners. requestPayments and
     * launchPurchase read them and need both to be non-null.
     */
    Address fromAddress;
    Address toAddress;

    /**
     * First entries of the default lists, set only under ENFORCE_ONE_LOCATION.
     */
    Address defaultFrom;
    Address defaultTo;

    /**
     * Pickup time passed to ServerTime.formatTime for the trip_from entry; it stays 0 until set.
     */
    long timestamp = 0;

    /**
     * Blocks a second purchase screen; cleared when the purchase activity returns.
     */
    private boolean purchaseLaunched = false;
    /**
     * Set by the first requestPayments call, so repeated calls do nothing while it stays true.
     */
    boolean fetchStarted = false;
    boolean submitted = false;
    /** true when the ride starts from a bus stop chosen on the map (the stop choice) */
    boolean busStopMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folix_order_wizard);

        LinearLayout root = findViewById(R.id.fragmentcontainer);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        TextView t_title = findViewById(R.id.title);

        loadingSpinner = findViewById(R.id.progressSpinner);

        // The intent must carry a PURCHASEOBJECT extra, because its main product drives the whole
        // wizard.
        purchaseObject = (PurchaseObject) getIntent().getSerializableExtra("PURCHASEOBJECT");
        mSelectedAccount = (ConsumerAccount) getIntent().getSerializableExtra("SELECTED_ACCOUNT");
        mMessageText = getIntent().getStringExtra("MessageText");

        mSelectedProduct = purchaseObject.getMainProduct();

        loadingSpinner.setVisibility(View.GONE);

        HashMap<String, String> locationData = LocationFinder.getInstance().getLocationData();

        // A missing LONGITUDE or LATITUDE entry, or a missing map, makes parsing throw, and
        // userLocation then stays null.
        try {
            double userLong = Double.parseDouble(locationData.get("LONGITUDE"));
            double userLat = Double.parseDouble(locationData.get("LATITUDE"));
            Location location = new Location("GEO");
            location.setLatitude(userLat);
            location.setLongitude(userLong);
            userLocation = location;
        } catch (Exception e) {
            // No positioning data
        }

        choiceFragment = new FolixChoiceFragment();
        Bundle extras = new Bundle();
        choiceFragment.setArguments(extras);
        choiceFragment.setListener(new StepSourceListener(this));
        showFragment(choiceFragment, "Choice");
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so the product check and the location
        // load repeat each time.
        if (mSelectedProduct == null) {
            finish();
            return;
        }

        // Without location data the product is fetched again by id while the spinner shows;
        // otherwise the stored location is parsed at once.
        if (mSelectedProduct.getLocation() == null) {
            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(View.VISIBLE);
            }

            ShopFacade.getInstance().fetchCustom(mSelectedProduct.getId(), new StopSearchCallback(this));
        } else {
            loadSelectedProduct();
        }
    }

    /**
     * Derives bounds, the destination list, the defaults and the start position from the product's
     * location JSON. The create methods read these fields, so this must run before them.
     */
    final void loadSelectedProduct() {
        if (mSelectedProduct == null) {
            Log.e(TAG, "mSelectedProduct is NULL!");
            return;
        }

        productLocation = mSelectedProduct.getLocation();
        listLocation = mSelectedProduct.getNestedObject("list_location");

        // Bounds parsed from the product location come first; the geometry fallback below runs
        // only when this returns null.
        this.bounds = PurchaseHelper.parseBounds(productLocation);

        if (mSelectedProduct.getFlags().contains("ENFORCE_ONE_LOCATION")) {
            PurchaseHelper.parseLocations(listLocation, "trip_from");
            toLocations = PurchaseHelper.parseLocations(listLocation, "trip_to");

            ArrayList<Address> defaultFroms = PurchaseHelper.parseLocations(listLocation, "default_trip_from");
            ArrayList<Address> defaultTos = PurchaseHelper.parseLocations(listLocation, "default_trip_to");

            if (defaultFroms.size() > 0) {
                defaultFrom = defaultFroms.get(0);
            }

            if (defaultTos.size() > 0) {
                defaultTo = defaultTos.get(0);
            }
        }

        if (bounds == null && listLocation != null) {
            // Bounds around the point geometries, padded by one degree on each side
            LatLngBounds geometryBounds = null;
            try {
                ArrayList<Double> latitudes = new ArrayList<>();
                ArrayList<Double> longitudes = new ArrayList<>();
                JSONArray geometries = listLocation.optJSONArray("geometries");
                if (geometries != null) {
                    for (int idx = 0; idx < geometries.length(); idx++) {
                        JSONObject geometry = geometries.optJSONObject(idx);
                        // Only Point geometries count. GeoJSON coordinates put longitude first and
                        // latitude second, and a missing value defaults to 0.0.
                        if (geometry.optString("type").equals("Point")) {
                            JSONArray coordinates = geometry.optJSONArray("coordinates");
                            longitudes.add(Double.valueOf(coordinates.optDouble(0, 0.0)));
                            latitudes.add(Double.valueOf(coordinates.optDouble(1, 0.0)));
                        }
                    }
                    // With fewer than two points no fallback bounds are built. For example,
                    // latitudes 10.0 and 12.0 with longitudes 20.0 and 21.0 give a south-west
                    // corner of 9.0, 19.0 and a north-east corner of 13.0, 22.0.
                    if (latitudes.size() > 1 && longitudes.size() > 1) {
                        Collections.sort(latitudes);
                        Collections.sort(longitudes);
                        LatLng southWest = new LatLng(latitudes.get(0) - 1.0, longitudes.get(0) - 1.0);
                        LatLng northEast = new LatLng(latitudes.get(latitudes.size() - 1) + 1.0,
                                longitudes.get(longitudes.size() - 1) + 1.0);
                        geometryBounds = new LatLngBounds(southWest, northEast);
                    }
                }
            } catch (Exception ex) {
                Log.e("MapHelper", "Error parsing map polygyon!", ex);
            }
            bounds = geometryBounds;
        }

        // No device position counts as outside. A position with no bounds counts as inside and is
        // kept. In every other case bounds.contains decides.
        boolean userLocationOutsideProduct = false;

        if (userLocation == null) {
            userLocationOutsideProduct = true;
        } else if (bounds != null) {
            userLocationOutsideProduct = !bounds.contains(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
        }

        // An outside position is swapped for the bounds centre only when bounds exist; with
        // neither a position nor bounds, userLocation stays null.
        if (userLocationOutsideProduct && bounds != null) {
            userLocation = new Location("CENTER");
            userLocation.setLatitude(bounds.getCenter().latitude);
            userLocation.setLongitude(bounds.getCenter().longitude);
        }
    }

    /**
     * synchronized together with fetchStarted lets only the first call send a request.
     * fromAddress, toAddress and dateTimeFragment must already be set, or this throws before the
     * spinner shows.
     */
    public synchronized void requestPayments() {
        if (fetchStarted) {
            return;
        }

        fetchStarted = true;

        String timeString = ServerTime.getInstance().formatTime(timestamp);

        ArrayList<HashMap<String, String>> locationList = new ArrayList<>();

        // Only the trip_from entry carries the timestamp; trip_to has just the coordinates and the
        // first address line.
        HashMap<String, String> fromLoc = new HashMap<>();
        fromLoc.put("latitude", String.valueOf(fromAddress.getLatitude()));
        fromLoc.put("longitude", String.valueOf(fromAddress.getLongitude()));
        fromLoc.put("type", "trip_from");
        fromLoc.put("normalized", fromAddress.getAddressLine(0));
        fromLoc.put("timestamp", timeString);
        locationList.add(fromLoc);

        HashMap<String, String> toLoc = new HashMap<>();
        toLoc.put("latitude", String.valueOf(toAddress.getLatitude()));
        toLoc.put("longitude", String.valueOf(toAddress.getLongitude()));
        toLoc.put("type", "trip_to");
        toLoc.put("normalized", toAddress.getAddressLine(0));
        locationList.add(toLoc);

        // The request parameters hold one key, location, whose value is the two-entry list in
        // from, to order.
        HashMap<String, Object> params = new HashMap<>();
        params.put("location", locationList);

        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        dateTimeFragment.hideError();

        String ticket = android.support.v4.media.session.u.O("purchase", "query for F\u00f6lix order product with time & places");

        ShopFacade.getInstance().fetchPayments(params, mSelectedProduct.getId(), ticket, new FolixOrderResponseHandler(this));
    }

    /**
     * Builds the date-time step from the current addresses and keeps it in dateTimeFragment, which
     * requestPayments later uses to hide errors.
     */
    public FolixOrderDateTimeFragment createDateTimeFragment() {
        dateTimeFragment = FolixOrderDateTimeFragment.newInstance(this.fromAddress, this.toAddress);
        dateTimeFragment.setSelectionListener(new WizardStepNavigator(this));
        dateTimeFragment.setTimeListener(new StepCallbackHolder(this));

        return dateTimeFragment;
    }

    public OrderConfirmFragment createConfirmFragment() {
        confirmFragment = new OrderConfirmFragment();
        confirmFragment.setListener(new WizardCallbackHolder(this));

        return confirmFragment;
    }

    /**
     * Bounds go both into the factory and through setBounds. The route and the current addresses
     * are also handed over before the fragment is shown.
     */
    public FolixOrderToFragment createToFragment() {
        toFragment = FolixOrderToFragment.newInstance(bounds, this.fromAddress);

        toFragment.setChooseListener(new DataCallbackHolder(this));
        toFragment.setSelectListener(new ResultCallbackHolder(this));

        toFragment.setBounds(bounds);
        toFragment.drawRoute(productLocation);
        toFragment.onAddressesResolved(fromAddress, toAddress);
        return toFragment;
    }

    /**
     * The origin step starts at userLocation, which loadSelectedProduct may have moved to the
     * bounds centre.
     */
    public FolixOrderFromFragment createFromFragment() {
        fromFragment = FolixOrderFromFragment.newInstance(bounds, userLocation);
        fromFragment.setSelectionListener(new SelectionListenerHolder(this));
        fromFragment.setBounds(bounds);
        fromFragment.onAddressesResolved(fromAddress, toAddress);
        return fromFragment;
    }

    /**
     * fragmentFlag travels in the ActivityFlagHolder. BackClickListener reads it to store the
     * picked stop as the origin when true or as the destination when false.
     */
    public FolixBusStopSelectFragment createBusStopFragment(boolean fragmentFlag, Address target) {
        FolixBusStopSelectFragment stopFragment = FolixBusStopSelectFragment.newInstance(bounds, target, toLocations);

        stopFragment.setCallback(new ActivityFlagHolder(this, fragmentFlag));
        return stopFragment;
    }

    /**
     * Replaces whatever step is in the container and slides the new one in from the right. No back
     * stack entry is added, so the system back action does not return to an earlier step.
     * Failures, such as committing after the state is saved, are logged instead of crashing.
     */
    final void showFragment(androidx.fragment.app.Fragment fragment, String tag) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.fragmentcontainer, fragment, tag);
            transaction.commit();
        } catch (Exception ex) {
            Log.e(TAG, "Exception, could not activate fragment", ex);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Guarded by a flag like requestPayments, but this flag is cleared when request 145 returns,
     * so the user can try again after leaving the purchase screen.
     */
    public synchronized void launchPurchase(long timestamp) {
        if (purchaseLaunched) {
            return;
        }

        purchaseLaunched = true;

        HashMap<String, String> fromLocation = new HashMap<>();
        fromLocation.put("type", "trip_from");
        fromLocation.put("timestamp", ServerTime.getInstance().formatTime(timestamp));
        fromLocation.put("latitude", String.valueOf(fromAddress.getLatitude()));
        fromLocation.put("longitude", String.valueOf(fromAddress.getLongitude()));
        fromLocation.put("normalized", fromAddress.getAddressLine(0));

        HashMap<String, String> toLocation = new HashMap<>();
        toLocation.put("type", "trip_to");
        toLocation.put("latitude", String.valueOf(toAddress.getLatitude()));
        toLocation.put("longitude", String.valueOf(toAddress.getLongitude()));
        toLocation.put("normalized", toAddress.getAddressLine(0));

        // The locations are written twice, through addLocation on the product object and as a
        // location JSON array on its JSON form, so both forms carry them.
        mSelectedProduct.addLocation(fromLocation);
        mSelectedProduct.addLocation(toLocation);

        JSONObject product = mSelectedProduct.getJsonObject();

        JSONArray jsonLocations = new JSONArray();

        try {
            JSONObject jsonFrom = new JSONObject();
            JSONObject jsonTo = new JSONObject();

            jsonFrom.putOpt("type", "trip_from");
            jsonFrom.putOpt("timestamp", ServerTime.getInstance().formatTime(timestamp));
            jsonFrom.putOpt("latitude", String.valueOf(fromAddress.getLatitude()));
            jsonFrom.putOpt("longitude", String.valueOf(fromAddress.getLongitude()));
            jsonFrom.putOpt("normalized", fromAddress.getAddressLine(0));

            jsonTo.putOpt("type", "trip_to");
            jsonTo.putOpt("latitude", String.valueOf(toAddress.getLatitude()));
            jsonTo.putOpt("longitude", String.valueOf(toAddress.getLongitude()));
            jsonTo.putOpt("normalized", toAddress.getAddressLine(0));

            jsonLocations.put(jsonFrom);
            jsonLocations.put(jsonTo);

            product.putOpt("location", jsonLocations);
        } catch (JSONException ex) {
            Log.e(TAG, "Could not create JSON from locations!", ex);
        }

        if (purchaseObject != null) {
            purchaseObject.setMainProduct(this.mSelectedProduct);
        }

        Intent intent = new Intent();
        // PurchaseActivity is the default target. A registered virtual consumer goes to payment
        // selection first, with the product passed as a separate extra.
        intent.setClass(this, PurchaseActivity.class);

        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            intent.setClass(this, SelectPaymentPrePurchaseActivity.class);
            intent.putExtra("SELECTED_PRODUCTS", mSelectedProduct);
        }

        intent.putExtra("PURCHASEOBJECT", purchaseObject);
        intent.putExtra("MessageText", mMessageText);
        intent.putExtra("SELECTED_ACCOUNT", mSelectedAccount);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 145);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for 145 clears purchaseLaunched. Only RESULT_OK closes the wizard, so a
        // cancel returns to the current step.
        if (requestCode == 145) {
            purchaseLaunched = false;

            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Hides the given activity's spinner; a missing spinner view is ignored.
     */
    static void hideProgress(FolixOrderWizardActivity activity) {
        if (activity.loadingSpinner != null) {
            activity.loadingSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
