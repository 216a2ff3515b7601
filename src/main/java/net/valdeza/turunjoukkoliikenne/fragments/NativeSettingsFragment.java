/*
 * Settings screen fragment. It inflates the settings layout, wires each row to a handler, and
 * fills the payment card, bonus text, language spinner and receipt switch from the ShopFacade
 * settings. Most row handlers first call handleOffline and blockIfUnverified and stop if either
 * returns true. They then open an activity, several of them for a result that onActivityResult
 * handles by request code. Language and receipt changes go to the server through sendCredentials,
 * guarded by the requestPending flag and a progress dialog. updateSettingsView only draws while
 * the resumed flag is set.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.DialogFragment;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.Consumer;
import app.user.ConsumerResultHandler;
import app.model.ConsumerAccount;
import app.model.Response;
import app.model.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.valdeza.turunjoukkoliikenne.activities.ChangePasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ConsumerAccountsActivity;
import net.valdeza.turunjoukkoliikenne.activities.CouponCodeActivity;
import net.valdeza.turunjoukkoliikenne.activities.CustomerFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.CustomerMultiFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.LostPasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.SettingsUserInfoActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardListActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareable.ShareableActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.AppPinDialog;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.ToastMessage;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class NativeSettingsFragment extends net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment {
    public static final int UNSET_VALUE = 0;
    private ImageView paymentIcon;
    private TextView paymentTitle;
    private TextView paymentDescription;
    private TextView bonusLeftText;
    private Spinner languageSpinner;
    private SwitchCompat receiptSwitch;
    /**
     * Progress dialog for a request in flight. It is null when none is showing, and showLoading
     * relies on that to avoid stacking dialogs.
     */
    private DialogFragment loadingDialog;
    /**
     * Kept so that a second app-lock click can dismiss the previous PIN dialog before showing a
     * new one.
     */
    private AppPinDialog dialog;
    /**
     * Set when a language or receipt change is sent and cleared by onSettingsSaved or
     * onSettingsResponse. While it is set, further changes are not sent.
     */
    private boolean requestPending = false;
    /**
     * Gate for updateSettingsView. onResume and onHistoryToggled set it, and onStop clears it.
     */
    private boolean resumed = false;
    /**
     * True between onAttach and onDetach. onHistoryToggled only redraws while this is set.
     */
    private boolean attached = false;
    /**
     * Toast text for the offline and feedback-failure cases, loaded from resources in
     * onCreateView.
     */
    private String errorText = "";
    /**
     * Keeps scheduleRefresh to one pending ShopLoadTask at a time.
     */
    boolean refreshScheduled = false;

    /**
     * Redraws the payment card, bonus line, language spinner and receipt switch from ShopFacade.
     * It returns at once unless resumed, and skips everything without an activity.
     */
    private void updateSettingsView() {
        Drawable iconDrawable;
        if (!this.resumed) {
            return;
        }
        if (getActivity() != null) {
            ConsumerAccount account = ShopFacade.getInstance().getConsumerAccount();
            iconDrawable = null;
            // No consumer account: show the IQ_BONUS icon, the "no payment method" title and an
            // empty description.
            if (account == null) {
                int iconResId = PaymentResources.getInstance().getPaymentIcon("IQ_BONUS");
                // A resource id of 0 means no icon, so the image is cleared with null.
                if (iconResId != 0) {
                    iconDrawable = ContextCompat.getDrawable(getActivity(), iconResId);
                }
                this.paymentIcon.setImageDrawable(iconDrawable);
                String description = getString(R.string.no_payment_method_selected_text);
                this.paymentTitle.setText(description);
                this.paymentDescription.setText("");
            } else {
                int iconResId = PaymentResources.getInstance().getPaymentIcon(account.getType());
                if (iconResId != 0) {
                    iconDrawable = ContextCompat.getDrawable(getActivity(), iconResId);
                }
                this.paymentIcon.setImageDrawable(iconDrawable);
                this.paymentTitle.setText(FormatUtils.getAccountName(getActivity(), account.getType()));
                String description = FormatUtils.formatAccountBalance(getActivity(), account);
                // The description row is hidden entirely when the formatted balance is empty.
                if (description.length() > 0) {
                    this.paymentDescription.setText(description);
                    this.paymentDescription.setVisibility(View.VISIBLE);
                } else {
                    this.paymentDescription.setText("");
                    this.paymentDescription.setVisibility(View.GONE);
                }
                // The bonus account with the highest balance is shown
                ConsumerAccount bestBonus = null;
                int bonusCount = 0;
                ArrayList accounts = ShopFacade.getInstance().getSettings().getItemList();
                for (ConsumerAccount candidate : (ArrayList<ConsumerAccount>)accounts) {
                    if ("IQ_BONUS".equals(candidate.getType())) {
                        bonusCount++;
                        // Keeps the candidate with the largest getLimit; on a tie the earlier one
                        // stays. Example: limits 5.0, 12.0, 12.0 pick the second account.
                        if (!(bestBonus == null || bestBonus.getLimit() < candidate.getLimit())) continue;
                        bestBonus = candidate;
                    }
                }
                // The bonus line shows only when the best limit is positive. The balance is
                // appended only when exactly one bonus account exists, so with two accounts the
                // generic description stands alone.
                if (bestBonus != null && bestBonus.getLimit() > 0.0) {
                    String string = getString(R.string.bonus_left_description);
                    String balanceText = FormatUtils.formatAccountBalance(getActivity(), bestBonus);
                    if (bonusCount == 1 && balanceText != null) {
                        string = String.format("%s %s", string, balanceText);
                    }
                    this.bonusLeftText.setText(string);
                    this.bonusLeftText.setVisibility(View.VISIBLE);
                } else {
                    this.bonusLeftText.setVisibility(View.GONE);
                }
            }
        }
        if (getActivity() == null) {
            return;
        }
        // Each entry is the language's name in that language itself, e.g. "fi" shows as "suomi".
        // The list order matches supportedLanguages, so spinner positions index it directly.
        ArrayList<String> supportedLanguages = ShopFacade.getInstance().getSupportedLanguages();
        if (this.languageSpinner != null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (String language : supportedLanguages) {
                Locale locale = new Locale(language);
                arrayList.add(locale.getDisplayLanguage(locale));
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.spinner_layout_item, arrayList);
            this.languageSpinner.setAdapter(arrayAdapter);
            // With one or no supported language, the spinner is locked on its first entry.
            if (supportedLanguages.size() <= 1) {
                this.languageSpinner.setSelection(0);
                this.languageSpinner.setEnabled(false);
            }
        }
        // If the saved language is not in the list, indexOf gives -1 and the spinner keeps its
        // current selection.
        int selectedIndex = supportedLanguages.indexOf(ShopFacade.getInstance().getSettings().getLanguage());
        if (selectedIndex >= 0 && selectedIndex < supportedLanguages.size()) {
            this.languageSpinner.setSelection(selectedIndex);
        }
        boolean receiptEnabled = ShopFacade.getInstance().getSettings().isReceiptEnabled();
        // The listener set in onCreateView sees this change, but onReceiptToggled returns early
        // because the value already matches the stored setting.
        this.receiptSwitch.setChecked(receiptEnabled);
    }

    /**
     * Takes the fragment and a spinner position. Picking the saved language, or having none saved,
     * only moves the spinner back to the saved entry. Any other choice opens a message dialog
     * whose button result goes to onLanguageChangeConfirmed.
     */
    static void onLanguageSelected(NativeSettingsFragment nativeSettingsFragment, int position) {
        if (nativeSettingsFragment.handleOffline()) {
            return;
        }
        if (nativeSettingsFragment.getActivity() == null) {
            return;
        }
        ArrayList<String> supportedLanguages = ShopFacade.getInstance().getSupportedLanguages();
        if (position < 0 || position >= supportedLanguages.size()) {
            return;
        }
        String selected = supportedLanguages.get(position);
        String current = ShopFacade.getInstance().getSettings().getLanguage();
        // An empty saved language also ends here, so no change is sent in that case.
        if (current.isEmpty() || current.equals(selected)) {
            int index = supportedLanguages.indexOf(current);
            if (index >= 0 && index < supportedLanguages.size()) {
                nativeSettingsFragment.languageSpinner.setSelection(index);
            }
            return;
        }
        MessageDialogFragment.showResIds(nativeSettingsFragment.getActivity().getSupportFragmentManager(), R.string.app_name, R.string.change_reboot_txt, (dialogInterface, which) -> {
            nativeSettingsFragment.onLanguageChangeConfirmed(selected, supportedLanguages, current, dialogInterface, which);
        });
    }

    /**
     * Request code 52 makes onActivityResult redraw the payment card and post a delayed web shop
     * reload.
     */
    public void onAccountsClick(View view) {
        if (this.handleOffline()) return;
        if (this.blockIfUnverified()) return;
        Intent intent = new Intent(this.getActivity(), ConsumerAccountsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 52);
    }

    /**
     * Request code 4100 has no branch in onActivityResult, so nothing runs when this screen
     * returns.
     */
    public void onUserInfoClick(View view) {
        if (this.handleOffline()) return;
        if (this.blockIfUnverified()) return;
        Intent intent = new Intent(this.getActivity(), SettingsUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 4100);
    }

    /**
     * The ticket code and coupon screens share request code 4129. A RESULT_OK from either
     * broadcasts a products list refresh.
     */
    public void onTicketCodeClick(View view) {
        if (this.handleOffline()) {
            return;
        }
        if (this.blockIfUnverified()) {
            return;
        }
        if (this.getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), ShareableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 4129);
    }

    public void onCouponClick(View view) {
        if (this.handleOffline()) {
            return;
        }
        if (this.blockIfUnverified()) {
            return;
        }
        if (this.getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), CouponCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 4129);
    }

    /**
     * Request code 17 makes onActivityResult refetch consumer data and reload the web shop when
     * this screen closes.
     */
    public void onTravelcardsClick(View view) {
        if (this.handleOffline()) return;
        if (this.blockIfUnverified()) return;
        Intent intent = new Intent(this.getActivity(), TravelcardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 17);
    }

    /**
     * If the map from u.G holds both url and description, a false from u.k switches to the
     * multi-feedback activity with both extras, and a true keeps the single activity with only the
     * url. If either key is missing, the single activity opens with no extras. Any exception shows
     * the error toast instead.
     */
    public void onFeedbackClick(View view) {
        if (this.handleOffline()) {
            return;
        }
        try {
            Intent intent = new Intent(this.getActivity(), CustomerFeedbackActivity.class);
            Transaction shopInfo = ResponseCache.getShopInfo();
            String language = ShopFacade.getInstance().getLanguage();
            boolean singleFeedback = android.support.v4.media.session.u.k(shopInfo);
            HashMap feedbackInfo = android.support.v4.media.session.u.G(shopInfo, language);
            if (feedbackInfo.containsKey("url") && feedbackInfo.containsKey("description")) {
                if (!singleFeedback) {
                    intent = new Intent(this.getActivity(), CustomerMultiFeedbackActivity.class);
                    intent.putExtra("ext_url", (String)feedbackInfo.get("url"));
                    intent.putExtra("ext_description", (String)feedbackInfo.get("description"));
                } else {
                    intent.putExtra("ext_url", (String)feedbackInfo.get("url"));
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        }
        catch (Exception exception) {
            Log.e("NativeSettingsFragment", "Could not open feedback", exception);
            ToastMessage.getInstance().showToast(this.getActivity(), this.errorText, -1, 0);
        }
    }

    /**
     * All three checks run inside one block synchronized on the fragment. Request code 4128 has no
     * branch in onActivityResult.
     */
    public void onChangePinClick(View view) {
        synchronized (this) {
            if (!this.handleOffline() && !this.blockIfUnverified() && this.getActivity() != null) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), ChangePinActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivityForResult(intent, 4128);
            }
        }
    }

    /**
     * Unlike the other rows, this one runs no offline check, only the verification check.
     */
    public void onAppLockClick(View view) {
        synchronized (this) {
            if (this.blockIfUnverified()) return;

            if (this.dialog != null) {
                this.dialog.dismissAllowingStateLoss();
            }

            if (this.getActivity() != null) {
                this.dialog = new AppPinDialog(this.getActivity(), true);
                this.dialog.showDialog(this.getActivity().getSupportFragmentManager(), this.dialog);
            }
        }
    }

    /**
     * Callback for a saved setting. It clears the pending flag and dialog, applies the response
     * JSON to the settings without looking at isAccepted, passes the response on to the given
     * handler, and always returns true.
     */
    public boolean onSettingsSaved(ConsumerResultHandler consumerResultHandler, Response response) {
        this.requestPending = false;
        this.dismissLoading();
        JSONObject jSONObject = response.getJson();
        ShopFacade.getInstance().getSettings().applyConsumerData(jSONObject);
        consumerResultHandler.handle(response);
        return true;
    }

    /**
     * If the response is accepted, the returned consumer data is applied and the view redrawn.
     * Otherwise PurchaseHelper shows the error. Always returns false.
     */
    public boolean onSettingsResponse(Response response) {
        this.requestPending = false;
        this.dismissLoading();
        if (response.isAccepted()) {
            JSONObject jSONObject = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(jSONObject);
            this.updateSettingsView();
        } else {
            PurchaseHelper.handleErrorSafely(this.getParentFragmentManager(), this.getActivity(), response);
        }
        return false;
    }

    /**
     * On the positive button, sends consumer_str_language with the chosen code, unless a request
     * is already pending. The reply reaches a NativeSettingClickListener for that code through
     * ForwardingCallback. Any other button moves the spinner back to the current language.
     */
    public void onLanguageChangeConfirmed(String string, ArrayList arrayList, String current, DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            NativeSettingClickListener languageChangeHandler = new NativeSettingClickListener(this, string);
            if (!this.requestPending) {
                this.showLoading();
                this.requestPending = true;
                ShopFacade.getInstance().getSettings().sendCredentials("consumer_str_language", string, new ForwardingCallback(this, languageChangeHandler));
            }
        } else {
            // The which parameter is reused as the index of the current language.
            which = arrayList.indexOf(current);
            if (which >= 0 && which < arrayList.size()) {
                this.languageSpinner.setSelection(which);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Travel card list closed: show progress, send a consumer request with force_skip_cache
        // and the reference built by u.O, and post a web shop reload 200 ms later.
        if (requestCode == 17) {
            this.showLoading();
            String string = android.support.v4.media.session.u.O("user_update", "Normal user settings reload userdata");
            HashMap hashMap = new HashMap();
            hashMap.put("reference", string);
            Log.i("NativeSettingsFragment", "doUpdateConsu sending consumerGet");
            ShopFacade.getInstance().sendConsumerRequest(new WebShopResultCallback(this), hashMap, "force_skip_cache", false);
            ReloadWebShopRunnable reloadWebShopRunnable = new ReloadWebShopRunnable(this);
            new Handler(Looper.getMainLooper()).postDelayed(reloadWebShopRunnable, 200L);
        }
        // Accounts screen closed: redraw at once from the cached settings, with no server request
        // before the delayed reload.
        if (requestCode == 52) {
            this.updateSettingsView();
            ReloadWebShopRunnable reloadWebshopRunnable = new ReloadWebShopRunnable(this);
            new Handler(Looper.getMainLooper()).postDelayed(reloadWebshopRunnable, 200L);
        }
        // A ticket or coupon screen returned OK, so broadcast the ProductsListFragment refresh
        // action locally with the scroll flag and cache_rules as the cache policy.
        if (requestCode == 4129 && resultCode == Activity.RESULT_OK) {
            Log.e("NativeSettingsFragment", "goto the products page");
            Intent intent2 = new Intent("ProductsListFragment.ACTION_ON_REFRESH_TICKET");
            intent2.putExtra("ProductsListFragment.SCROLL_TO_PRODUCTS_ID", true);
            intent2.putExtra("ProductsListFragment.CACHE_POLICY_ID", "cache_rules");
            LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).sendBroadcast(intent2);
        }
    }

    /**
     * Sends the receipt choice as "true" or "false". A value equal to the stored one is dropped. A
     * toggle made while another request is pending is also dropped, and the switch keeps the new
     * position.
     */
    public void onReceiptToggled(CompoundButton compoundButton, boolean checked) {
        boolean receiptEnabled = ShopFacade.getInstance().getSettings().isReceiptEnabled();
        if (receiptEnabled == checked) {
            return;
        }
        String string = String.valueOf(checked);
        if (this.requestPending) {
            return;
        }
        this.showLoading();
        this.requestPending = true;
        ShopFacade.getInstance().getSettings().sendCredentials("consumer_bool_receipt", string, new ItemSelectionHandler(this));
    }

    /**
     * Opens the password change screen without a request code, so no result is handled.
     */
    public void onChangePasswordClick(View view) {
        if (this.handleOffline()) return;
        if (this.blockIfUnverified()) return;
        FragmentActivity activity = this.getActivity();
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    /**
     * Lost password skips the verification check. The shop name, when non-empty, goes in the email
     * extra, and goto_login is always true.
     */
    public void onLostPasswordClick(View view) {
        if (this.handleOffline()) return;
        FragmentActivity activity = this.getActivity();
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, LostPasswordActivity.class);
        String string = ShopFacade.getInstance().getShopName();
        if (string != null && !string.isEmpty()) {
            intent.putExtra("email", string);
        }
        intent.putExtra("goto_login", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    /**
     * Posts one ShopLoadTask on the main looper after 500 ms. While refreshScheduled stays set,
     * further calls post nothing.
     */
    private void scheduleRefresh() {
        if (this.refreshScheduled) {
            return;
        }
        this.refreshScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new ShopLoadTask(this), 500L);
    }

    /**
     * Returns true after showing the error toast and scheduling a refresh when the network is
     * unavailable. Callers stop on true.
     */
    private boolean handleOffline() {
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            ToastMessage.getInstance().showToast(this.getActivity(), this.errorText, -1, 0);
            this.scheduleRefresh();
            return true;
        }
        return false;
    }

    /**
     * Returns true for any unverified consumer. The pending-verification dialog only appears when
     * emailverify is among the verification methods; otherwise the click is blocked with no
     * message.
     */
    private boolean blockIfUnverified() {
        if (!ShopFacade.getInstance().getSettings().getConsumerData().isVerified()) {
            if (ShopFacade.getInstance().getSettings().getConsumerData().getVerificationMethods().contains("emailverify")) {
                String string = this.getString(R.string.common_emailverify_pending);
                OkDialogFragment.showWithTitle(this.getParentFragmentManager(), string, NoOpDialogClickListener.instance);
            }
            return true;
        }
        return false;
    }

    /**
     * Called from onPause and from both response callbacks. When no dialog is showing, it only
     * clears the field.
     */
    final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
    }

    /**
     * Shows at most one progress dialog. Without an activity it does nothing and loadingDialog
     * stays null.
     */
    private void showLoading() {
        if (this.loadingDialog == null) {
            FragmentActivity fragmentActivity = this.getActivity();
            if (fragmentActivity != null) {
                this.loadingDialog = ProgressDialog.show(fragmentActivity.getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onHistoryToggled(boolean visible) {
        this.resumed = visible;
        if (this.resumed && this.attached) {
            this.updateSettingsView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attached = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Loads the error text, looks up the controls and attaches every handler. The ticket, coupon
     * and travel card rows can be hidden by variant flags or consumer data.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View paymentMethodsButton;
        this.errorText = this.getString(R.string.web_page_error);
        View view = layoutInflater.inflate(R.layout.fragment_native_settings, viewGroup, false);
        paymentMethodsButton = view.findViewById(R.id.settings_payment_methods_button);
        this.paymentIcon = (ImageView)view.findViewById(R.id.current_payment_method_icon);
        this.paymentTitle = (TextView)view.findViewById(R.id.current_payment_method_title);
        this.paymentDescription = (TextView)view.findViewById(R.id.current_payment_method_description);
        this.bonusLeftText = (TextView)view.findViewById(R.id.settings_iqbonus_left_text);
        View userInfoButton = view.findViewById(R.id.settings_manage_user_info);
        View changePinButton = view.findViewById(R.id.settings_change_pin_button);
        View appLockButton = view.findViewById(R.id.app_lock_pin_button);
        View changePasswordButton = view.findViewById(R.id.settings_change_password_button);
        View lostPasswordButton = view.findViewById(R.id.settings_lost_password_button);
        View feedbackButton = view.findViewById(R.id.settings_feedback_button);
        View travelcardsButton = view.findViewById(R.id.settings_manage_travelcards_button);
        this.receiptSwitch = (SwitchCompat)view.findViewById(R.id.settings_send_receipt_switch);
        View receiptButton = view.findViewById(R.id.settings_send_receipt_button);
        View appInfoButton = view.findViewById(R.id.settings_app_info_button);
        View termsButton = view.findViewById(R.id.settings_terms_of_use_button);
        this.languageSpinner = (Spinner)view.findViewById(R.id.settings_language_spinner);
        // This listener is attached before updateSettingsView first runs, so that method's
        // setChecked calls reach onReceiptToggled.
        this.receiptSwitch.setOnCheckedChangeListener(this::onReceiptToggled);
        view.findViewById(R.id.settings_change_user).setOnClickListener(new RestartAppClickListener(this));
        userInfoButton.setOnClickListener(this::onUserInfoClick);
        // Tapping the row flips the switch, which triggers onReceiptToggled through the listener.
        receiptButton.setOnClickListener(clicked -> {
            SwitchCompat receiptSwitch = this.receiptSwitch;
            receiptSwitch.setChecked(!receiptSwitch.isChecked());
        });
        View ticketCodeButton = view.findViewById(R.id.settings_ticket_code_button);
        // A hidden row also gets no click handler.
        if (VariantConfig.getInstance().getBoolean("HIDE_TICKET_CODE_SETTING")) {
            ticketCodeButton.setVisibility(View.GONE);
        } else {
            ticketCodeButton.setOnClickListener(this::onTicketCodeClick);
            ticketCodeButton.setVisibility(View.VISIBLE);
        }
        View couponCodeButton = view.findViewById(R.id.settings_coupon_code_button);
        if (VariantConfig.getInstance().getBoolean("HIDE_COUPON_CODE_SETTING")) {
            couponCodeButton.setVisibility(View.GONE);
        } else {
            couponCodeButton.setOnClickListener(this::onCouponClick);
            couponCodeButton.setVisibility(View.VISIBLE);
        }
        this.languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
        travelcardsButton.setOnClickListener(this::onTravelcardsClick);
        feedbackButton.setOnClickListener(this::onFeedbackClick);
        changePinButton.setOnClickListener(this::onChangePinClick);
        appLockButton.setOnClickListener(this::onAppLockClick);
        changePasswordButton.setOnClickListener(this::onChangePasswordClick);
        lostPasswordButton.setOnClickListener(this::onLostPasswordClick);
        paymentMethodsButton.setOnClickListener(this::onAccountsClick);
        appInfoButton.setOnClickListener(new AboutClickListener(this));
        termsButton.setOnClickListener(new TermsOfUseClickListener(this));
        // The travel card entry is only shown when the consumer has travel cards
        Consumer consumerData = ShopFacade.getInstance().getSettings().getConsumerData();
        if (consumerData != null) {
            ArrayList travelcards = consumerData.getTravelcards();
            // Returning here keeps the travel card button visible. A null consumer, a null list or
            // an empty list falls through and hides it.
            if (travelcards != null && travelcards.size() != 0) {
                return view;
            }
        }
        travelcardsButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attached = false;
    }

    @Override
    public void onPause() {
        // Closes any progress dialog when the screen pauses. A response arriving later still
        // clears requestPending.
        super.onPause();
        this.dismissLoading();
    }

    @Override
    public void onResume() {
        // resumed must be set before updateSettingsView, which otherwise returns at once.
        super.onResume();
        this.resumed = true;
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            this.scheduleRefresh();
        }
        this.updateSettingsView();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.resumed = false;
    }
}
