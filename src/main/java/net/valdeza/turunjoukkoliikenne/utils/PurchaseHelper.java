/*
 * Gathers static helpers. They turn service error codes into dialogs, toasts, logouts or an app
 * restart, and map API error codes to user text. They read GeoJSON-style locations and polygons
 * into Address objects, map bounds and a gray map mask. They build the JSON field lists for a
 * product's detail view, and open URLs, maps and local images. Error handling enters through
 * handleErrorSafely, which checks the activity before delegating to handleServiceError.
 * buildDetailFields drives the field builders, and drawPolygon first asks parseBounds for the
 * outer mask rectangle.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.ShopFacade;
import app.error.ApiResponse;
import app.model.Response;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import net.valdeza.turunjoukkoliikenne.AppEventBroadcaster;
import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; the synchronized methods all lock on the class object, so logout,
 * handleErrorSafely and the two logout helpers never run at the same time.
 */
public class PurchaseHelper {
    /**
     * Returns true when the caller needs to do nothing more. A null response gives false, and an
     * already handled or successful one gives true. Each known error code below triggers its UI or
     * session step and gives true. Any other code gives false, so the caller can show its own
     * message.
     */
    private static boolean handleServiceError(androidx.fragment.app.FragmentManager fragmentManager, Activity activity, Response response) {
        if (response != null) {
            if (response.isHandled() || response.isSuccess()) {
                return true;
            }
            int code = response.getErrorCode();
            Log.d("ErrorHelper", "Try handle error code " + code);
            // Code 10 shows a logout message; what happens when it is dismissed is left to
            // DismissListener, which gets the activity.
            if (code == 10) {
                MessageDialogFragment dialog = MessageDialogFragment.showMessage(fragmentManager, 0, R.string.dlg_pin_logout_message);
                DialogInterface.OnDismissListener listener = new DismissListener(activity);
                dialog.setOnDismissListener(listener);
                return true;
            }
            if (code == 18) {
                MessageDialogFragment.showMessage(fragmentManager, R.string.dlg_need_verify_email_title, R.string.dlg_need_verify_email_message);
                return true;
            }
            // Code 27 carries its text from the server; a null or empty message shows nothing but
            // is still reported as handled.
            if (code == 27) {
                if (response.getMessage() == null || "".equals(response.getMessage())) {
                    return true;
                }
                MessageDialogFragment.showTitleAndMessage(fragmentManager, null, response.getMessage());
                return true;
            }
            // Code 30 and codes 7, 5 and 8193 share one rule. During a login or reLogin action
            // nothing is done. Otherwise the consumer id picks the logout listener: an id
            // containing "@virtual.example" takes the virtual path, and any other id takes the
            // real path.
            if (code == 30) {
                Log.e("ErrorHelper", "wrong otp");
                if (response.getAction().equals("login") || response.getAction().equals("reLogin")) {
                    return true;
                }
                if (!ShopFacade.getInstance().getConsumerId().contains("@virtual.example")) {
                    logoutRealUser(activity);
                    return true;
                }
                logoutVirtualUser(activity);
                return true;
            }
            // Code 1001 is handled by doing nothing.
            if (code == 1001) {
                return true;
            }
            // Code 8345 rebuilds app state through AppEventBroadcaster and AppInitializer, then
            // relaunches AppStartActivity.
            if (code == 8345) {
                AppInitializer initializer = new AppInitializer();
                Application application = activity.getApplication();
                Context baseContext = activity.getBaseContext();
                AppEventBroadcaster.getInstance().onAppCreate(application, baseContext);
                initializer.initialize(baseContext);
                initializer.initialize(activity.getBaseContext());
                // The intent is started from the application context, which is not an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP keeps an instance already on
                // top from being duplicated.
                Intent intent = new Intent(activity, AppStartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
                return true;
            }
            // Code 4 shows the security error dialog and hands its dismissal to
            // ActivityDismissListener.
            if (code == 4) {
                MessageDialogFragment dialog = MessageDialogFragment.showMessage(fragmentManager, 0, R.string.dlg_message_security_error_message);
                DialogInterface.OnDismissListener listener = new ActivityDismissListener(activity);
                dialog.setOnDismissListener(listener);
                return true;
            }
            if (code == 7 || code == 5 || code == 8193) {
                if (response.getAction().equals("login") || response.getAction().equals("reLogin")) {
                    return true;
                }
                if (ShopFacade.getInstance().getConsumerId().contains("@virtual.example")) {
                    logoutVirtualUser(activity);
                    return true;
                }
                logoutRealUser(activity);
                return true;
            }
            // Connection failures show a toast; a failure of the toast itself is only logged, so
            // the code still counts as handled.
            if (code == 1 || code == 8194) {
                String message = activity.getString(R.string.dlg_bad_connection_message);
                try {
                    ToastMessage.getInstance().showToast(activity, message, -1, -1);
                } catch (Exception e) {
                    Log.e("ErrorHelper", "Toast exception, ", e);
                }
                return true;
            }
            response.getMessage();
            return false;
        }
        return false;
    }

    /**
     * The logout itself is left to the OtpRottenAction registered as a ShopFacade listener; this
     * method does nothing more.
     */
    private static synchronized void logoutVirtualUser(Activity activity) {
        ShopFacade.getInstance().addListener(new OtpRottenAction(activity));
    }

    /**
     * The logout itself is left to the OtpRottenSyncAction registered as a ShopFacade listener;
     * this method does nothing more.
     */
    private static synchronized void logoutRealUser(Activity activity) {
        ShopFacade.getInstance().addListener(new OtpRottenSyncAction(activity));
    }

    /**
     * Maps an API error code to user-facing text, falling back to an empty string. For example,
     * code 5 gives the lost-OTP message and code 27 with message "Card blocked" returns that text.
     * Code 27 with a null or empty message, or any unlisted code, returns "".
     */
    public static String getErrorMessage(ApiResponse response, Context context) {
        int code = response.getCode();
        String message = "";
        if (code != 1) {
            if (code != 5) {
                if (code == 18) {
                    message = context.getString(R.string.dlg_need_verify_email_message);
                } else if (code == 27 && response.getMessage() != null && !"".equals(response.getMessage())) {
                    message = response.getMessage();
                }
            } else {
                message = context.getString(R.string.dlg_otp_lost_message);
            }
        } else {
            // Code 1 returns the bad-connection title string, not a message.
            message = context.getString(R.string.dlg_bad_connection_title);
        }
        return message;
    }

    /**
     * For code 31 the error detail is scanned for field keys in the order below, and the first
     * match picks the validation message. For example, a detail naming both "consumer_str_email"
     * and "consumer_str_city" yields the email message. A code 31 detail with no known key is
     * returned unchanged, and every other code returns the response's message.
     */
    public static String getFieldErrorMessage(ApiResponse apiResponse, Context context) {
        String message = "";
        if (apiResponse.getCode() == 31) {
            message = apiResponse.getErrorDetail();
            if (message.contains("consumer_str_telephone")) {
                message = context.getString(R.string.text_validator_invalid_phone);
            } else if (message.contains("consumer_str_email")) {
                message = context.getString(R.string.text_validator_invalid_email);
            } else if (message.contains("consumer_str_firstname")) {
                message = context.getString(R.string.text_validator_invalid_first_name);
            } else if (message.contains("consumer_str_lastname")) {
                message = context.getString(R.string.text_validator_invalid_last_name);
            } else if (message.contains("consumer_str_postcode")) {
                message = context.getString(R.string.text_validator_invalid_postcode);
            } else if (message.contains("consumer_str_address1")) {
                message = context.getString(R.string.text_validator_invalid_address);
            } else if (message.contains("consumer_str_city")) {
                message = context.getString(R.string.text_validator_invalid_city);
            } else if (message.contains("consumer_str_ssn")) {
                message = context.getString(R.string.text_validator_invalid_ssn);
            } else if (message.contains("consumer_str_coupon")) {
                message = context.getString(R.string.invalid_coupon_code);
            }
        } else {
            message = apiResponse.getMessage();
        }
        return message;
    }

    /**
     * Does nothing for a null, finishing, destroyed or transitioning activity. Otherwise it
     * registers a StartStageAction with ShopFacade, and any exception from that is logged instead
     * of thrown.
     */
    public static synchronized void logout(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        try {
            ShopFacade.getInstance().registerCallback(new StartStageAction(activity));
        } catch (Exception e) {
            Log.e("ErrorHelper", "Exception in logout", e);
        }
    }

    /**
     * Reports whether the activity should no longer be used for UI work.
     * isActivityTransitionRunning exists only from API 26, so older devices check just destroyed
     * and finishing.
     */
    private static boolean isActivityInvalid(Activity activity) {
        if (activity == null) {
            return true;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26 && activity.isActivityTransitionRunning()) {
            return true;
        }
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Public entry point for error handling. An unusable activity is reported as handled (true),
     * so callers stop without touching it. An exception inside handleServiceError is logged and
     * reported as not handled (false).
     */
    public static synchronized boolean handleErrorSafely(androidx.fragment.app.FragmentManager fragmentManager, Activity activity, Response response) {
        if (isActivityInvalid(activity)) {
            return true;
        }
        boolean handled = false;
        try {
            handled = handleServiceError(fragmentManager, activity, response);
        } catch (Exception e) {
            Log.e("ErrorHelper", "Exception when processing error", e);
        }
        return handled;
    }

    /**
     * Builds an English-locale Address whose first address line is the given text. A null feature
     * name or premises becomes an empty string, while a null address line is passed through as is.
     */
    public static Address createAddress(String address, String featureName, String premises, double latitude, double longitude) {
        if (featureName == null) {
            featureName = "";
        }
        if (premises == null) {
            premises = "";
        }
        Address addr = new Address(Locale.ENGLISH);
        addr.setAddressLine(0, address);
        addr.setFeatureName(featureName);
        addr.setPremises(premises);
        addr.setLatitude(latitude);
        addr.setLongitude(longitude);
        return addr;
    }

    /**
     * Reads the "geometries" array into Address objects; a missing array gives an empty list. Only
     * Point entries with exactly two coordinates that pass the type filter are kept, in input
     * order.
     */
    public static ArrayList parseLocations(JSONObject data, String typeFilter) {
        ArrayList result = new ArrayList();
        JSONArray geometries = data.optJSONArray("geometries");
        if (geometries == null) {
            return result;
        }

        for (int poiIdx = 0; poiIdx < geometries.length(); poiIdx++) {
            JSONObject poi = geometries.optJSONObject(poiIdx);
            String type = poi.optString("type");
            String name = poi.optString("name");
            String description = poi.optString("description");
            JSONArray coords = poi.optJSONArray("coordinates");
            JSONArray types = poi.optJSONArray("location_type");
            // An empty filter accepts every entry; otherwise the entry needs the exact filter
            // string among its "location_type" values. For example, filter "stop" with
            // location_type ["kiosk","stop"] enables the entry, while ["stops"] does not.
            boolean enabled = typeFilter.isEmpty();

            if (types != null && types.length() > 0) {
                for (int z = 0; z < types.length(); z++) {
                    String sType = types.optString(z);
                    if (sType.equals(typeFilter)) {
                        enabled = true;
                        break;
                    }
                }
            }

            // Coordinates follow GeoJSON order, longitude first, so [22.27, 60.45] yields latitude
            // 60.45 and longitude 22.27. The name fills both the address line and the feature
            // name, and the description goes into premises.
            if (type.equals("Point") && enabled && coords != null && coords.length() == 2) {
                double longitude = coords.optDouble(0);
                double latitude = coords.optDouble(1);
                Address addr = PurchaseHelper.createAddress(name, name,
                        description, latitude, longitude);
                result.add(addr);
            }
        }
        return result;
    }

    /**
     * Opens the link's "value" as a VIEW intent only when an installed app resolves it, so no
     * ActivityNotFoundException is raised and an unresolvable link is ignored without notice.
     */
    public static void openUrl(Activity activity, JSONObject linkAction) {
        String urlValue = linkAction.optString("value");
        if (urlValue != null) {
            Uri uri = Uri.parse(urlValue);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Tries Google Maps turn-by-turn navigation first. If that app cannot take the intent, it
     * falls back to a generic geo: URI for any map app and logs when none exists. Latitude and
     * longitude go into the URIs as the strings given.
     */
    public static void openMaps(Activity activity, JSONObject linkAction) {
        String message = "openMapsApp " + linkAction;

        String lat = linkAction.optString("latitude");
        String lon = linkAction.optString("longitude");

        if (lat != null && lon != null) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lon);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mapIntent);
            } else {
                Uri intentUri = Uri.parse("geo:" + lat + "," + lon);
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);

                try {
                    activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e("PurchaseHelper", "No app for " + intentUri, e);
                }
            }
        }
    }

    /**
     * Builds an info-style text field with a local-file icon on the left. For example, ("2 days",
     * "validity") gives {"type":"text","value":"2
     * days","style":"info","icon-left":{"content-type":"localfile","value":"validity"}}. On a
     * JSONException the partly filled object is still returned.
     */
    public static JSONObject createInfoField(String text, String srcName) {
        JSONObject descField = null;
        JSONObject leftIcon;
        try {
            descField = new JSONObject();
            descField.put("type", "text");
            descField.put("value", text);
            descField.put("style", "info");
            leftIcon = new JSONObject();
            leftIcon.put("content-type", "localfile");
            leftIcon.put("value", srcName);
            descField.put("icon-left", leftIcon);
        } catch (JSONException e) {
            Log.e(TAG, "Exception when creating description field!", e);
        }

        return descField;
    }

    /**
     * Builds a product's info section: an optional description field followed by one iconset
     * field. The iconset is always added, even when it ends up with no icons.
     */
    public static JSONArray buildInfoFields(Context context, JSONObject productData) {
        JSONArray infoFields = new JSONArray();
        String text = productData.optString("description");
        JSONObject descField = null;
        if (text != null && !text.isEmpty()) {
            descField = PurchaseHelper.createInfoField(text, "about");
        }
        if (descField != null) {
            infoFields.put(descField);
        }
        try {
            JSONObject fieldSet = new JSONObject();
            fieldSet.put("type", "iconset");
            JSONArray icons = new JSONArray();
            // The icons array is attached before it is filled; the later puts still show up
            // because the field keeps a reference to this same array.
            fieldSet.put("values", icons);
            infoFields.put(fieldSet);
            long secondsLeftToExpire = android.support.v4.media.session.u.S(productData);
            // Each icon below is added only for a positive value; zero or negative values leave it
            // out.
            if (secondsLeftToExpire > 0) {
                icons.put(createInfoField(FormatUtils.formatTimeLeft(context, secondsLeftToExpire), "validity"));
            }
            if (android.support.v4.media.session.u.Y(productData)) {
                long expiresInDays = android.support.v4.media.session.u.Q(productData);
                if (expiresInDays > 0) {
                    icons.put(createInfoField(FormatUtils.formatTimeLeft(context, expiresInDays), "ic_date_range"));
                }
                // Only the first combo entry is read; a missing entry or missing "max_starts"
                // leaves -1, which hides the icon. For example, "combo":[{"max_starts":3}] adds an
                // icon with text "3".
                JSONArray comboData = productData.optJSONArray("combo");
                long remainingUses = -1;
                if (comboData != null && comboData.length() > 0) {
                    JSONObject comboDetails = comboData.optJSONObject(0);
                    if (comboDetails != null) {
                        remainingUses = comboDetails.optLong("max_starts", -1);
                    }
                }
                if (remainingUses > 0) {
                    icons.put(createInfoField(Long.toString(remainingUses), "ic_replay"));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception when creating description field!", e);
        }
        return infoFields;
    }

    /**
     * Rewrites a list of layout fields. "shopdetails" expands into image, heading, price and
     * buy-or-reason fields, followed by the info fields. "infodetails" is replaced by the info
     * fields alone. Any other field is copied unchanged, and the output keeps the input order.
     */
    public static JSONArray buildDetailFields(Context context, JSONArray metaFields, JSONObject productData) {
        JSONArray newFields = new JSONArray();
        for (int fieldIdx = 0; fieldIdx < metaFields.length(); fieldIdx++) {
            JSONArray infoFields;
            JSONObject fieldData = metaFields.optJSONObject(fieldIdx);
            String fieldType = fieldData.optString("type", "");
            if (fieldType.equals("shopdetails")) {
                JSONObject imageField = null;
                try {
                    // An "image" object in the metadata is reused and gets "type":"image" written
                    // into it, so the caller's metadata object is changed too.
                    imageField = fieldData.optJSONObject("image");
                    if (imageField != null) {
                        imageField.put("type", "image");
                    } else {
                        String imgUrl = android.support.v4.media.session.u.I(productData);
                        // Without an image value a bundled default image is used; otherwise the
                        // value is prefixed with "product:" and requested as x-consumergetfile in
                        // the security style.
                        if (imgUrl == null || imgUrl.isEmpty()) {
                            imageField = new JSONObject();
                            imageField.put("type", "image");
                            imageField.put("content-type", "localfile");
                            imageField.put("value", "purchase-default-image");
                        } else {
                            imageField = new JSONObject();
                            imageField.put("type", "image");
                            imageField.put("content-type", "x-consumergetfile");
                            imageField.put("value", "product:" + imgUrl);
                            imageField.put("style", "security");
                        }
                    }

                } catch (JSONException e2) {
                    Log.e(TAG, "Exception when creating image field!", e2);
                }

                JSONObject headingField = null;
                try {
                    headingField = new JSONObject();
                    String headerName = productData.optString("name", "");
                    headingField.put("type", "text");
                    headingField.put("value", headerName);
                    headingField.put("style", "heading1");

                    JSONObject busIcon = new JSONObject();
                    busIcon.put("content-type", "localfile");
                    busIcon.put("value", "ic_directions_bus");

                    headingField.put("icon-left", busIcon);
                } catch (JSONException e2) {
                    Log.e(TAG, "Exception when creating heading field!", e2);
                }

                JSONObject priceField = null;
                try {
                    // The price field carries only its type; no amount is put into it.
                    priceField = new JSONObject();
                    priceField.put("type", "price");
                } catch (JSONException e2) {
                    Log.e(TAG, "Exception when creating heading field!", e2);
                }

                String strAmount = productData.optString("amount", "");
                JSONArray buyables = new JSONArray();
                JSONObject linkField;
                try {
                    boolean buyable = productData.optBoolean("buyable", false);
                    String buyableReason = productData.optString("buyable_reason", "");
                    linkField = new JSONObject();
                    linkField.put("type", "text");
                    // A buyable product gets a single buy button. Otherwise a heading2 message
                    // from getRequireMessage is shown, then at most one button. Reasons starting
                    // "require_travelcard_" get an add-travel-card button, and "require_address"
                    // gets a user-settings button. Other reasons show the message alone.
                    if (buyable) {
                        String text = context.getString(R.string.buy_button_title);
                        linkField.put("style", "button");
                        linkField.put("value", text);

                        JSONObject linkSubField = new JSONObject();
                        linkSubField.put("type", "buy");
                        linkField.put("link", linkSubField);

                        buyables.put(linkField);
                    } else {
                        JSONObject wField = new JSONObject();

                        String title = PurchaseHelper.getRequireMessage(buyableReason, context);
                        wField.put("type", "text");
                        wField.put("style", "heading2");
                        wField.put("value", title);

                        linkField.put("style", "heading2");
                        linkField.put("link", new JSONObject());

                        buyables.put(wField);

                        if (buyableReason.startsWith("require_travelcard_")) {
                            JSONObject linkSubField = new JSONObject();
                            linkField.put("style", "button");
                            linkSubField.put("type", "travelcard");
                            linkField.put("link", linkSubField);
                            linkField.put("value", context.getString(R.string.add_travel_card_title));

                            buyables.put(linkField);
                        }

                        if (buyableReason.equals("require_address")) {
                            JSONObject linkSubField = new JSONObject();
                            linkField.put("style", "button");
                            linkSubField.put("type", "usersettings");
                            linkField.put("link", linkSubField);
                            linkField.put("value", context.getString(R.string.user_settings));

                            buyables.put(linkField);
                        }
                    }
                } catch (JSONException e2) {
                    Log.e(TAG, "Exception when creating heading field!", e2);
                }
                // The shopdetails fields go out in a fixed order: image, heading, price, the buy
                // or reason fields, and then the info fields appended below.
                infoFields = buildInfoFields(context, productData);
                newFields.put(imageField);
                newFields.put(headingField);
                newFields.put(priceField);
                appendArray(newFields, buyables);
            } else if (fieldType.equals("infodetails")) {
                infoFields = buildInfoFields(context, productData);
            } else {
                newFields.put(fieldData);
                // continue skips the info append below, because infoFields is not set on this
                // path.
                continue;
            }
            appendArray(newFields, infoFields);
        }
        return newFields;
    }

    /**
     * Copies each element into fields by reference, keeping order; a JSONException stops the copy
     * and keeps the elements already added.
     */
    private static void appendArray(JSONArray fields, JSONArray infoFields) {
        try {
            for (int i = 0; i < infoFields.length(); i++) {
                Object fl = infoFields.get(i);
                fields.put(fl);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception  appeding arrays!", e);
        }
    }

    /**
     * Turns a buyable_reason into a localized message. Any reason not matched below keeps the
     * generic not-available text, including require_virtual_user, emailverify_expired,
     * address_recheck and unknown values. For example, "require_travelcard_student" gives the
     * travel-card message.
     */
    public static java.lang.String getRequireMessage(java.lang.String buyableReason, Context context) {
        int messageId = R.string.product_not_available_for_purchase;
        if (buyableReason.equals("require_real_user")) {
            messageId = R.string.require_real_user;
        } else if (buyableReason.equals("require_virtual_user")) {
            buyableReason.equals("require_virtual_user");
        } else if (buyableReason.startsWith("require_travelcard_")) {
            messageId = R.string.product_requires_travelcard;
        } else if (buyableReason.equals("emailverify_pending")) {
            messageId = R.string.common_emailverify_pending;
        } else {
            if (buyableReason.equals("emailverify_expired")) {
                buyableReason.equals("emailverify_expired");
            }
            if (buyableReason.equals("require_address")) {
                messageId = R.string.require_address;
            } else {
                buyableReason.equals("address_recheck");
                if (buyableReason.equals("require_app_update")) {
                    messageId = R.string.require_app_update;
                } else if (buyableReason.equals("not_buyable_now")) {
                    messageId = R.string.not_buyable_now;
                } else if (buyableReason.equals("too_many_active")) {
                    messageId = R.string.too_many_active;
                } else if (buyableReason.equals("out_of_stock")) {
                    messageId = R.string.out_of_stock;
                }
            }
        }
        return context.getString(messageId);
    }

    /**
     * Computes the bounding box of a Polygon or MultiPolygon from the first (outer) ring of each
     * polygon. Latitudes and longitudes are sorted separately, so the smallest pair is the
     * south-west corner and the largest the north-east. For example, points (lon 22, lat 60), (23,
     * 61) and (22.5, 60.5) give SW (60, 22) and NE (61, 23). Fewer than two points, other types or
     * any exception give null.
     */
    public static LatLngBounds parseBounds(JSONObject polygon) {
        LatLngBounds bounds = null;
        try {
            ArrayList<Double> latitudes = new ArrayList<>();
            ArrayList<Double> longitudes = new ArrayList<>();

            String type = polygon.optString("type", "");
            if (type.equals("Polygon")) {
                JSONArray coords = polygon.optJSONArray("coordinates");
                extractCoordinates(coords, latitudes, longitudes);
            } else if (type.equals("MultiPolygon")) {
                JSONArray coords = polygon.optJSONArray("coordinates");
                for (int i = 0; i < coords.length(); i++) {
                    JSONArray coordSet = coords.optJSONArray(i);
                    extractCoordinates(coordSet, latitudes, longitudes);
                }
            }
            if (latitudes.size() > 1 && longitudes.size() > 1) {
                Collections.sort(latitudes);
                Collections.sort(longitudes);
                LatLng sw = new LatLng(latitudes.get(0), longitudes.get(0));
                LatLng ne = new LatLng(latitudes.get(latitudes.size() - 1),
                        longitudes.get(longitudes.size() - 1));
                bounds = new LatLngBounds(sw, ne);
            }
        } catch (Exception ex) {
            Log.e("MapHelper", "Error parsing map polygyon!", ex);
        }
        return bounds;
    }

    /**
     * Appends the longitude and latitude of every two-element point in the first ring. Points of
     * another length are skipped, and a value that is not a number becomes 0.
     */
    private static void extractCoordinates(JSONArray coords,
                                           ArrayList<Double> latitudes, ArrayList<Double> longitudes) {
        if (coords != null && coords.length() > 0) {
            JSONArray points = coords.optJSONArray(0);
            if (points != null) {
                for (int i = 0; i < points.length(); i++) {
                    JSONArray point = points.optJSONArray(i);
                    if (point != null && point.length() == 2) {
                        double lon = point.optDouble(0, 0);
                        double lat = point.optDouble(1, 0);
                        longitudes.add(lon);
                        latitudes.add(lat);
                    }
                }
            }
        }
    }

    /**
     * Grays out the map outside the area. The mask is a rectangle reaching 10 degrees beyond the
     * bounds on every side. Each polygon's outer ring is cut out of it as a hole, so the area
     * itself stays clear. Any exception is logged and not thrown.
     */
    public static void drawPolygon(JSONObject polygon, com.google.android.gms.maps.GoogleMap map, Context context) {
        try {
            LatLngBounds bounds = parseBounds(polygon);
            PolygonOptions maskPolygon = new PolygonOptions();

// Define mask's points here as LatLng.
            if (bounds != null) {
                maskPolygon.add(
                        new LatLng(bounds.northeast.latitude + 10, bounds.northeast.longitude + 10),
                        new LatLng(bounds.northeast.latitude + 10, bounds.southwest.longitude - 10),
                        new LatLng(bounds.southwest.latitude - 10, bounds.southwest.longitude - 10),
                        new LatLng(bounds.southwest.latitude - 10, bounds.northeast.longitude + 10)
                );

                maskPolygon.fillColor(
                        ContextCompat.getColor(context, R.color.transparent_gray));
                maskPolygon.strokeColor(
                        ContextCompat.getColor(context, R.color.transparent_gray));
            }

            // Only the first ring of each polygon becomes a hole; any inner rings in the data are
            // not read.
            String type = polygon.optString("type", "");
            if (type.equals("Polygon")) {
                JSONArray coords = polygon.optJSONArray("coordinates");
                if (coords != null && coords.length() > 0) {
                    JSONArray points = coords.optJSONArray(0);
                    if (points != null) {
                        ArrayList<LatLng> coordinates = new ArrayList<>();
                        for (int i = 0; i < points.length(); i++) {
                            JSONArray point = points.optJSONArray(i);
                            if (point != null && point.length() == 2) {
                                // Points are [longitude, latitude], so index 1 holds the latitude.
                                double lat = point.optDouble(1, 0);
                                double lon = point.optDouble(0, 0);
                                coordinates.add(new LatLng(lat, lon));
                            }
                        }
                        maskPolygon.addHole(coordinates);
                    }
                }
            } else if (type.equals("MultiPolygon")) {
                JSONArray coords = polygon.optJSONArray("coordinates");

                for (int i = 0; i < coords.length(); i++) {
                    JSONArray coordSets = coords.optJSONArray(i);
                    if (coordSets != null && coordSets.length() > 0) {
                        JSONArray points = coordSets.optJSONArray(0);
                        ArrayList<LatLng> coordinates = new ArrayList<>();
                        if (points != null) {
                            for (int z = 0; z < points.length(); z++) {
                                JSONArray point = points.optJSONArray(z);
                                if (point != null && point.length() == 2) {
                                    double lat = point.optDouble(1, 0);
                                    double lon = point.optDouble(0, 0);
                                    coordinates.add(new LatLng(lat, lon));
                                }
                            }
                        }
                        maskPolygon.addHole(coordinates);
                    }
                }
            }
            map.addPolygon(maskPolygon);
        } catch (Exception ex) {
            Log.e("MapHelper", "Error when parsing map polygon!", ex);
        }
    }

    /**
     * Picasso lets its singleton be set only once and throws IllegalStateException afterwards, so
     * catching it makes repeated calls harmless.
     */
    public static void initPicasso(Context context) {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException e) {
            // the singleton instance has already been set
        }
    }

    /**
     * Loads a drawable, looked up by resource name, into the view without styling.
     */
    public static Target loadLocalImage(Context context, ImageView view, String drawableName, int fallbackResId) {
        return createLocalImageTarget(context, view, drawableName, fallbackResId, false);
    }

    /**
     * Looks up the drawable by name and, if found, loads it with Picasso into an
     * ImageViewCallback, passing fallbackResId as the error drawable. A name that is not found
     * (identifier 0) returns the target without starting a load. A null view, or u.Z() returning
     * true, gives null.
     */
    static Target createLocalImageTarget(Context context, ImageView view, String drawableName, int fallbackResId, boolean styled) {
        if (android.support.v4.media.session.u.Z()) {
            return null;
        }
        if (view != null) {
            ImageViewCallback target = new ImageViewCallback(view, styled, context, drawableName);
            int identifier = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (identifier > 0) {
                // keep a strong reference to the target on the view
                view.setTag(target);
                RequestCreator creator = Picasso.get().load(identifier);
                creator.error(fallbackResId);
                creator.fetch();
                creator.into(target);
            }
            return target;
        }
        return null;
    }
}
