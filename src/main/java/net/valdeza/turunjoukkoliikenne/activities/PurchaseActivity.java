/*
 * Shows one product with its variant choices, price and payment account, and walks the user
 * through accepting and paying for it. onCreate reads a PurchaseObject and an optional account
 * from the launching intent, binds the views, then runs selectDefaultAccount,
 * updatePaymentMethodView, updateProductInfo, populateVariantOptions and refreshVariantSelection
 * in that order; choosing a variant option repeats the last steps. A buy tap opens an accept
 * screen, then either a payment-method screen or a payment-processing screen, and onActivityResult
 * ties these together through their request codes. Alongside this, a main-looper Handler polls
 * product status through ShopFacade's report store, timed from the purchase object's expiry.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.u;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.AutoSizeableTextView;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.model.Response;
import app.order.ApiRequest;
import app.checkout.PurchaseObject;
import app.util.LocationFinder;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment.ProcessingPaymentActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.fragments.PurchaseOptionDialog;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayImageLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayLineLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayTextLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayItem;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.valdeza.turunjoukkoliikenne.utils.NetworkConnectionHelper;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.views.OptionView;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the whole screen state in fields that its methods share. Most methods read productJson,
 * purchaseProducts, priceMap and selectedAccount and then repaint views, so they run on the main
 * thread after onCreate has bound the views.
 */
public class PurchaseActivity extends AppCompatActivity {
	private static final String TAG = "PurchaseActivity";
	private static final String IQ_BONUS = "IQ_BONUS";
	LogoLoadedCallback statusTracker = PurchaseNoOpCallback.INSTANCE;
	/**
	 * Comes from the launching intent and is replaced on each successful status poll.
	 * refreshVariantSelection switches its main product.
	 */
	private PurchaseObject purchaseObject;
	/**
	 * The product currently chosen for purchase. It is null when the variant choices match no
	 * single variant, and then nothing can be bought.
	 */
	private Product2 purchaseProducts = null;
	/**
	 * Prices keyed by account type, taken from purchaseProducts' attributes. An account type with
	 * no entry here is not offered for this product.
	 */
	private HashMap priceMap;
	private ConsumerAccount selectedAccount = null;
	private TextView paymentMethodTitleView = null;
	private ImageView paymentMethodIconView = null;
	private TextView paymentMethodDescriptionView = null;
	private ScrollView scrollView;
	/**
	 * Set only by updatePaymentMethodView, to true when an account, a product and buyable all
	 * hold. onPurchaseClick refuses to go on while it is false.
	 */
	private boolean purchasable = false;
	private JSONObject productJson = null;
	private Button purchaseButton;
	private LinearLayout validityLayout;
	private LinearLayout usesLayout;
	private LinearLayout durationLayout;
	private TextView durationText;
	private TextView validFromText;
	/**
	 * Text handed to the payment-method screen. When the intent has none, buildPinReason builds
	 * it.
	 */
	private String messageText = null;
	/**
	 * Set on a buy tap and cleared when the accept screen returns, so a second accept screen
	 * cannot open in between.
	 */
	private boolean purchaseInProgress = false;
	/**
	 * True from the start of the payment-processing screen until handlePurchaseResult runs. It
	 * blocks both buy taps and a repeated launch of that screen.
	 */
	private boolean processingPayment = false;
	private androidx.fragment.app.DialogFragment progressDialog = null;
	/**
	 * While true, selectDefaultAccount first tries the account that the settings suggest for the
	 * product. It turns false once the user picks an account, or the intent supplies one that is
	 * not of IQ_BONUS type.
	 */
	private boolean useDefaultAccount = true;
	private LogoCache merchantLogoDownloader = null;
	private LinearLayout displayExtrasLayout;
	private String productKey = "";
	private TextView productDescription;
	private RelativeLayout secondaryProductLogoLayout;

	/**
	 * Filled from the purchase object's expiry each time scheduleStatusPoll runs.
	 */
	private long purchaseEndTime = 0;
	/**
	 * Server time when the screen started or the last successful poll arrived; scheduleStatusPoll
	 * uses it to pick the fallback poll interval.
	 */
	private long startTime = 0;
	/**
	 * The single poll task currently posted. It is kept so it can be removed before a new one is
	 * posted, and on back, buy or destroy.
	 */
	private Runnable pendingPollRunnable;

	/**
	 * Mirrors the product JSON's buyable flag, which counts as false when missing.
	 */
	private boolean buyable = true;
	private TextView notBuyableMessage;

	private LinearLayout variantOptionsLayout;
	/**
	 * One OptionView per variant dimension, in the order of the variants meta array.
	 */
	private ArrayList variantOptionViews = new ArrayList<>();
	/**
	 * Chosen option JSON per dimension key. It survives repopulation, so earlier choices win over
	 * preselection and first-value defaults.
	 */
	private HashMap selectedOptions = new HashMap<>();

	/**
	 * Bound to the main looper, so the posted poll runs on the UI thread and may show dialogs.
	 */
	private android.os.Handler handler = new Handler(Looper.getMainLooper());

	private TextView shopDetailName;
	private TextView shopDetailPrice;
	private TextView shopDetailVat;
	private ImageView leftIcon;

	/**
	 * Set after the first scroll animation so later onStart calls do not scroll again.
	 */
	private boolean scrolled = false;

