/*
 * Runs a single-shot barcode scan, pulls a card identifier out of the scanned URL's query string
 * and asks ShopFacade to stamp the product passed in the launching intent. Camera permission is
 * checked in onCreate and again in onResume. If it is missing, PermissionsCameraActivity is
 * started with request code 145, and a cancelled result from it closes this screen. A decoded
 * result goes through barcodeCallback into handleScanResult, and the stamp reply comes back
 * through accountCallback. Error paths show a validation dialog that finishes the activity four
 * seconds later. Brightness is raised in onStart and restored in onPause and onStop.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.PermissionCodes;
import app.ShopFacade;
import app.callbacks.JobFilter;
import app.callbacks.JobListener;
import app.model.Product;
import app.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.PermissionLabels;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.dialogs.ValidationInvalidDialog;
import net.valdeza.turunjoukkoliikenne.utils.barcode.iQBarcodeView;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class CaptureActivity extends AppCompatActivity implements JobListener {

    public iQBarcodeView barcodeView;

    private androidx.fragment.app.DialogFragment loadingDialog;
    /**
     * Set by the first scan result and never cleared in this class, so any later decode delivered
     * to the same instance is ignored.
     */
    private boolean handled = false;
    /**
     * True while a delayed task from finishAfterDelay or resumeScanAfterDelay is scheduled.
     * onBackPressed does nothing while it is set, and the two finish helpers clear it.
     */
    private boolean resultPending = false;
    /**
     * Taken from the "product" extra. Its seller code goes into the stamp request, and if it is
     * null every scan counts as an error.
     */
    Product product;
    /**
     * Stops onResume from launching the permission screen again after onCreate has already
     * launched it.
     */
    boolean permissionRequested = false;
    /**
     * Set by onPause and onStop. After a camera grant it decides between resuming the view and
     * arming a new single decode.
     */
    boolean wasPaused;
    String stampAction = "stamp"; // default to stamp

    private com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = new BarcodeResultListener(this);

    /**
     * Static helper that takes the activity explicitly. It reports RESULT_CANCELED with an empty
     * intent and clears resultPending before finishing.
     */
    static void finishWithCanceled(CaptureActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED, new Intent());
        activity.resultPending = false;
        activity.finish();
    }

    /**
     * Same as finishWithCanceled, but it reports RESULT_OK.
     */
    static void finishWithSuccess(CaptureActivity activity) {
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.resultPending = false;
        activity.finish();
    }

    // Reads the payiq parameter of a scanned URL and sends it for stamping
    static void handleScanResult(CaptureActivity activity, String text) {
        // Guard so that only the first result per instance is processed.
        if (activity.handled) return;

        activity.handled = true;

        // Starts as true, so any text that never reaches the request branch ends in the
        // invalid-ticket dialog.
        boolean error = true;

        if (text.contains("payiq=")) {
            HashMap<String, String> parameterMap = new HashMap<String, String>();
            String[] uriParts = text.split("\\?");
            if (uriParts.length > 1) {
                String[] queryParams = uriParts[1].split("&");
                error = true;
                for (String queryParam : queryParams) {

                    // Uses substring matching, and the loop does not stop at the first hit. Each
                    // matching parameter is processed, and error ends up reflecting the last one.
                    if (queryParam.contains("payiq=")) {
                        // Only the text between the first and second '=' is kept. A value that
                        // itself contains '=' is cut off at that point.
                        String[] params = queryParam.split("=");
                        if (params.length > 1) {

                            String decodedURI = null;

                            try {

                                // Decodes percent escapes, and '+' becomes a space. For example,
                                // "ab%2Bc" becomes "ab+c". UTF-8 is a charset every Java platform
                                // must support, so decodedURI stays non-null for well-formed
                                // input.
                                decodedURI = URLDecoder.decode(params[1], "UTF-8");

                            }catch(UnsupportedEncodingException e){

                            }

                            if (decodedURI != null) {

                                // The card id is the decoded value with "self_" in front, e.g.
                                // "self_ab+c".
                                String cardId = "self_" + decodedURI;
                                if (activity.product != null) {
                                    // Reuses an existing progress dialog, so several matches show
                                    // only one.
                                    if (activity.loadingDialog == null) {
                                        activity.loadingDialog = ProgressDialog.show(activity.getSupportFragmentManager());
                                    }
                                    error = false;
                                    // Sends the seller code, card id and stampAction. The reply is
                                    // delivered to accountCallback, which is bound to this
                                    // activity.
                                    ShopFacade.getInstance().requestStamp(activity.accountCallback, activity.product.getSeller().getCode(), cardId, activity.stampAction, null, null);
                                } else {
                                    error = true;
                                }
                            }
                        }
                    }
                }

            }

        }

        if (error) {
            activity.showValidationDialog(activity.getString(R.string.dialog_validation_denied_invalid_ticket_message));
        }
    }

    /**
     * Nulls the field even when no dialog was showing, so the next show creates a fresh dialog.
     */
    static void dismissLoading(CaptureActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }

        activity.loadingDialog = null;
    }

    /**
     * Puts the message under the "message" argument key, shows the dialog with the tag
     * "validationComplete", then schedules a delayed finish. Every call to this method therefore
     * ends the activity about four seconds later.
     */
    final void showValidationDialog(String message) {
        ValidationInvalidDialog dialog = new ValidationInvalidDialog();
        Bundle args = dialog.getArguments();
        if(args == null){
            args = new Bundle();
        }
        args.putString("message", message);

        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "validationComplete");

        finishAfterDelay();
    }

    private JobFilter accountCallback = new TicketValidationListener(this);

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        barcodeView = (iQBarcodeView) findViewById(R.id.barcode_scanner);
        // Assumes the launching intent carries extras. getExtras() returning null would throw
        // here.
        product = (Product) getIntent().getExtras().getSerializable("product");
        // If no "STAMP_ACTION" extra is present, the field keeps the value "stamp".
        stampAction = getIntent().getExtras().getString("STAMP_ACTION", "stamp");

        boolean hasPermissionCamera = checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermissionCamera) {
            permissionRequested = true;
            Intent intent = new Intent(this, PermissionsCameraActivity.class);
            // The request code 145 is matched in onActivityResult, where a cancelled result
            // finishes this activity.
            startActivityForResult(intent, 145);
        }

        wasPaused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //get camera permission
        boolean hasPermissionCamera = checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if(!hasPermissionCamera){
            // Launches the permission screen only if onCreate or an earlier resume has not already
            // done so.
            if(!permissionRequested){
                permissionRequested = true;
                Intent intent = new Intent(this , PermissionsCameraActivity.class);
                startActivityForResult(intent, 145);
            }
        }else{
            // The callback is armed before the view resumes, so the first frame that decodes is
            // delivered to handleScanResult.
            barcodeView.decodeSingle(barcodeCallback);
            barcodeView.resume();
        }

    }

    @Override
    public boolean onItem(Response response) {
        // Only error code 1 is handled here: it shows the no-network message and returns true. Any
        // other code returns false and is left to the caller.
        if (response.getErrorCode() != 1) {
            return false;
        } else {
            Resources res = this.getResources();
            String message = res.getString(R.string.startup_no_network_no_user_msg);
            showValidationDialog(message);
            return true;
        }
    }

    @Override
    public void onDone() {
    }

    /**
     * Marks a result as pending and posts CaptureStartTask on the main looper after 4000 ms.
     */
    public void finishAfterDelay() {
        resultPending = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new CaptureStartTask(this), 4000);
    }
    /**
     * Also sets resultPending, but posts CaptureStopTask after the same 4000 ms delay.
     */
    public void resumeScanAfterDelay() {
        resultPending = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new CaptureStopTask(this), 4000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 145) {
            // Denial on the permission screen closes the scanner without setting a result here.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a delayed task is pending. Otherwise it reports RESULT_CANCELED.
        if (!resultPending) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();

        wasPaused = true;

        BrightnessHelper.getInstance().restoreBrightness(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Maps the request code to a permission name through PermissionCodes.PERMISSIONS, and only
        // CAMERA is acted on.
        String permission = (String) PermissionCodes.PERMISSIONS.get(requestCode);
        switch(permission){
            case Manifest.permission.CAMERA: {
                if (grantResults.length > 0) {
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_GRANTED:
                            // If the activity was paused, permissionRequested is reset so a later
                            // onResume may ask again, and the view is resumed. Otherwise a new
                            // single decode is armed.
                            if (wasPaused) {
                                permissionRequested = false;
                                wasPaused = false;
                                barcodeView.resume();
                            } else {
                                barcodeView.decodeSingle(barcodeCallback);
                            }
                            break;
                        case PackageManager.PERMISSION_DENIED: {
                            MessageDialogFragment dlg = new MessageDialogFragment();
                            // Looks up the string resource id for the permission's label in
                            // PermissionLabels and uses that text as the dialog title.
                            int permLabelId = (Integer) PermissionLabels.getLabels().get(permission);
                            String preamble = this.getResources().getString(permLabelId);
                            String messageText = this.getString(R.string.dlg_message_permission_request);
                            MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), "" + preamble, messageText).setOnDismissListener(new AppSettingsDismissListener(this));
                            break;
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();

        // Keeps the screen on for as long as the window is shown, which holds while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BrightnessHelper.getInstance().increaseBrightness(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the decode state on stop and marks the activity as paused, so a later camera
        // grant resumes the view instead of re-arming a decode.
        barcodeView.resetDecoding();
        System.gc();
        wasPaused = true;

        BrightnessHelper.getInstance().restoreBrightness(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper before the activity uses it.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }
}
