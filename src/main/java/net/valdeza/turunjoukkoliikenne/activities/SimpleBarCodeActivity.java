/*
 * Shows one ticket product full-screen as a barcode, with its name, start and end times, price,
 * validity length and a live countdown of the time left. onCreate reads the Product from the
 * intent extra "Product", finds the views, raises screen brightness and binds the product once. It
 * also registers an NFC card source and starts observing the view model's product LiveData. Each
 * LiveData update runs updateProduct, which swaps in the fresh copy with the same unique id and
 * rebinds it. onResume schedules the refresh task and an NFC task. stopRefresh cancels the refresh
 * task; it runs in onStop and whenever the product is found invalid at server time, just before
 * finish.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.u;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import app.util.ServerTime;

import common.DebugUtils;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainViewModel;
import net.valdeza.turunjoukkoliikenne.services.TicketNfcCardService;
import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;
import net.payiq.otksamara.R;

public class SimpleBarCodeActivity extends AppCompatActivity {
    private TextView titleView;
    private TextView timeText;
    private TextView validFromText;
    private TextView validToText;
    private TextView amountText;
    private TextView validityText;
    private ImageView validities;
    private ImageView amounts;
    private ImageView rounds;
    /**
     * Ticket being shown; first taken from the intent, later replaced in updateProduct by the item
     * with the same unique id from newly loaded account data.
     */
    Product product = null;
    private BarcodeGenerator helper = null;
    private ImageView barcodeImage = null;
    /**
     * Shared by onResume and stopRefresh: removeCallbacks only cancels what was posted to this
     * same Handler instance, so both must use this field.
     */
    Handler handler = new Handler();
    private MainViewModel viewModel = null;
    /**
     * Runnable built around this activity; onResume posts it 1000 ms after resuming and
     * stopRefresh removes it.
     */
    Runnable refreshTask = new BarCodeRefreshTask(this);

    @Override
    public void onResume() {
        super.onResume();
        // Posted to a separate main-looper Handler 500 ms after resume, so stopRefresh does not
        // cancel this task.
        new Handler(this.getMainLooper()).postDelayed(new NfcPreferredServiceTask(this), 500);
        this.handler.postDelayed(this.refreshTask, 1000);
    }

    /**
     * Runs for every product LiveData change. If the response is accepted, it takes the first item
     * in the flattened account list whose unique id equals the current product's. It then checks
     * that product at server time: invalid stops the refresh and closes the screen, valid rebinds
     * every view. A null response skips all of it.
     */
    private void updateProduct() {

        // Value held by the LiveData when the observer fires; null means no data yet, so the
        // product is left untouched.
        Response lr = this.viewModel.getProductLiveData().getValue();
        if (this.product == null) {
            stopRefresh();
            this.finish();
        }
        if (lr != null) {
            AccountList content = null;
            // A failing cast is only logged, leaving content null.
            try {
                content = (AccountList) this.viewModel
                        .getProductLiveData().getValue().getResult();
            } catch (Exception ee) {
                DebugUtils.logException(" ", ee, "SimpleBarCodeActivity");
            }
            if (lr.isAccepted()) {
                // If no item matches this id, the product already shown is kept.
                String id = "";

                if (this.product != null) {
                    id = this.product.getUniqueId();
                }
                for (Product p : content.getFlatItems()) {
                    if (p.getUniqueId().equals(id)) {
                        this.product = p;
                        break;
                    }
                }
            }
            // Validity uses ServerTime's clock, the same clock updateRemainingTime uses for the
            // countdown.
            long time = ServerTime.getInstance().now();
            if (!this.product.isValidAt(time)) {
                stopRefresh();
                this.finish();
            } else {
                bindProduct();
            }
        }
    }

    /**
     * Fills every view from the current product and starts loading the barcode. Rows for expiry,
     * price and validity become INVISIBLE, keeping their layout space, when the value is not
     * positive. It ends by setting the countdown text.
     */
    private void bindProduct() {
        if (this.product == null) {
            return;
        }
        this.titleView.setText(this.product.getProductName());

        LinearLayout background = findViewById(R.id.backgroundView);
        // Id handed to loadBarcode, built as uniqueId + "_0_" + serial; for example unique id "A1"
        // with serial 42 gives "A1_0_42".
        String id = this.product.getUniqueId() + "_" + 0 + "_"
                + this.product.getSerial();
        BarcodeImageHelper imageLoader = new BarcodeImageHelper(this,
                this.barcodeImage, background, null);
        this.helper.loadBarcode(imageLoader, this.product
                        .getSeller().getCode(), this.product.getProductCode(),
                this.product.formatBarcodeType(this.product.getBarcodeType()),
                this.product.getSignature(), id);
        long validFrom = this.product.getPurchaseTime();
        long validTo = this.product.getValidUntil();
        int validity = this.product.getValidityMinutes();
        long validityInMin = validity;
        // A purchase time of 0 falls back to the seller's timestamp for the "valid from" text.
        if (validFrom == 0 && this.product != null) {
            validFrom = this.product.getSeller().getTimestamp();
        }

        // Validity in minutes turned into display text; it is shown only when validity is above 0.
        String timeText = FormatUtils
                .formatTimeLeft(this, validityInMin);
        String amountText = "";
        String currency = this.product.getCurrency();

        double price = this.product.getPrice();
        amountText = FormatUtils.formatPrice(this, price,
                currency);

        String validFromText = "";
        String validToText = "";

        // Both times are shown with numeric date, year and time, formatted through this activity's
        // context, which LocaleHelper wraps in attachBaseContext.
        validFromText = DateUtils.formatDateTime(this,
                validFrom, DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_YEAR);

        validToText = DateUtils.formatDateTime(this, validTo,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_YEAR);
        this.validFromText.setText(validFromText);

        // A non-positive validTo means there is no end time to show, so the row and its icon are
        // hidden.
        if (validTo > 0) {
            this.validToText.setText(validToText);
            this.rounds.setVisibility(View.VISIBLE);
            this.validToText.setVisibility(View.VISIBLE);
        } else {
            this.rounds.setVisibility(View.INVISIBLE);
            this.validToText.setVisibility(View.INVISIBLE);
        }

        if (price <= 0) {
            this.amountText.setVisibility(View.INVISIBLE);
            this.amounts.setVisibility(View.INVISIBLE);
        } else {
            this.amountText.setVisibility(View.VISIBLE);
            this.amounts.setVisibility(View.VISIBLE);
            this.amountText.setText(amountText);
        }

        if (validity <= 0) {
            this.validityText.setVisibility(View.INVISIBLE);
            this.validities.setVisibility(View.INVISIBLE);

        } else {
            this.validityText.setVisibility(View.VISIBLE);
            this.validities.setVisibility(View.VISIBLE);
            this.validityText.setText(timeText);
        }
        // Sets the countdown at once, so it is not empty until the first refresh run.
        this.updateRemainingTime();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before the activity uses it, so strings and
        // date formatting follow that helper's locale.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * Can be called any number of times; removing a runnable that is not pending has no effect.
     */
    public void stopRefresh() {
        if (this.handler != null && this.refreshTask != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
    }

    /**
     * Sets the countdown to validUntil minus server time, clamped at 0. For example, validUntil
     * 10:30:00 and now 10:29:15 give 45000 ms. The result is formatted through the "{timediff}"
     * template. An invalid product also stops the refresh and finishes the activity.
     */
    public void updateRemainingTime() {
        if (this.product == null) {
            return;
        }
        long now = ServerTime.getInstance().now();
        if (!this.product.isValidAt(now)) {
            stopRefresh();
            this.finish();
        }
        long last = this.product.getValidUntil() - ServerTime.getInstance().now();
        // An expired end time shows as zero rather than a negative difference.
        if (last < 0) {
            last = 0;
        }
        String timediff = FormatUtils.formatTimeDiff(this,
                "{timediff}", last);
        this.timeText.setText(timediff);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.product = (Product) this.getIntent().getSerializableExtra(
                "Product");
        if (this.product == null) {
            this.finish();
        }
        this.setContentView(R.layout.activity_simple_barcode);
        u.u0(this,
                R.color.statusBarColor);
        this.helper = new BarcodeGenerator(this);
        this.barcodeImage = findViewById(R.id.displayBarcodeImage);
        this.titleView = findViewById(R.id.title);
        this.timeText = findViewById(R.id.time);
        this.validFromText = findViewById(R.id.validFromText);
        ImageView validFroms = findViewById(R.id.validFromIcon);
        this.validToText = findViewById(R.id.validToText);
        this.rounds = findViewById(R.id.validToIcon);
        this.amountText = findViewById(R.id.amountText);
        this.amounts = findViewById(R.id.amountIcon);
        this.validityText = findViewById(R.id.validityText);
        this.validities = findViewById(R.id.validityIcon);
        Button closeButton = findViewById(R.id.back_button);
        this.viewModel = new ViewModelProvider(this)
                .get(MainViewModel.class);
        this.viewModel.postLoginState(false);
        // LiveData calls this on the main thread each time the value changes while the activity is
        // started. Any exception from updateProduct is logged, not rethrown.
        this.viewModel.getProductLiveData().observe(this,
                (lr) -> {
                    try {
                        this.updateProduct();
                    } catch (Exception e) {
                        Log.e("SimpleBarCodeActivity",
                                "Exception in updating Products", e);
                    }
                });
        // Raises screen brightness through the shared BrightnessHelper instance.
        BrightnessHelper.getInstance().increaseBrightness(this);
        this.bindProduct();
        TicketNfcCardService.setCardSource(new SimpleBarCodeNfcProvider(this, null));
        closeButton.setOnClickListener(new SimpleBarCodeCloseListener(this));
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels the refresh while the screen is not visible; onResume posts it again.
        this.stopRefresh();
    }
}