	/**
	 * Builds the message for the payment-method screen by putting the formatted price into the
	 * [price] placeholder of the pin reason string. The price is looked up for the selected
	 * account's type, falling back to ShopFacade's consumer account and then to an empty type. It
	 * returns an empty string when there is no product or no product JSON.
	 */
	private String buildPinReason() {
		String messageText = "";
		Product2 selectedProducts = purchaseProducts;
		if (selectedProducts != null) {
			JSONObject selProductJson = selectedProducts.getJsonObject();
			if (selProductJson != null) {
				messageText = getString(R.string.pin_reason_purchase);
				ConsumerAccount account = selectedAccount;
				if (account == null) account = ShopFacade.getInstance().getConsumerAccount();

				String accountType = "";
				if (account != null) {
					accountType = account.getType();
				}
				String currencyCode = selProductJson.optString("currency", "");
				messageText = messageText.replace("[price]",
						FormatUtils.formatCurrencyValue(
								u.C(selProductJson, accountType),
								currencyCode));
			}
		}
		return messageText;
	}

	/**
	 * On success it stores the new purchase object and resets startTime, so a fallback interval
	 * computed right after is the 30 s one. It then re-runs the same refresh sequence as onCreate
	 * and posts the next poll. On either outcome the progress dialog is dismissed and forgotten.
	 * On failure it shows the error and posts nothing, so polling stops until onStart schedules it
	 * again.
	 */
	public boolean onPurchaseCompleted(
			PurchaseObject o,
			Response response) {
		if (response.isSuccess() == true) {
			purchaseObject = o;
			startTime = ServerTime.getInstance().now();
			selectDefaultAccount();
			updatePaymentMethodView();
			updateProductInfo();
			populateVariantOptions();
			refreshVariantSelection();
			// Polling runs as a chain: the next check is posted only after a successful response.
			scheduleStatusPoll();
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = null;
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = null;
			PurchaseHelper.handleErrorSafely(
					getSupportFragmentManager(),
					this,
					response);
		}
		return true;
	}

