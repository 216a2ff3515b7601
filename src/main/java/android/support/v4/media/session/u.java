/*
 * The app's shared static helpers: SDK start and region setup (U, V), request references (O, a),
 * product JSON fields, shop info feedback links, small UI, map and permission helpers.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.Spanned;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import app.PermissionCodes;
import app.ShopFacade;
import app.api.parse.BaseResponseParser;
import app.exceptions.RequestException;
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class u {

    /** Region property files in the assets; the main file is the region used when none is chosen. */
    private static final String REGION_FILES = "region**.properties";
    private static final String MAIN_REGION_FILE = "region.properties";

    /** Application context the SDK was last initialised with. */
    private static Context initializedFor = null;

    private u() {
    }

    // ---------------------------------------------------------------- start and region

    /** Initialises the SDK once per application, loads the region files and configures the shop if it is not yet. */
    public static synchronized void U(Context ctx) {
        Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        ShopFacade facade = ShopFacade.getInstance();
        if (initializedFor != appContext) {
            String appId = String.format("%s/%s (Android/%s)", "ExampleTransit", "3.1.3", PermissionCodes.ANDROID_VERSION);
            facade.initialize(appContext, appId, VariantConfig.getInstance().getArrayList("APP_LANGUAGES"));
            initializedFor = appContext;
        }
        loadRegionFiles(appContext.getAssets(), facade.getSelectedRegion());
        if (facade.getShopSecret().isEmpty()) {
            configureRegion(facade.getSelectedRegion(), false);
        }
    }

    /** Region setup of the app start: configures the shop from the given region code, or the main region file when it is empty or unknown. */
    public static synchronized void V(Activity activity, String region) {
        loadRegionFiles(activity.getAssets(), region);
        configureRegion(region, true);
    }

    /** Loads the region files with the region's own file as the main one (phone prefix), the main region file when the region is empty. */
    private static void loadRegionFiles(AssetManager assets, String region) {
        AssetsPropertyReader reader = AssetsPropertyReader.getInstance();
        if (reader.getRegionList().isEmpty()) {
            reader.load(assets, REGION_FILES, MAIN_REGION_FILE);
        }
        Properties p = region == null || region.isEmpty() ? null : reader.findPropertiesForRegion(region);
        reader.load(assets, REGION_FILES, p != null ? p.getProperty("filename") : MAIN_REGION_FILE);
    }

    /** Configures the shop from the region's properties; store also saves it as the chosen region. */
    private static void configureRegion(String region, boolean store) {
        Properties p = AssetsPropertyReader.getInstance().findPropertiesForRegion(region);
        if (p == null) {
            Log.e("AppStart", "No region properties found for " + region);
            return;
        }
        ShopFacade facade = ShopFacade.getInstance();
        facade.configureShop(p.getProperty("api_url"), p.getProperty("shop_id"), p.getProperty("shop_password"));
        facade.setApiUrl(p.getProperty("api_url"));
        if (store) {
            facade.setCountryCode(p.getProperty("region"));
            facade.setPhone(p.getProperty("filename"));
        }
    }

    // ---------------------------------------------------------------- requests

    /** Request reference text: the tag and what the request is for. */
    public static String O(String tag, String message) {
        return tag + ": " + message;
    }

    /** Extra request parameters holding only the reference built by O. */
    public static HashMap a(String tag, String message) {
        HashMap params = new HashMap();
        params.put("reference", O(tag, message));
        return params;
    }

    /** Parses a reply body into a Response of the request (hash checked by its parser). */
    public static Response r0(ApiRequest request, String data) throws RequestException {
        return request.execute(data);
    }

    /** Language code used in the terms and help page parameters and in localized service info texts. */
    public static String F() {
        return ShopFacade.getInstance().getLanguage();
    }

    // ---------------------------------------------------------------- product JSON

    /** Product id, also the key of its image file ("product:<id>"). */
    public static String I(JSONObject product) {
        return product.optString("id", "");
    }

    /** Base price as sent by the server. */
    public static String b(JSONObject product) {
        return product.optString("amount", "");
    }

    /** Currency code of the price. */
    public static String u(JSONObject product) {
        return product.optString("currency", "");
    }

    /** VAT percent as sent by the server. */
    public static String T(JSONObject product) {
        return product.optString("amount_vat_percent", "");
    }

    /** Price for the given account type, or the base price when the product has none for it. */
    public static String C(JSONObject product, String accountType) {
        JSONObject prices = product.optJSONObject("amount_account");
        String amount = product.optString("amount", "");
        if (prices == null || accountType == null) {
            return amount;
        }
        return prices.optString(accountType, amount);
    }

    /** Prices by account type ("amount_account"). */
    public static HashMap<String, Double> N(JSONObject product) {
        return numberMap(product.optJSONObject("amount_account"));
    }

    /** Surplus amounts by account type ("amount_surplus"). */
    public static HashMap<String, Double> P(JSONObject product) {
        return numberMap(product.optJSONObject("amount_surplus"));
    }

    private static HashMap<String, Double> numberMap(JSONObject json) {
        HashMap<String, Double> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                double value = json.optDouble(key);
                if (!Double.isNaN(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /** Validity in seconds, -1 when not given. */
    public static long S(JSONObject product) {
        return product.optLong("validityseconds", -1);
    }

    /** End of validity in milliseconds: validfrom plus the validity. */
    public static long R(JSONObject product) {
        long validFrom = BaseResponseParser.parseDate(product.optString("validfrom"));
        long seconds = S(product);
        return seconds > 0 ? validFrom + seconds * 1000 : validFrom;
    }

    /** True for a combo product (a series of trips, see "combo"). */
    public static boolean Y(JSONObject product) {
        JSONArray combo = product.optJSONArray("combo");
        return combo != null && combo.length() > 0;
    }

    /** Validity in seconds of a combo product's series, -1 when not given. */
    public static long Q(JSONObject product) {
        JSONArray combo = product.optJSONArray("combo");
        JSONObject details = combo != null ? combo.optJSONObject(0) : null;
        return details != null ? details.optLong("validityseconds", -1) : -1;
    }

    /** Variant products of a product. */
    public static JSONArray z0(JSONObject product) {
        return product == null ? null : product.optJSONArray("variant_products");
    }

    /** Variant options of a product: [{key, values:[{value, ...}]}]. */
    public static JSONArray y0(JSONObject product) {
        return product == null ? null : product.optJSONArray("variant_options");
    }

    /** Name of a shop category. */
    public static String J(JSONObject category) {
        return category.optString("name", "");
    }

    /** Products of the shop that belong to the given category. */
    public static JSONArray m0(String categoryId, JSONArray products) {
        JSONArray result = new JSONArray();
        if (products != null) {
            String id = categoryId != null ? categoryId : "";
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.optJSONObject(i);
                if (product != null && product.optString("category", "").equals(id)) {
                    result.put(product);
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- shop info feedback

    /** True when the shop has at most one feedback entry, so no choice between feedback and a web page is shown. */
    public static boolean k(Transaction shopInfo) {
        return shopInfo == null || shopInfo.getItemsArray().length() < 2;
    }

    /** The external feedback page of the shop: "url" and its "description" in the given language. */
    public static HashMap<String, String> G(Transaction shopInfo, String language) {
        HashMap<String, String> result = new HashMap<>();
        if (shopInfo == null) {
            return result;
        }
        JSONArray items = shopInfo.getItemsArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject row = items.optJSONObject(i);
            if (row != null && row.has("url")) {
                result.put("url", row.optString("url"));
                JSONObject description = row.optJSONObject("description");
                if (description != null) {
                    result.put("description", description.optString(language, ""));
                }
                break;
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- display field values

    /** A list value: a JSON array text, or words separated by commas or blanks. */
    public static ArrayList<String> c0(String value) {
        ArrayList<String> list = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) {
            return list;
        }
        String text = value.trim();
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                return list;
            } catch (JSONException e) {
                Log.e("u", "not a list: " + text);
            }
        }
        for (String part : text.split("[,\\s]+")) {
            if (!part.isEmpty()) {
                list.add(part);
            }
        }
        return list;
    }

    /** The fields of a JSON object text as strings; empty when the text is no object. */
    public static HashMap<String, String> b0(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Log.e("u", "not an object: " + json);
        }
        return map;
    }

    /** Colour of the app's colour resource with this name, 0 when there is none. */
    public static int t(Context context, String colorName) {
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }

    /** HTML text for a TextView. */
    public static Spanned A(String text, int flags) {
        return HtmlCompat.fromHtml(text != null ? text : "", flags);
    }

    // ---------------------------------------------------------------- UI, web views, maps

    /** Sets the status bar colour of the activity from a colour resource. */
    public static void u0(Activity activity, int colorRes) {
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** Whether the WebView supports the feature. */
    public static boolean a0(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }

    /** True when the app runs in dark mode. */
    public static boolean Z() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /** Map marker icon in the hue of a colour resource. */
    public static BitmapDescriptor H(Context context, int colorRes) {
        float[] hsv = new float[3];
        Color.colorToHSV(ContextCompat.getColor(context, colorRes), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /** Address at the position, null when none is found. */
    public static Address s0(Context context, double latitude, double longitude) {
        if (context == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            Log.e("u", "reverse geocoding failed", e);
            return null;
        }
    }

    /** Asks the user for the permissions. */
    public static void n0(Activity activity, List<String> permissions) {
        if (permissions.isEmpty()) {
            return;
        }
        Integer code = (Integer) PermissionCodes.REQUEST_CODES.get(permissions.get(0));
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), code != null ? code : 0);
    }

    /** Checks a cell of the 3x3 pattern grid. */
    public static void p(int row, int column) {
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            throw new IllegalArgumentException("row and column must be in 0..2");
        }
    }
}
