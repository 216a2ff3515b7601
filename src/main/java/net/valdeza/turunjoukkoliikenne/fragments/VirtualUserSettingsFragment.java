/*
 * Settings screen for a virtual user. It inflates the settings layout, wires each control to a
 * listener that holds this fragment, and fills the language spinner and consumer number from the
 * shop facade. refreshLanguageList runs only while visibleToUser is set, which onResume sets and
 * onStop clears. Actions that need the network go through checkConnection, which shows an error
 * toast and posts a retry ping half a second later unless one is already pending. One progress
 * dialog reference is shared by the credential request and cleared on pause, on destroy or by
 * dismissLoadingDialog.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.u;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.model.Transaction;
import app.user.ConsumerResultHandler;
import app.cache.ResponseCache;
import app.ShopFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.valdeza.turunjoukkoliikenne.activities.CustomerFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.CustomerMultiFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.SettingsAddVirtuEmailActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.ToastMessage;
import net.payiq.otksamara.R;

public class VirtualUserSettingsFragment extends BaseProductFragment {
    public static final int DEFAULT_INDEX;
    Spinner languageSpinner;
    /**
     * Progress dialog from requestCustomerInfo; null means none is held.
     */
    private DialogFragment loadingDialog;
    private TextView consumerNumberView;
    private TextView consumerNumberHeadingView;
    /**
     * Set before credentials are sent; while it is true, requestCustomerInfo sends nothing more.
     */
    boolean customerInfoRequested = false;
    /**
     * Set in onResume, cleared in onStop and overwritten by onHistoryToggled; refreshLanguageList
     * does nothing while it is false.
     */
    private boolean visibleToUser = false;
    /**
     * True between onAttach and onDetach; onHistoryToggled refreshes only while it is set.
     */
    private boolean attached = false;
    private String errorMessage = "";
    /**
     * Set when a retry is posted; while it is true, scheduleRetry posts nothing more.
     */
    boolean retryScheduled = false;

    private void refreshLanguageList() {
        if (!visibleToUser) {
            return;
        }

        ArrayList<String> languages = ShopFacade.getInstance().getSupportedLanguages();
        if (languageSpinner != null) {
            ArrayList<String> displayNames = new ArrayList<String>();

            for (String language : languages) {
                // Each code is shown in its own language, because the display locale is the same
                // as the language locale; for example, code fi becomes suomi and sv becomes
                // svenska.
                Locale locale = new Locale(language);
                displayNames.add(locale.getDisplayLanguage(locale));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.spinner_layout_item,
                    displayNames
            );
            languageSpinner.setAdapter(adapter);
        }

        // With one language, or an empty list, there is nothing to choose, so the spinner is
        // pinned to position 0 and disabled; nothing here enables it again.
        if (languages.size() <= 1) {
            languageSpinner.setSelection(0);
            languageSpinner.setEnabled(false);
        }

        String currentLanguage = ShopFacade.getInstance().getSettings().getLanguage();
        // indexOf returns -1 when the saved language isn't in the list, and the selection is then
        // left where the adapter put it.
        int index = languages.indexOf(currentLanguage);
        if (index >= 0 && index < languages.size()) {
            languageSpinner.setSelection(index);
        }

        String consumerId = ShopFacade.getInstance().getSettings().getConsumerId();
        // The consumer number and its heading stay hidden, as onCreateView leaves them, unless a
        // stored id has at least one character.
        if (consumerId != null && consumerId.length() > 0) {
            consumerNumberView.setText(consumerId);
            consumerNumberHeadingView.setVisibility(View.VISIBLE);
            consumerNumberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a spinner pick. It does nothing when offline or when the index is out of range.
     * Picking a language other than a non-empty current one opens a confirmation dialog whose
     * listener gets both choices; otherwise the spinner goes back to the current language's
     * position.
     */
    static void onLanguageChosen(VirtualUserSettingsFragment fragment, int index) {
        if (fragment.checkConnection()) {
            ArrayList<String> languages = ShopFacade.getInstance().getSupportedLanguages();

            if (index >= 0 && index < languages.size()) {
                String selected = languages.get(index);
                String current = ShopFacade.getInstance().getSettings().getLanguage();
                // For example, current fi with pick sv opens the dialog, while picking fi again,
                // or any pick while current is empty, takes the else branch.
                if (!current.isEmpty() && !current.equals(selected)) {
                    MessageDialogFragment.showResIds(
                            fragment.getActivity().getSupportFragmentManager(),
                            R.string.app_name,
                            R.string.change_reboot_txt,
                            new LanguageDialogListener(fragment, selected, languages, current)
                    );
                } else {
                    int currentIndex = languages.indexOf(current);
                    if (currentIndex >= 0 && currentIndex < languages.size()) {
                        fragment.languageSpinner.setSelection(currentIndex);
                    }
                }
            }
        }
    }

    /**
     * Sends the two credential strings through the facade settings, and a ResultHandler wrapping
     * the caller's handler receives the result. A progress dialog is created only if none is held.
     * The flag is set before sending, so any later call is ignored while it stays set.
     */
    static void requestCustomerInfo(
            VirtualUserSettingsFragment fragment,
            ConsumerResultHandler handler,
            String param1,
            String param2
    ) {
        if (!fragment.customerInfoRequested) {
            if (fragment.loadingDialog == null) {
                fragment.loadingDialog = ProgressDialog.show(fragment.getChildFragmentManager());
            }

            fragment.customerInfoRequested = true;
            ShopFacade.getInstance().getSettings().sendCredentials(
                    param1, param2, new ResultHandler(fragment, handler)
            );
        }
    }

    /**
     * A toggle that arrives before onAttach only stores the flag; the spinner isn't refreshed
     * until a later call.
     */
    @Override
    public void onHistoryToggled(boolean toggled) {
        visibleToUser = toggled;
        if (visibleToUser && attached) {
            refreshLanguageList();
        }
    }

    /**
     * Dismisses any progress dialog and forgets it, so the next requestCustomerInfo creates a new
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;
    }

    /**
     * Returns true when the facade reports a network. Otherwise it shows the error toast,
     * schedules a retry and returns false, and every caller then stops.
     */
    private boolean checkConnection() {
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            ToastMessage.getInstance().showToast(getActivity(), errorMessage, -1, 0);
            scheduleRetry();
            return false;
        }

        return true;
    }

    /**
     * Posts one RetryConnectionRunnable to the main looper 500 ms later. While retryScheduled is
     * true, further calls return at once, so three quick failures still post a single ping.
     */
    public void scheduleRetry() {
        if (retryScheduled) {
            return;
        }

        retryScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                new RetryConnectionRunnable(this), 500L
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the virtual user layout, hides the parts that are optional, and attaches one
     * listener per control, each built with this fragment.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        errorMessage = getActivity().getResources().getString(R.string.web_page_error);
        View view = inflater.inflate(
                R.layout.fragment_native_settings_for_virtual_user, container, false
        );
        View changePinBtn = view.findViewById(R.id.settings_change_pin_button);
        View aboutBtn = view.findViewById(R.id.settings_app_info_button);
        View termsBtn = view.findViewById(R.id.settings_terms_of_use_button);
        View addEmailBtn = view.findViewById(R.id.settings_add_email);
        ImageView payiqLogo = (ImageView) view.findViewById(R.id.view_logo);
        View feedbackBtn = view.findViewById(R.id.settings_feedback_button);

        // The logo view is hidden unless the variant configuration flag for it is true.
        if (!VariantConfig.getInstance().getBoolean("SHOW_PAYIQ_LOGO_IN_SETTINGS")) {
            payiqLogo.setVisibility(View.GONE);
        }

        TextView txtRegisteredUser = (TextView) view.findViewById(R.id.registered_features);
        // The registered-features text is hidden when its string resource is empty in this build.
        if (getActivity().getResources().getString(R.string.registered_user_features_message).isEmpty()) {
            txtRegisteredUser.setVisibility(View.GONE);
        } else {
            txtRegisteredUser.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.settings_change_user).setOnClickListener(
                new StartAppClickListener(this)
        );
        consumerNumberView = (TextView) view.findViewById(R.id.consumer_number);
        consumerNumberHeadingView = (TextView) view.findViewById(R.id.consumer_number_heading);
        consumerNumberHeadingView.setVisibility(View.GONE);
        consumerNumberView.setVisibility(View.GONE);
        languageSpinner = (Spinner) view.findViewById(R.id.settings_language_spinner);
        languageSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        feedbackBtn.setOnClickListener(new FeedbackClickListener(this));
        changePinBtn.setOnClickListener(new FragmentClickForwarder(this));
        addEmailBtn.setOnClickListener(new AddEmailClickListener(this));
        aboutBtn.setOnClickListener(new VirtualSettingsAboutClickListener(this));
        termsBtn.setOnClickListener(new VirtualSettingsTermsOfUseClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the dialog reference without dismissing it; onPause has already run by this point
        // in the lifecycle and dismissed it.
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * When offline, schedules a retry without showing a toast, then marks the fragment visible and
     * refreshes the spinner and consumer number.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            scheduleRetry();
        }

        visibleToUser = true;
        refreshLanguageList();
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleToUser = false;
    }

    /**
     * Same cleanup as onPause; with no dialog held, it only sets the reference to null again.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;
    }

    public void openAddEmail() {
        if (!checkConnection()) {
            return;
        }

        Intent intent = new Intent(getActivity(), SettingsAddVirtuEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void openChangePin() {
        if (!checkConnection()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangePinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 4128);
    }

    /**
     * Starts CustomerFeedbackActivity by default; any exception while building or starting the
     * intent shows the error toast instead.
     */
    public void openFeedback() {
        if (!checkConnection()) {
            return;
        }

        try {
            Intent intent;
            intent = new Intent(getContext(), CustomerFeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Transaction shopInfo = ResponseCache.getShopInfo();
            String lang = ShopFacade.getInstance().getLanguage();
            boolean isExternal = u.k(shopInfo);
            HashMap<String, String> externalUrls = u.G(shopInfo, lang);
            // Extras are added only when the map holds both url and description. If isExternal is
            // false, the intent is replaced by one for CustomerMultiFeedbackActivity carrying both
            // extras; otherwise the original intent gets only the url.
            if (externalUrls.containsKey("url") && externalUrls.containsKey("description"))
            {
                    if (!isExternal) {
                        intent = new Intent(getContext(), CustomerMultiFeedbackActivity.class);
                        intent.putExtra("ext_url", externalUrls.get("url"));
                        intent.putExtra("ext_description", (String)externalUrls.get("description"));
                    } else {
                        intent.putExtra("ext_url", externalUrls.get("url"));
                    }
            }

            startActivity(intent);
        } catch (Exception e) {
            ToastMessage.getInstance().showToast(getActivity(), errorMessage, -1, 0);

        }
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