	/**
	 * The poll step posted by scheduleStatusPoll. It shows a progress dialog if none is up, then
	 * asks the report store to load the given ids with a PurchaseResultHandler. If the dialog
	 * cannot be shown, that is only logged and the load still goes ahead.
	 */
	public void checkPurchaseStatus(ArrayList productIds) {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(
						getSupportFragmentManager());
			} catch(Exception e) {
				Log.e(TAG, "Exception with progressDialog", e);
			}
		}
		ShopFacade.getInstance().getReportStore().loadProducts(
			productIds,
			new PurchaseResultHandler(this));
	}

	/**
	 * Posts one status check for the variant product's id, or, when there is no variant product,
	 * for the first product's id. An empty id is posted when neither exists. Nothing is posted
	 * when purchaseObject is null.
	 */
	private synchronized void scheduleStatusPoll() {
		if (purchaseObject != null) {
			purchaseEndTime = purchaseObject.getExpiryTime();
			long checkTime = ServerTime.getInstance().now();
			long timeToPurchase = purchaseEndTime - checkTime;
			// The delay is the time left until expiry. Once expiry has passed, the delay is 30 s
			// if the last start or refresh was at most 30 s ago, and 2 s otherwise. For example,
			// expiry 5000 ms ahead gives 5000 ms; expired with startTime 10 s ago gives 30000 ms;
			// 40 s ago gives 2000 ms; startTime 0 counts as 100 s and gives 2000 ms.
			if (timeToPurchase <= 0) {
				long sinceStart = startTime > 0
						? checkTime - startTime : 100000;
				timeToPurchase = sinceStart > 30000 ? 2 * 1000 : 30 * 1000;
			}
			Product2 product = purchaseObject.getVariantProduct();
			ArrayList products = purchaseObject.getProducts();
			String c = "";
			if (purchaseObject != null && products != null && products.size() > 0)
				c = ((Product2) products.get(0)).getId();
			if (product != null &&
					purchaseObject != null &&
					purchaseObject.getVariantProduct() != null) {
				c = purchaseObject.getVariantProduct().getId();
			}

			ArrayList productIds = new ArrayList();
			productIds.add(c);
			// Removing the earlier task first keeps at most one poll pending, even when onStart
			// and onPurchaseCompleted both schedule one.
			if (pendingPollRunnable != null) {
				handler.removeCallbacks(pendingPollRunnable);
			}
			pendingPollRunnable = () -> {
				checkPurchaseStatus(productIds);
			};
			handler.postDelayed(pendingPollRunnable, timeToPurchase);
		}
	}

	/**
	 * Rebuilds one OptionView per variant dimension of the variant product. The variant whose id
	 * equals getSource is looked up, and its value for each dimension is matched against that
	 * dimension's allowed values. Only when every dimension matches are those values used as
	 * preselection; otherwise each new dimension defaults to its first listed value.
	 */
	public void populateVariantOptions() {
		Product2 selectedVariant = purchaseObject.getVariantProduct();
		if (selectedVariant == null) return;
		JSONArray variantsMeta = u.y0(selectedVariant.getJsonObject());
		JSONArray allVariants = u.z0(selectedVariant.getJsonObject());

		// Old rows are cleared before the null checks, so a product without variant data ends with
		// an empty options area.
		variantOptionsLayout.removeAllViews();
		variantOptionViews.clear();

		if (variantsMeta == null) return;
		if (allVariants == null) return;

		String selectedVariantId = purchaseObject.getSource();
		JSONObject selectedDetails = null;

		if (selectedVariantId != null && !selectedVariantId.isEmpty()) {
			for (int i = 0; i < allVariants.length(); i++) {
				JSONObject variant = allVariants.optJSONObject(i);
				if (variant == null) continue;

				// The loop does not stop at a match, so if several variants share the id the last
				// one is used.
				if (selectedVariantId.equals(variant.optString("id"))) {
					selectedDetails = variant;
				}
			}
		}

		// For example, meta [{key:size, values:[S,L]}, {key:color, values:[red]}] and selected
		// variant {id:v2, size:L, color:red} preselect the L and red option objects. If the
		// variant lacked color, nothing would be preselected.
		HashMap preSelection = new HashMap<>();
		boolean canPreselect = selectedDetails != null;
		if (canPreselect) {
			for (int i = 0; i < variantsMeta.length(); i++) {
				JSONObject variantMeta = variantsMeta.optJSONObject(i);
				if (variantMeta == null) {
					continue;
				}
				String key = variantMeta.optString("key");
				JSONArray meta = variantMeta.optJSONArray("values");
				if (meta == null) {
					canPreselect = false;
					break;
				}
				String selectedValue = selectedDetails.optString(key);
				if (selectedValue.isEmpty()) {
					canPreselect = false;
					break;
				}
				boolean found = false;
				for (int j = 0; j < meta.length(); j++) {
					JSONObject optionMeta = meta.optJSONObject(j);
					String meta_val = optionMeta.optString("value");
					if (meta_val.isEmpty()) {
						continue;
					}

					if (!meta_val.equals(selectedValue)) {
						continue;
					}

					preSelection.put(key, optionMeta);
					found = true;
					break;
				}
				if (!found) {
					canPreselect = false;
					break;
				}
			}
		} else {
			canPreselect = false;
		}

		if (!canPreselect) {
			preSelection.clear();
		}

		for (int i = 0; i < variantsMeta.length(); i++) {
			JSONObject variantMeta = variantsMeta.optJSONObject(i);
			if (variantMeta == null) {
				continue;
			}


			OptionView optionView = null;
			LayoutInflater inflater = (LayoutInflater)
					getApplicationContext().
							getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				optionView = (OptionView) inflater.inflate(
						R.layout.view_variant_option,
						variantOptionsLayout,
						false);
			}
			if (optionView != null) {
				optionView.primaryOption = variantMeta;
				String key = variantMeta.optString("key");
				// A dimension already chosen keeps its option; only unchosen dimensions take the
				// preselection or the first value.
				if (!selectedOptions.containsKey(key)) {
					JSONArray meta = variantMeta.optJSONArray("values");
					if (meta != null &&
							meta.length() > 0) {
						JSONObject option = null;
						if (preSelection.size() > 0) {
							option = (JSONObject) preSelection.get(key);
						} else {
							option = meta.optJSONObject(0);
						}
						if (option != null) {
							optionView.secondaryOption = option;
							selectedOptions.put(key, option);
						}
					}
				} else {
					optionView.secondaryOption =
							(JSONObject) selectedOptions.get(key);
				}
				optionView.bindOptions();
				// Tapping a row opens the option dialog for that dimension.
				optionView.setOnClickListener(this::showVariantOptions);
			}

			variantOptionsLayout.addView(optionView);
			variantOptionViews.add(optionView);
		}
	}

	/**
	 * Repaints price, VAT, the valid-from date and the extra display items from productJson. Price
	 * and VAT need a selected account because the price is chosen per account type; with no
	 * account the title shows the choice prompt instead. When the productId value is empty, the
	 * extras are cleared and the validity, uses and duration rows are hidden.
	 */
	private void updatePaymentDisplay() {
		shopDetailPrice.setText("");
		shopDetailVat.setText("");
		durationText.setText("");
		validFromText.setText("");
		shopDetailPrice.setText("");
		shopDetailVat.setText("");

		if (productJson != null) {
			String productId = u.b(productJson);
			String currency = u.u(productJson);
			String vatPercent = u.T(productJson);

			if (productId.length() > 0) {
				if (selectedAccount != null) {
					String accountName = selectedAccount.getType();
					String price = FormatUtils.formatCurrencyValue(u.C(productJson, accountName), currency);
					shopDetailPrice.setText(price);
					// VAT text appears only when a VAT value exists and the variant config does
					// not set HIDE_VAT_ELEMENTS; {vat} in the string is replaced by that value.
					if (vatPercent.length() > 0 &&
							!VariantConfig.getInstance().getBoolean("HIDE_VAT_ELEMENTS")) {
						String formatString = getString(R.string.vat_string);
						shopDetailVat.setText(formatString.replace("{vat}", vatPercent));
					}
					else shopDetailVat.setText("");

				} else {
					paymentMethodTitleView.setText(
							R.string.pay_type_choice_title);
					shopDetailPrice.setText("");
					shopDetailVat.setText("");
				}

				boolean showValidity = true;

				// The validity row is shown only when u.Y is false and u.S gives a time above
				// zero.
				if (u.Y(productJson)) {
					showValidity = false;
				}

				if (showValidity) {
					long startTimeMillis =
							u.S(productJson);
					if (startTimeMillis > 0) {
						String startFormatted = FormatUtils.formatDateTimeLocal(this, startTimeMillis);

						validFromText.setText(startFormatted);
						validityLayout.setVisibility(View.VISIBLE);
					}
				}

				JSONObject productJson = this.productJson;
				displayExtrasLayout.removeAllViews();
				// Each payment_display entry of type line, text or image inflates the matching
				// layout, and text and image items bind through the logo cache. Null entries and
				// unknown types are skipped. Without the array, the extras area is hidden.
				JSONArray paymentDisplayArray = productJson.optJSONArray("payment_display");
				if (paymentDisplayArray != null) {
					LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					displayExtrasLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < paymentDisplayArray.length(); i++) {
						JSONObject jsonObject = paymentDisplayArray.optJSONObject(i);
						if (jsonObject == null) continue;
						if (inflater == null) continue;
						String type = jsonObject.optString("type", "");
						View layout = null;
						DisplayItem displayItem = null;
						switch(type) {
							case "line":
								layout = inflater.inflate(R.layout.display_line, displayExtrasLayout, false);
								displayItem = (DisplayLineLayout) layout;
								break;
							case "text":
								layout = inflater.inflate(R.layout.display_text, displayExtrasLayout, false);
								DisplayTextLayout textLayout = (DisplayTextLayout) layout;
								displayItem = textLayout;
								textLayout.bind(jsonObject, merchantLogoDownloader, null);
								break;
							case "image":
								layout = inflater.inflate(R.layout.display_image, displayExtrasLayout, false);
								DisplayImageLayout imageLayout = (DisplayImageLayout) layout;
								displayItem = imageLayout;
								imageLayout.bind(jsonObject, merchantLogoDownloader, null);
								break;
						}
						// Only recognised items are added, each stretched to full width, and then
						// refreshed.
						if (displayItem != null) {
							layout.setLayoutParams(
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							displayExtrasLayout.addView(layout);
							displayItem.refresh();
						}
					}
				} else {
					displayExtrasLayout.setVisibility(View.GONE);
				}
			} else {
				displayExtrasLayout.removeAllViews();
				shopDetailPrice.setText("");
				shopDetailVat.setText("");
				validityLayout.setVisibility(View.GONE);
				usesLayout.setVisibility(View.GONE);
				durationLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads PurchaseResultState from the extras, using -123 when the data or extras are absent.
	 * RESULT_OK hands the data back to the caller and closes the screen. For -666, error codes 5
	 * and 30 go to PurchaseHelper and any other code to a generic failure dialog with
	 * PURCHASE_MESSAGE; a missing response shows nothing. In every case processingPayment is
	 * cleared so another buy tap is allowed.
	 */
	public void handlePurchaseResult(Intent data) {
		int purchaseResult = -123;
		if (data != null) {
			Bundle extra = data.getExtras();
			if (extra != null) {
				purchaseResult = extra.getInt("PurchaseResultState", -123);
			}
		}
		if (purchaseResult == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		if (purchaseResult == -666) {
			Response response = (Response)data.getSerializableExtra("PURCHASE_RESPONSE");
			String message = data.getStringExtra("PURCHASE_MESSAGE");
			if (response != null) {
				if (response.getErrorCode() == 5 ||
						response.getErrorCode() == 30) {
					PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
				} else {
					String buyFailedText = getString(R.string.details_dlg_buy_failed_message);
					MessageDialogFragment.showTitleAndMessage(
							getSupportFragmentManager(),
							buyFailedText, message);
				}
			}
		}
		processingPayment = false;
	}

	/**
	 * Routes the results of the three screens this activity starts: 4742 is the accept screen,
	 * 39321 the payment-processing screen and 4739 the payment-method screen.
	 */
	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Purchase accepted
		if (requestCode == 4742) {
			purchaseInProgress = false;
			// An accepted purchase with no account opens payment-method selection first. With an
			// account, it disables the button, marks processingPayment and starts payment
			// processing. The synchronized check on processingPayment stops a second processing
			// screen from starting.
			if (resultCode == RESULT_OK) {
				synchronized(this) {
					if (!processingPayment) {
						if (selectedAccount == null) {
							openPaymentSelection();
						} else {
							purchaseButton.setEnabled(false);
							processingPayment = true;
							Intent paymentIntent = new Intent();
							paymentIntent.setClass(this, ProcessingPaymentActivity.class);
							paymentIntent.putExtra("SELECTED_ACCOUNT", selectedAccount);
							paymentIntent.putExtra("SELECTED_PRODUCTS", purchaseProducts);
							paymentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(paymentIntent, 39321);
						}
					}
				}
			}
		}
		// Handle payment result
		if (requestCode == 39321) {
			handlePurchaseResult(data);
		}
		// Payment method selected
		if (requestCode == 4739) {
			// A chosen account turns off default selection so later refreshes keep it. A cancel
			// with no account falls back to selectDefaultAccount.
			if (data != null && resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				if (b != null) {
					ConsumerAccount account = (ConsumerAccount)
							b.getSerializable("SELECTED_ACCOUNT");
					useDefaultAccount = false;

					messageText =
							getIntent().getStringExtra("MessageText");
					selectedAccount = account;
				}
			} else {
				if (selectedAccount == null) {
					selectDefaultAccount();
				}
			}
			updatePaymentMethodView();
		}
	}

	/**
	 * Passes the base context through LocaleHelper before the activity uses it, so every resource
	 * lookup goes through the wrapped context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	/**
	 * Narrows the variants list by each chosen option in turn. When exactly one variant remains,
	 * the product with that id becomes the main product and supplies productJson. Zero or several
	 * matches, or no choices at all, clear the product so nothing can be bought. For example,
	 * choices size=L and color=red over [{id:a, size:L, color:red}, {id:b, size:L, color:blue}]
	 * leave only a.
	 */
	private void refreshVariantSelection() {
		Product2 selectedVariant = purchaseObject.getVariantProduct();
		if (selectedVariant == null) return;
		JSONObject productInfo = selectedVariant.getJsonObject();
		JSONArray metaArray = u.y0(productInfo);
		JSONArray variantsArray = u.z0(productInfo);

		if (metaArray == null) return;
		if (variantsArray == null) return;

		JSONArray preSelectedVariants = null;
		Product2 matchingProduct = null;

		HashMap options = selectedOptions;
		for (Object keyObject : options.keySet()) {
			String key = (String)keyObject;
			JSONObject option = (JSONObject) options.get(key);

			if (option == null) continue;

			String value = option.optString("value");
			// The matching option row is also updated to show the chosen value.
			for (Object o : variantOptionViews) {
				OptionView view = (OptionView) o;
				String viewKey = view.primaryOption.optString("key");
				if (key.equals(viewKey)) {
					view.secondaryOption = option;
					view.bindOptions();
					break;
				}
			}

			if (preSelectedVariants == null) {
				preSelectedVariants =
						filterOptionsByValue(
						key, value,
						variantsArray);
			} else {
				preSelectedVariants =
						filterOptionsByValue(
						key, value,
						preSelectedVariants);
			}
		}

		if (preSelectedVariants != null && preSelectedVariants.length() == 1) {
			JSONObject optionJson = preSelectedVariants.optJSONObject(0);
			String optionId = optionJson.optString("id");
			matchingProduct = null;
			for (Object productObject : purchaseObject.getProducts()) {
				Product2 product = (Product2) productObject;
				if (product.getId().equals(optionId)) {
					purchaseObject.setMainProduct(product);
					matchingProduct = product;
					productJson = product.getJsonObject();
					break;
				}
			}
			// No product matches the selected variant
			if (matchingProduct == null) return;
			purchaseProducts = matchingProduct;
		} else {
			productJson = null;
			purchaseProducts = null;
			purchaseObject.setMainProduct(null);
		}

		// Account choice runs before the views refresh because both view updates read
		// selectedAccount.
		selectDefaultAccount();
		updatePaymentMethodView();
		updateProductInfo();
	}

	/**
	 * Repaints name, description and buy availability for productJson, and refreshes priceMap and
	 * productKey from purchaseProducts. It does nothing when productJson is null and relies on
	 * purchaseProducts being set whenever productJson is. It ends by re-running account selection
	 * against the fresh priceMap.
	 */
	private void updateProductInfo() {
		if (productJson == null)
			return;

		// A reason key, if given, is turned into display text by PaymentResources; with no reason
		// the button is still disabled but no message is shown.
		buyable = productJson.optBoolean("buyable", false);
		if (!buyable) {
			purchaseButton.setEnabled(false);
			String reason =
					productJson.optString("buyable_reason", "");
			if (!reason.isEmpty()) {
				PaymentResources pr = PaymentResources.getInstance();
				String strRes = pr.getErrorText(reason, this);
				notBuyableMessage.setText(strRes);
				notBuyableMessage.setVisibility(View.VISIBLE);
			}
		} else {
			notBuyableMessage.setVisibility(View.GONE);
			purchaseButton.setEnabled(true);
		}

		JSONObject productsJson = purchaseProducts.getJsonObject();
		productsJson.toString();
		productKey = "product:" +
				u.I(productsJson);
		priceMap = purchaseProducts.getAttributes();

		String productKey = productJson.toString();
		if (productKey != null &&
				!productKey.isEmpty()) {
			if (productJson != null) {
				String productId =
						productJson.optString("name", "");
				PaymentResources.setFormattedText(productId, shopDetailName);

				String productDescription =
						productJson.optString("description", "");
				if (productDescription.length() > 0) {
					this.productDescription.setVisibility(View.VISIBLE);
					PaymentResources.setFormattedText(productDescription, this.productDescription);
				} else {
					this.productDescription.setVisibility(View.GONE);
					this.productDescription.setText("");
				}

				selectDefaultAccount();
				updatePaymentMethodView();
			}
		}
	}

	/**
	 * Records the option chosen for a dimension, replacing any earlier one for the same key, and
	 * recomputes the matching variant.
	 */
	public void onOptionSelected(JSONObject key, JSONObject option) {
		String optionKey = key.optString("key");
		selectedOptions.put(optionKey, option);
		refreshVariantSelection();
	}
	/**
	 * Opens the option dialog for the tapped dimension, with PurchaseHolder as its listener. With
	 * more than one dimension, the variants passed are first narrowed by every other chosen
	 * option, so the dialog gets only variants that fit the rest of the selection. The tapped key
	 * itself is left out of the filter so all its values stay available.
	 */
	public void showVariantOptions(View view) {
		OptionView optionView = (OptionView) view;
		JSONObject optionKey = optionView.primaryOption;
		JSONObject selectedOption = optionView.secondaryOption;
		PurchaseOptionDialog dialog =
				new PurchaseOptionDialog();

		String optionKeyName = optionKey.optString("key");
		Product2 purObj = purchaseObject.getVariantProduct();
		JSONArray variantsArray;
		if (purObj == null) {
			variantsArray = new JSONArray();
		} else {
			JSONObject productInfo = purObj.getJsonObject();
			variantsArray = u.z0(productInfo);
			JSONArray variantsMeta = u.y0(productInfo);

			if (variantsMeta.length() > 1) {
				HashMap optionSelectionTmp =
						new HashMap(selectedOptions);
				optionSelectionTmp.remove(optionKeyName);
				Set keyset = optionSelectionTmp.keySet();
				JSONArray preFilteredOptionsArray = null;

				for (Object key : keyset) {
					JSONObject optionJson = (JSONObject)
							optionSelectionTmp.get(key);
					if (optionJson != null) {
						String value = optionJson.optString("value");
						if (preFilteredOptionsArray == null) {
							preFilteredOptionsArray =
									filterOptionsByValue(
											(String) key,
											value,
											variantsArray);

						} else {
							preFilteredOptionsArray =
									filterOptionsByValue(
										(String) key,
										value,
										preFilteredOptionsArray);

						}
					}
				}
				variantsArray = preFilteredOptionsArray;
			}
		}
		dialog.setData(
				optionKey,
				selectedOption,
				variantsArray);

		dialog.setListener(
				new PurchaseHolder(this));

		dialog.show(
				getSupportFragmentManager(),
				"options");
	}

	/**
	 * Returns a new array holding the objects whose string at key equals value. Non-object entries
	 * are dropped, and a missing key reads as empty so it matches an empty value. For example, key
	 * size and value L over [{size:L}, {size:M}, {}] give [{size:L}].
	 */
	public JSONArray filterOptionsByValue(
			String key,
			String value,
			JSONArray array) {
		JSONArray filteredArray = new JSONArray();
		for (int index = 0; index < array.length(); ++index) {
			JSONObject productObject = array.optJSONObject(index);
			if (productObject == null) {
				continue;
			}
			String optionValue = productObject.optString(key, "");
			if (!optionValue.equals(value)) {
				continue;
			}

			filteredArray.put(productObject);
		}
		return filteredArray;
	}

	/**
	 * Starts the payment-method screen with request code 4739, passing the message, current
	 * account, product and purchase object. Nothing starts while no product is chosen.
	 * onActivityResult handles the screen's result.
	 */
	void openPaymentSelection() {
		if (messageText == null) {
			messageText = buildPinReason();
		}

		if (purchaseProducts == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(
				this,
				SelectPaymentPrePurchaseActivity.class);
		intent.putExtra(
				"ReturnToCaller",
				true);
		intent.putExtra(
				"MessageText",
				messageText);
		intent.putExtra(
				"SELECTED_ACCOUNT",
				selectedAccount);
		intent.putExtra(
				"SELECTED_PRODUCTS",
				purchaseProducts);
		intent.putExtra(
				"PURCHASEOBJECT",
				purchaseObject);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(
				intent,
				4739);
	}

	/**
	 * Buy button handler. It checks, in order: network availability (showing a dialog whose
	 * dismissal goes to PurchaseFinishOnDismissListener), an account, purchasable, no payment
	 * already underway, a connection for OPERATOR accounts, and no accept screen already open. It
	 * then opens the accept screen with request code 4742.
	 */
	public synchronized void onPurchaseClick(View v) {
		boolean bReturn = false;
		boolean networkConnected = ShopFacade.getInstance().isNetworkAvailable();
		if ( !networkConnected ) {
			MessageDialogFragment fragment =
					MessageDialogFragment.showMessage(
					getSupportFragmentManager(),
					R.string.dlg_bad_connection_title,
					R.string.dlg_bad_connection_message);

			fragment.setOnDismissListener(
					new PurchaseFinishOnDismissListener(this));
		}
		else {
			bReturn = true;
		}

		if ( !bReturn ) {
			return;
		}

		if ( selectedAccount == null){
			return;
		}

		if (!purchasable)
			return;
		if (processingPayment)
			return;
		if ( ((selectedAccount != null) && "OPERATOR".equals(selectedAccount.getType()) ) &&
				!NetworkConnectionHelper.getInstance().isConnected() ) {
			MessageDialogFragment.showMessage(
					getSupportFragmentManager(),
					R.string.loan_dlg_error_title,
					R.string.dlg_operator_bad_network_message);
			return;
		}
		if (purchaseInProgress)
			return;
		// The flag is set before the screen starts so a quick second tap returns above;
		// onActivityResult clears it.
		purchaseInProgress = true;
		// Status polling stops here and is scheduled again by the next onStart.
		if (pendingPollRunnable != null) {
			handler.removeCallbacks(pendingPollRunnable);
			pendingPollRunnable = null;
		}
		// Start a new session and attach its id to the product
		ApiRequest.refreshSession();
		String sessionId = ApiRequest.getSessionId();
		// The fresh session id travels with the product into the accept and payment screens.
		purchaseProducts.setSessionToken(sessionId);

		Intent intent = new Intent();
		intent.setClass(this, AcceptPurchaseActivity.class);
		intent.putExtra("selected_account", selectedAccount);
		intent.putExtra("PURCHASEOBJECT", purchaseObject);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(
				intent, 4742);
	}

	/**
	 * Shows the selected account's icon, name and balance, and enables buying only when an
	 * account, a product and buyable all hold. Otherwise it shows the CREDITCARD icon with no
	 * title, sets purchasable to false and shows the not-buyable reason. Both branches end by
	 * repainting the price area through updatePaymentDisplay.
	 */
	public void updatePaymentMethodView() {
		productKey.isEmpty();

		if ( selectedAccount != null &&
				purchaseProducts != null ){
			paymentMethodTitleView.setText(
					accountNameWithPartReplaced() +
					(selectedAccount.getDisplayName() != null &&
							selectedAccount.getDisplayName().equals("") == false ? "\n" +
					selectedAccount.getDisplayName() : selectedAccount.isLimited() ?
							" (" + getResources().getString(R.string.account_left)
								.replace("[left]",
								FormatUtils.priceFormat.format(selectedAccount.getLimit()))
								+ ")" : ""));

			// An account whose type has no price is dropped, so the checks below treat the screen
			// as having no payment method.
			if((Number)priceMap.get(selectedAccount.getType())==null)
				selectedAccount=null;
		}

		if (selectedAccount != null &&
				purchaseProducts != null
				&& buyable) {
			PaymentResources pr = PaymentResources.getInstance();
			int resId = pr.getPaymentIcon(
					selectedAccount.getType());
			Drawable image = null;
			if ( resId != 0 ) {
				image = ContextCompat.getDrawable(this, resId);
			}
			paymentMethodIconView.setImageDrawable(image);
			paymentMethodTitleView.setText(
					FormatUtils.getAccountName(this, selectedAccount.getType() ));
			String paymentMethodDescription =
					FormatUtils.formatAccountBalance(this, selectedAccount);
			if (paymentMethodDescription.isEmpty()) {
				paymentMethodDescriptionView.setVisibility(View.GONE);
			} else {
				paymentMethodDescriptionView.setVisibility(View.VISIBLE);
				paymentMethodDescriptionView.setText(paymentMethodDescription);
			}

			purchasable = true;
			purchaseButton.setEnabled(true);
			updatePaymentDisplay();
		}
		else {
			PaymentResources pr = PaymentResources.getInstance();
			int resId = pr.getPaymentIcon("CREDITCARD");

			Drawable image = null;
			if ( resId != 0 ) {
				image = ContextCompat.getDrawable(this, resId);
			}
			paymentMethodIconView.setImageDrawable(image);
			paymentMethodTitleView.setText("");

			purchasable = false;
			paymentMethodDescriptionView.setText("");

			purchaseButton.setEnabled(false);
			updatePaymentDisplay();

			if (!buyable) {
				purchaseButton.setEnabled(false);
				String reason = productJson != null
						? productJson.optString("buyable_reason", "") : "";
				if (!reason.isEmpty()) {
					PaymentResources pr3 = PaymentResources.getInstance();
					String strRes = pr3.getErrorText(reason, this);
					notBuyableMessage.setText(strRes);
					notBuyableMessage.setVisibility(View.VISIBLE);
				}
			} else {
				notBuyableMessage.setVisibility(View.GONE);
				purchaseButton.setEnabled(true);
			}
		}

		// This last check keeps the button disabled whenever no account is chosen, whichever
		// branch ran.
		if ( selectedAccount == null ){
			purchaseButton.setEnabled(false);
		}
	}

	/**
	 * Localized name of the selected account type plus a trailing space. Callers must make sure
	 * selectedAccount is not null.
	 */
	String accountNameWithPartReplaced(){
		PaymentResources pr = PaymentResources.getInstance();
		String reskey = pr.getAccountName(selectedAccount.getType(), this) + " ";
		return reskey;
	}

	/**
	 * Picks the payment account in three steps. While useDefaultAccount holds, the account the
	 * settings find for the product's payment display is taken if it has a price, is within its
	 * limit and is not unfinished. Otherwise the current account is kept under the same tests,
	 * provided it is not IQ_BONUS; if its price fails those tests it is cleared. Failing both, the
	 * first settings account that passes is taken.
	 */
	private void selectDefaultAccount() {
		if ( useDefaultAccount &&
			 purchaseProducts != null ) {
			ConsumerAccount tmpAccount =
					ShopFacade.getInstance().getSettings()
							.findAccount(purchaseProducts.getPaymentDisplay());
			if (tmpAccount != null) {
				Number price = null;
				price = (Number)priceMap.get(tmpAccount.getType());
				if (price != null &&
						tmpAccount.isWithinLimit(price.doubleValue()) &&
						!tmpAccount.isUnfinished()) {
					selectedAccount = tmpAccount;
					return;
				}
			}
		}

		boolean shouldChangeAccount = true;
		if ( selectedAccount != null &&
				purchaseProducts != null &&
				priceMap.containsKey(selectedAccount.getType()) ) {
			Number price =
					(Number)priceMap.get(selectedAccount.getType());
			if (price != null) {
				if (selectedAccount.isWithinLimit(
						price.doubleValue()) &&
						!selectedAccount.isUnfinished() &&
						!IQ_BONUS.equals(selectedAccount.getType())) {
					shouldChangeAccount = false;
				}
				else {
					selectedAccount = null;
				}
			}
		}

		// For example, with priceMap {CREDITCARD: 5} and accounts [IQ_BONUS, CREDITCARD], IQ_BONUS
		// is skipped and CREDITCARD is taken if it is within its limit and finished. When no
		// account qualifies, the field keeps what the earlier steps left.
		if ( shouldChangeAccount &&
				purchaseProducts != null ) {
			ArrayList accounts =	ShopFacade.getInstance().getSettings().getItemList();
			for (Object accountObject : accounts) {
				ConsumerAccount account =
						(ConsumerAccount) accountObject;
				if (priceMap.containsKey(account.getType()) &&
						!IQ_BONUS.equals(account.getType())) {
					Number price =
							(Number) priceMap.get(account.getType());
					if (price != null &&
							account.isWithinLimit(price.doubleValue()) &&
							!account.isUnfinished()) {
						selectedAccount = account;
						break;
					}
				}
			}
		}
	}

	/**
	 * Reports a cancel to the caller and removes the pending poll so no status check runs after
	 * leaving.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		if (pendingPollRunnable != null) {
			handler.removeCallbacks(pendingPollRunnable);
			pendingPollRunnable = null;
		}
		super.onBackPressed();
	}

	/**
	 * Reads the intent extras inside a try, so bad extras are only logged. It binds the views
	 * before the refresh sequence because every update method writes to them. priceMap is set from
	 * the product before that sequence because account selection reads it. The sequence runs only
	 * when both productJson and purchaseObject are present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		// Set the status bar color
		u.u0(this,R.color.statusBarColor);
		try {
			startTime = ServerTime.getInstance().now();
			messageText = getIntent().getStringExtra("MessageText");
			try {
				Bundle savedInstance =
						getIntent().getExtras();
				if (savedInstance != null) {
					selectedAccount = (ConsumerAccount)
							savedInstance.getSerializable("SELECTED_ACCOUNT");
					// An account supplied by the intent turns off default selection unless it is
					// of IQ_BONUS type.
					if ( selectedAccount != null &&
							!selectedAccount.getType().equals(
									IQ_BONUS) ) {
						useDefaultAccount = false;
					}
				}
			} catch (Exception e) {
				// If the extras cannot be read, the account falls back to ShopFacade's consumer
				// account.
				Log.e(TAG, "exception when loading extras", e);
				selectedAccount = ShopFacade.getInstance().getConsumerAccount();
			}

			purchaseObject =
					(PurchaseObject) getIntent().getSerializableExtra("PURCHASEOBJECT");
			if (purchaseObject != null) {
				purchaseProducts = purchaseObject.getMainProduct();
				if (purchaseObject.getVariantProduct() != null)
					purchaseObject.getVariantProduct().getJsonObject();
			}
			if (purchaseProducts != null) {
				productJson = purchaseProducts.getJsonObject();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception parsing params", e);
		}

		scrollView = findViewById(R.id.scrollView);
		purchaseButton = findViewById(R.id.purchaseButton);
		paymentMethodTitleView =
				findViewById(R.id.paymentMethodTitle);
		leftIcon = findViewById(R.id.left_icon);
		shopDetailName = findViewById(R.id.shop_detail_name);
		LinearLayout helpButton = findViewById(R.id.help_button);
		if (helpButton != null) {
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new PurchaseHelpClickListener(this));
		}

		secondaryProductLogoLayout = findViewById(R.id.secondaryProductLogo);
		if (VariantConfig.getInstance().getBoolean("SHOW_PARTNER_LOGO")) {
			secondaryProductLogoLayout.setVisibility(View.VISIBLE);
		} else {
			secondaryProductLogoLayout.setVisibility(View.GONE);
		}

		leftIcon.setVisibility(View.GONE);
		shopDetailName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		TextView textView = shopDetailName;
		// From O_MR1 the TextView auto-size method is called directly; on older releases it is
		// used only when the view implements AndroidX's AutoSizeableTextView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		} else {
			if (textView instanceof AutoSizeableTextView) {
				((AutoSizeableTextView) textView)
						.setAutoSizeTextTypeWithDefaults(
								TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
			}
		}

		shopDetailPrice = findViewById(R.id.shop_detail_price);
		shopDetailVat = findViewById(R.id.shop_detail_vat);
		productDescription = findViewById(R.id.product_desc);

		validityLayout = findViewById(R.id.validityLayout);
		ImageView validFromIcon = findViewById(R.id.validFromIcon);
		validFromText = findViewById(R.id.validFromText);
		displayExtrasLayout = findViewById(R.id.display_extras_layout);
		usesLayout = findViewById(R.id.usesLayout);
		TextView usesText = findViewById(R.id.usesText);
		durationLayout = findViewById(R.id.durationLayout);
		ImageView durationIcon = findViewById(R.id.durationIcon);
		durationText = findViewById(R.id.durationText);
		notBuyableMessage = findViewById(R.id.not_buyable_message);
		variantOptionsLayout = findViewById(R.id.variantOptionsLayout);

		productDescription.setLinksClickable(true);
		productDescription.setMovementMethod(LinkMovementMethod.getInstance());

		// Both row icons are tinted with the app icon color using SRC_IN, which keeps each icon's
		// shape and replaces its colors.
		if (validFromIcon != null) {
			int filterColor = ContextCompat.getColor(this, R.color.app_icons_tint_color);
			validFromIcon.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN));
		}
		if (durationIcon != null) {
			int filterColor = ContextCompat.getColor(this, R.color.app_icons_tint_color);
			durationIcon.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN));
		}
		
		validityLayout.setVisibility(View.GONE);
		usesLayout.setVisibility(View.GONE);
		durationLayout.setVisibility(View.GONE);
		

		if (purchaseProducts != null) {
			priceMap = purchaseProducts.getAttributes();
		}

		View accountLayout =
				findViewById(R.id.accountLayout);
		paymentMethodIconView = (ImageView)
				findViewById(R.id.paymentMethodIcon);
		paymentMethodDescriptionView = (TextView)
				findViewById(R.id.paymentMethodDescription);
		// Built only when the intent supplied no message.
		if ( messageText == null ){
			messageText = buildPinReason();
		}

		accountLayout.setOnClickListener(new PurchaseRefreshClickListener(this));

		// A failure to get the logo cache is swallowed, and display items then bind with a null
		// cache.
		if (merchantLogoDownloader == null) {
			Log.w(TAG, "MerchantLogoDownloader is not created, creating...");
			try {
				merchantLogoDownloader = LogoCache.getInstance(this);
			} catch (Exception e) {
			}
		}
		
		if ( productJson != null &&
				purchaseObject != null ) {
			productKey =
					"product:" +
					u.I(productJson);
			
			selectDefaultAccount();
			updatePaymentMethodView();
			updateProductInfo();
			populateVariantOptions();
			refreshVariantSelection();
		}

		// Listens for purchase-completed broadcasts until onDestroy unregisters the receiver.
		androidx.localbroadcastmanager.content.LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(
						purchaseCompletedReceiver,
						new IntentFilter(
								"WebShopFragment.ACTION_ON_PURCHASE_COMPLETED"
						));
	}

	/**
	 * Unregisters the receiver and nulls it so a repeated call skips it. It also removes any
	 * pending poll so the handler cannot call back into the destroyed activity.
	 */
	@Override
	public void onDestroy() {
		if ( purchaseCompletedReceiver != null ) {
			androidx.localbroadcastmanager.content.LocalBroadcastManager
					.getInstance(this)
					.unregisterReceiver(purchaseCompletedReceiver);
			purchaseCompletedReceiver = null;
		}
		if (pendingPollRunnable != null) {
			handler.removeCallbacks(pendingPollRunnable);
			pendingPollRunnable = null;
		}
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Repaints the account area each time the screen comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updatePaymentMethodView();
	}

	/**
	 * Resumes LocationFinder, repaints the account area and posts a status poll. On the first
	 * start of this instance it also animates the scroll to the bottom, over 1000 ms after a 200
	 * ms delay.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
		LocationFinder.getInstance().resume();
		updatePaymentMethodView();
		scheduleStatusPoll();
		if (!scrolled) {
			scrollView.postDelayed(() -> {
				ObjectAnimator animator =
						ObjectAnimator.ofInt(scrollView, "scrollY",
						scrollView.getBottom());
				animator.setDuration(1000);
				animator.start();
				scrolled = true;
			}, 200);
		}
	}

	public final static int RESULT_NONE = 0;
	/**
	 * Created with the instance, so onCreate always registers a receiver that exists.
	 */
	private BroadcastReceiver purchaseCompletedReceiver =
			new PurchaseCompletedReceiver(this);
}
