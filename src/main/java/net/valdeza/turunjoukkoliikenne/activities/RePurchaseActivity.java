/*
 * Shows a product from the purchase history and lets the user buy it again, send feedback or open
 * its receipt. onCreate reads the TRANSACTION_ID and PRODUCT extras, fills in the name, HTML
 * description, price, VAT and history rows from the product and its JSON, and wires the three
 * buttons. onResume then draws the product logo through LogoCache. A repurchase click checks the
 * network, shows a progress dialog and asks the report store to load the product by its code.
 * handlePurchaseResult takes the resulting Response and PurchaseObject and either moves on to
 * startPurchaseScreen or shows an error; progressDialog is the state shared by the request and the
 * result.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ShopFacade;
import app.api.parse.BaseResponseParser;
import app.cache.ResponseCache;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Product;
import app.model.Product2;
import app.model.Response;
import app.model.Transaction;
import app.checkout.PurchaseObject;
import app.user.VirtualConsumerManager;
import app.util.LocationFinder;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview.ConsumerGetFileWebViewActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class RePurchaseActivity extends AppCompatActivity {
	
	private static final String TAG = "RePurchaseActivity";
	/**
	 * Passed as the second argument to u.A when the product name is set.
	 */
	public static final int DEFAULT_ZERO = 0;
	/**
	 * Replaced in onCreate by the TRANSACTION_ID extra (Intent.getStringExtra gives null when it
	 * is absent) and sent as the id extra to the feedback screen.
	 */
	private String transactionId = "";
	private Product product = null;
	/**
	 * Set only when the PRODUCT extra is present; when it is null, the price, VAT and history rows
	 * are not filled in.
	 */
	private JSONObject productJson = null;
	/**
	 * Obtained in onCreate; if LogoCache.getInstance throws, the field keeps its current value.
	 */
	private LogoCache logoDownloader = null;
	/**
	 * Set at the end of onCreate to "product:" plus the product code, so code A12 gives
	 * "product:A12". onResume asks for a logo only when this is not empty.
	 */
	private String logoUrl = "";
	/**
	 * Non-null while a repurchase request is pending. requestPurchase shows a dialog only when
	 * this is null, and handlePurchaseResult dismisses and clears it, so repeated clicks do not
	 * stack dialogs.
	 */
	private DialogFragment progressDialog = null;

	private ImageView leftIcon;

	private TextView shopDetailName;
	private TextView shopDetailPrice;
	private TextView shopDetailVat;
	private TextView productDesc;


	private ImageView validFromIcon;
	private ImageView validToIcon;
	private ImageView validityIcon;
	private ImageView amountIcon;
	private TextView validFromText;
	private TextView validToText;
	private TextView validityText;
	private TextView amountText;
	private TableLayout historyTable;

	/**
	 * Passed as the callback to LogoCache.loadLogo in onResume.
	 */
	LogoLoadedCallback logoCallback = RePurchaseNoOpCallback.INSTANCE;

	/**
	 * Synchronized together with onPurchaseClick on this activity. If showing the progress dialog
	 * throws, the error is logged and the product load still goes ahead.
	 */
	private synchronized void requestPurchase(Product product) {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(getSupportFragmentManager());
			} catch (Exception e) {
				Log.e(TAG, "Exception with progressDialog", e);
			}
		}

		// loadProducts takes a list, so the single product code is wrapped in one. The listener
		// gets this activity and the product.
		ArrayList<String> ids = new ArrayList<>();
		ids.add(product.getProductCode());
		ShopFacade.getInstance().getReportStore().loadProducts(ids, new RePurchaseResultListener(this, product));

	}

	/**
	 * Clears the progress dialog before anything else, so the dialog never outlives the request,
	 * then branches on the status code; every path returns false.
	 */
	public boolean handlePurchaseResult(Product product, PurchaseObject purchaseObject, Response response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		switch (response.getStatusCode()) {
			case 1:
				// The rebuy id is set as the source before startPurchaseScreen puts the object
				// into the next intent.
				purchaseObject.setSource(product.getRebuyId());
				startPurchaseScreen(purchaseObject);
				break;
			default:
				ApiResponse errorResponse = ResponseParser.parse(response);
				switch (response.getErrorCode()) {
					// Error 1: isConnected checks the network again and shows the bad-connection
					// dialog only if the network is still unavailable; its return value is
					// ignored.
					case 1:
						DebugUtils.logCode("No connection ", response.getErrorCode(), TAG);
						// No connection
						isConnected();
						break;
					// Error 27: the server's client message is shown under the not-buyable title.
					// A null or empty message shows nothing.
					case 27:
						Log.e(TAG, "rejected with message");
						// Rejected, use verbose message
						if (errorResponse.getClientMessage() != null && !"".equals(errorResponse.getClientMessage())) {
							final String client_message = errorResponse.getClientMessage();
							try {
								MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), getString(R.string.not_buyable_now), client_message).setOnDismissListener(SilentDismissListener.INSTANCE);
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
							}
						}
						break;
					// Error 5 goes to the shared helper only, with no second dialog.
					case 5:
						PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
						break;
					// Other codes: the shared helper runs first, then a message built from the
					// ApiResponse is shown under the not-buyable title. A null or empty message
					// makes the method return at once. Exceptions from either step are only
					// logged.
					default:
						DebugUtils.logCode("Error code ", response.getErrorCode(), TAG);
						try {
							PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
							String msg = PurchaseHelper.getErrorMessage(errorResponse, this);
							if (msg == null || "".equals(msg)) {
								return false;
							} else {
								MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), getString(R.string.not_buyable_now), msg).setOnDismissListener(IgnoreDismissListener.INSTANCE);
							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
						break;
				}
				break;
		}
		return false;
	}
	
	/**
	 * Builds the whole screen from the intent extras. The buttons, icon tints and history rows
	 * must be set up here before onResume loads the logo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_repurchase);
		android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

		try {
			// The extras are read inside a try so that a failing serialized extra is only logged
			// and the fields keep their defaults.
			transactionId = getIntent().getStringExtra("TRANSACTION_ID");
			this.product = (Product) getIntent().getSerializableExtra("PRODUCT");
			if (this.product != null) {
				this.productJson = this.product.getJson();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception when getting Activity params", e);
		}

		leftIcon = (ImageView) findViewById(R.id.left_icon);
		historyTable = (TableLayout) findViewById(R.id.historyTable);

		// The tickets icon is a placeholder until onResume replaces it with the logo or the
		// launcher icon.
		leftIcon.setImageDrawable(ContextCompat.getDrawable(this,
				R.drawable.tickets_tab_icon));

		shopDetailName = (TextView) findViewById(R.id.shop_detail_name);
		shopDetailName.setText(android.support.v4.media.session.u.A(this.product.getProductName(), DEFAULT_ZERO), TextView.BufferType.SPANNABLE);

		shopDetailPrice = (TextView) findViewById(R.id.shop_detail_price);
		shopDetailVat = (TextView) findViewById(R.id.shop_detail_vat);
		productDesc = (TextView) findViewById(R.id.product_desc);
		// The description is HTML, show it formatted
		String prod_desc = product.getDescription();
		// Html.fromHtml(String) is deprecated from API 24 (N), so newer devices pass
		// FROM_HTML_MODE_LEGACY, which keeps the older paragraph handling.
		Spanned formattedValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(prod_desc,Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(prod_desc);
		productDesc.setText(formattedValue, TextView.BufferType.SPANNABLE);

		final LinearLayout repurchase_button = (LinearLayout) findViewById(R.id.repurchase_button);
		final ImageView repurchase_button_icon = (ImageView) findViewById(R.id.repurchase_button_icon);
		repurchase_button.setOnClickListener(this::onPurchaseClick);

		final LinearLayout feedback_button = (LinearLayout) findViewById(R.id.feedback_button);
		final ImageView feedback_button_icon = (ImageView) findViewById(R.id.feedback_button_icon);
		feedback_button.setOnClickListener(this::onFeedbackClick);

		final LinearLayout receipt_button = (LinearLayout) findViewById(R.id.open_receipt_button);
		final ImageView receipt_icon = (ImageView) findViewById(R.id.open_receipt_button_icon);

		// The receipt button appears only when the seller exists and is accepted and the product
		// has a receipt number or a receipt URL. The two branches that show it behave the same,
		// and onReceiptClick decides which source to use.
		if (this.product != null && product.getSeller() != null && product.getSeller().isAccepted()) {
			if (this.product.getReceiptNumber() != null && this.product.getReceiptNumber().length() > 0) {
				// Show receipt button
				receipt_button.setVisibility(View.VISIBLE);
				receipt_button.setEnabled(true);
				receipt_button.setOnClickListener(this::onReceiptClick);
			} else if (this.product.getReceiptUrl() != null && this.product.getReceiptUrl().length() > 0) {
				receipt_button.setVisibility(View.VISIBLE);
				receipt_button.setEnabled(true);
				receipt_button.setOnClickListener(this::onReceiptClick);
			} else {
				// Hide receipt button
				receipt_button.setVisibility(View.GONE);
				receipt_button.setEnabled(false);
			}
		} else {
			// Hide receipt button
			receipt_button.setVisibility(View.GONE);
			receipt_button.setEnabled(false);
		}

		// Without a product code there is nothing to load again, so the buy button is disabled;
		// onPurchaseClick checks the same condition.
		if (this.product == null || this.product.getProductCode() == null || this.product.getProductCode().length() == 0) {
			repurchase_button.setEnabled(false);
		}

		FormatUtils.tintDrawable(repurchase_button_icon.getDrawable(),
				ContextCompat.getColor(this, R.color.app_button_icon_color));
		FormatUtils.tintDrawable(feedback_button_icon.getDrawable(),
				ContextCompat.getColor(this, R.color.app_button_icon_color));
		FormatUtils.tintDrawable(receipt_icon.getDrawable(),
				ContextCompat.getColor(this, R.color.app_button_icon_color));

		int iconTint = ContextCompat.getColor(this, R.color.app_icons_tint_color);
		historyTable = (TableLayout) findViewById(R.id.historyTable);
		validFromIcon = (ImageView) findViewById(R.id.validFromIcon);
		validToIcon = (ImageView) findViewById(R.id.validToIcon);
		validityIcon = (ImageView) findViewById(R.id.validityIcon);
		amountIcon = (ImageView) findViewById(R.id.amountIcon);
		validFromIcon.setImageResource(R.drawable.validfrom);
		validToIcon.setImageResource(R.drawable.validto);
		validityIcon.setImageResource(R.drawable.validity);
		amountIcon.setImageResource(R.drawable.amount);
		validFromText = (TextView) findViewById(R.id.validFromText);
		amountText = (TextView) findViewById(R.id.amountText);
		validToText = (TextView) findViewById(R.id.validToText);
		validityText = (TextView) findViewById(R.id.validityText);
		// SRC_IN keeps each icon's shape and replaces its colour with the shared tint.
		validFromIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(
				iconTint, PorterDuff.Mode.SRC_IN));
		validToIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(
				iconTint, PorterDuff.Mode.SRC_IN));
		validityIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(
				iconTint, PorterDuff.Mode.SRC_IN));
		amountIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(
				iconTint, PorterDuff.Mode.SRC_IN));


		// The amount string is parsed as a double, so "12.50" gives 12.5. An empty string stays 0,
		// and a non-numeric string throws and skips the whole history block through the catch.
		if (productJson != null) {
			try {
				String currency = productJson.optString("currency", "");
				String historyAmount = productJson.optString("amount", "");
				double amount = 0;
				if (historyAmount.length() > 0) {
					amount = Double.valueOf(historyAmount);
				}

				final String price = FormatUtils.formatPrice(this, amount, currency);

				String vf = productJson.optString("validfrom");
				// A parsed value of 0 falls back to the seller's timestamp, if there is a seller.
				long validFrom = BaseResponseParser.parseDate(vf);
				long validFromTime = android.support.v4.media.session.u.R(productJson);

				if(validFrom == 0 && product!= null && product.getSeller() != null){
					validFrom = product.getSeller().getTimestamp();
				}

				final String timeLeft = FormatUtils.formatTimeLeft(this, android.support.v4.media.session.u.S(productJson));

				// The valid-from row gets validFrom, and the valid-to row gets the value from u.R;
				// both use a numeric date with year and time. timeLeft decides whether the
				// valid-to and validity rows are shown.
				showHistory(
						price,
						DateUtils.formatDateTime(this, validFrom, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME),
						DateUtils.formatDateTime(this, validFromTime, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME),
						timeLeft);

			} catch (Exception e) {
				Log.e(TAG, "Exception when showing history", e);
			}
		}else{
			Log.e(TAG, " NO Product json!");
		}

		// onResume uses this cache to load the logo. An exception from getInstance is swallowed.
		if (logoDownloader == null) {
			Log.w(TAG, "MerchantLogoDownloader is not created, creating...");
			try {
				logoDownloader = LogoCache.getInstance(this);
			} catch (Exception e) {
				// ignore
			}
		}
		// This price line takes currency and amount from u.u and u.b. VAT is shown only when the
		// percent is not empty and the variant config does not set HIDE_VAT_ELEMENTS; each "{vat}"
		// in vat_string is replaced by the percent text unchanged.
		if (productJson != null) {
			String vat = productJson.optString("amount_vat_percent", "");
			String currency = android.support.v4.media.session.u.u(productJson);
			String historyAmount = android.support.v4.media.session.u.b(productJson);
			double amount = 0;
			if (historyAmount.length() > 0) {
				amount = Double.valueOf(historyAmount);
			}
			final String pricestr = FormatUtils.formatPrice(this, amount, currency);
			shopDetailPrice.setText(pricestr);
			if (vat.length() > 0 && !VariantConfig.getInstance().getBoolean("HIDE_VAT_ELEMENTS")) {
				String vatstr = getString(R.string.vat_string).replace("{vat}", vat);
				shopDetailVat.setText(vatstr);
			} else {
				shopDetailVat.setText("");
			}

		}


		logoUrl = "product:"+this.product.getProductCode();

		// OK is the default result; onBackPressed overrides it with RESULT_CANCELED.
		setResult(RESULT_OK);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!logoUrl.isEmpty()) {
			Bitmap logo = this.logoDownloader.loadLogo(logoUrl, leftIcon, 0L, this.logoCallback);
			if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
				leftIcon.setImageBitmap(logo);
			} else {
				Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_launcher);
				leftIcon.setImageDrawable(drawable);
			}
		} else {
			Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_launcher);
			leftIcon.setImageDrawable(drawable);
		}
	}

	/**
	 * Returns the network state and, when it is down, also shows the bad-connection dialog. The
	 * feedback and purchase handlers use it as a guard before doing anything.
	 */
	private boolean isConnected() {
		boolean out = ShopFacade.getInstance().isNetworkAvailable();
		if (!out) {
			try {
				MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.dlg_bad_connection_title,
						R.string.dlg_bad_connection_message).setOnDismissListener(
						RePurchaseDismissListener.INSTANCE);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return out;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}

	/**
	 * Starts CustomerFeedbackActivity with the transaction id by default. When the shop info gives
	 * both url and description, a non-single setup builds a new intent for
	 * CustomerMultiFeedbackActivity that carries only the two ext_ extras. A single setup keeps
	 * the default intent and only adds ext_url.
	 */
	public void onFeedbackClick(View view) {
		if (!isConnected()) {
			return;
		}

		Intent intent = null;
		try {
			intent = new Intent(this, CustomerFeedbackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.putExtra("id", transactionId);
			Transaction info = ResponseCache.getShopInfo();
			String locale = ShopFacade.getInstance().getLanguage();
			boolean single = android.support.v4.media.session.u.k(info);
			HashMap<String, String> feedbackparams = android.support.v4.media.session.u.G(info, locale);
			if (feedbackparams.containsKey("url") && feedbackparams.containsKey("description")) {
				if (!single) {
					intent = new Intent(this, CustomerMultiFeedbackActivity.class);
					intent.putExtra("ext_url", feedbackparams.get("url"));
					intent.putExtra("ext_description", feedbackparams.get("description"));
				} else {
					intent.putExtra("ext_url", feedbackparams.get("url"));
				}
			}

			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Exception when opening feedback", e);
		}
	}

	/**
	 * Does nothing without a product. A receipt URL is preferred and opened with ACTION_VIEW in
	 * whatever app handles it. Otherwise the file web view is asked for "receipt:" plus the
	 * number, so number 1001 gives "receipt:1001"; the result for request code 123 only reaches
	 * super.
	 */
	public void onReceiptClick(View view) {

		if (this.product != null) {
			if (this.product.getReceiptUrl() != null && this.product.getReceiptUrl().length() > 0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.product.getReceiptUrl()));
				startActivity(browserIntent);
			} else {
				String receiptFile = "receipt:" + this.product.getReceiptNumber();

				Intent intent = new Intent(this, ConsumerGetFileWebViewActivity.class);
				intent.putExtra("WEB_FRAG_TAG_ID", "ExtHtmlReceipt");
				intent.putExtra("FILE_ID", receiptFile);
				intent.putExtra("SHOW_PRINT_BUTTON", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 123);
			}

		}
	}

	/**
	 * A null purchase object, or one with no products, sends a local RELOAD_WEBSHOP broadcast and
	 * shows the not-buyable dialog with message id 0. Both other branches finish this activity
	 * before starting the next, so it is no longer on the back stack behind the purchase flow.
	 */
	public void startPurchaseScreen(PurchaseObject purchaseObject) {
		if (purchaseObject == null || purchaseObject.getProducts().size() == 0) {

			// Nothing is available to buy: reload the web shop and tell the user.
			Intent intent = new Intent("RELOAD_WEBSHOP");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.not_buyable_now, 0).setOnDismissListener(
					QuietDismissListener.INSTANCE);

			return;
		}
		// For a registered virtual consumer the target is chosen by later setClass calls
		// overriding earlier ones. The default is PurchaseActivity; no variant product gives
		// SelectPaymentPrePurchaseActivity; a VINKA flag gives TravelOrderWizardActivity. So a
		// VINKA product without a variant still ends up in the wizard.
		if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
			Intent intent = new Intent();
			intent.setClass(this, PurchaseActivity.class);
			if (purchaseObject.getVariantProduct() == null) {
				intent.setClass(this, SelectPaymentPrePurchaseActivity.class);
			}

			if (purchaseObject.getMainProduct().getFlags().contains("VINKA")) {
				intent.setClass(this, TravelOrderWizardActivity.class);
			}

			intent.putExtra("PURCHASEOBJECT", purchaseObject);
			intent.putExtra("MessageText", purchaseObject.getMainProduct().getTitle());
			intent.putExtra("SELECTED_PRODUCTS", purchaseObject.getMainProduct());

			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.finish();
			this.startActivity(intent);
		} else {
			// An unregistered user goes to PurchaseActivity, or to the wizard with
			// SELECTED_PRODUCTS when the main product has the VINKA flag.
			Intent intent = new Intent();
			intent.setClass(this, PurchaseActivity.class);
			intent.putExtra("PURCHASEOBJECT", purchaseObject);
			Product2 productGroup = purchaseObject.getMainProduct();
			if (productGroup != null && productGroup.getFlags().contains("VINKA")) {
				intent.setClass(this, TravelOrderWizardActivity.class);
				intent.putExtra("SELECTED_PRODUCTS", purchaseObject.getMainProduct());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.finish();
			this.startActivity(intent);
		}

	}

	/**
	 * The valid-to and validity rows are shown or hidden together, based on continuousTime. The
	 * valid-from and amount rows are only ever made visible here, so empty values leave them as
	 * the layout set them. Any exception is logged.
	 */
	public void showHistory(final String price, final String validFrom, final String validTo, final String continuousTime) {
		historyTable.setVisibility(View.VISIBLE);

		try {
			if (!continuousTime.isEmpty()) {
				validToText.setText(validTo);
				validityText.setText(continuousTime);
				validToText.setVisibility(View.VISIBLE);
				validityText.setVisibility(View.VISIBLE);
				validToIcon.setVisibility(View.VISIBLE);
				validityIcon.setVisibility(View.VISIBLE);
			} else {
				validToText.setVisibility(View.GONE);
				validityText.setVisibility(View.GONE);
				validToIcon.setVisibility(View.GONE);
				validityIcon.setVisibility(View.GONE);
			}
			if (!validFrom.isEmpty()) {
				validFromText.setText(validFrom);
				validFromText.setVisibility(View.VISIBLE);
				validFromIcon.setVisibility(View.VISIBLE);
			}

			if (!price.isEmpty()) {
				amountText.setText(price);
				amountText.setVisibility(View.VISIBLE);
				amountIcon.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			Log.e(TAG, "Exception in showHistory", e);
		}
	}

	@Override
	public void onActivityResult(int i, int i1, Intent data) {
		super.onActivityResult(i, i1, data);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
		// Location updates are resumed each time the activity starts.
		LocationFinder.getInstance().resume();
	}

	/**
	 * Checks the network first, which may show the dialog. It then requires a product with a
	 * non-empty code before starting the request.
	 */
	public synchronized void onPurchaseClick(View view) {
		if (!isConnected()) {
			return;
		}
		if (this.product == null) {
			return;
		}
		if (product.getProductCode() != null && product.getProductCode().length() != 0) {
			requestPurchase(product);
		} else {
			return;
		}
	}
}
