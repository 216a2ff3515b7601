/*
 * Start screen offering login, registration and, unless the variant config hides it, purchase
 * without registration. Each button and the region row writes its own code to the shared
 * AppStartViewModel's main state. On becoming visible, the screen relabels and tints the purchase
 * button for a registered virtual consumer with valid tickets and shows the region row only when
 * more than one region exists. It also starts a server-info fetch when the shop facade has no shop
 * info.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

public class SelectLoginMethodFragment extends BaseStartFragment {

    public static final int DEFAULT_MODE = 0;
    private TextView regionText;
    private LinearLayout regionLayout;
    private Button purchaseButton;
    private AppStartViewModel viewModel;
    /**
     * Region file name taken from the consumer token in onCreateView. While it is empty the region
     * label is not updated.
     */
    private String savedRegion = "";
    /**
     * Set at the end of onCreateView and cleared in onDestroy, so onVisibilityChanged only runs
     * with bound views.
     */
    private boolean created = false;

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && created) {
            // Both conditions must hold: the settings report valid tickets and a virtual consumer
            // is registered.
            boolean shopCodeUsed = ShopFacade.getInstance().getSettings().hasValidTickets() && VirtualConsumerManager.getInstance().isVirtualRegistered();

            if (shopCodeUsed) {
                String buttonLabel = getResources().getString(R.string.show_tickets);
                purchaseButton.setText(buttonLabel);

                int buttonColor = ContextCompat.getColor(getActivity(), R.color.green);

                // Background tint lists need API 21. Older devices get the new label but no green
                // tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The green is keyed to the enabled state only.
                    int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
                    int[] colors = new int[]{buttonColor};
                    ColorStateList cl = new ColorStateList(states, colors);
                    purchaseButton.setBackgroundTintList(cl);
                }
            }
            // Example: two or more regions show the row, while one or zero hide it.
            if (AssetsPropertyReader.getInstance().getRegionList().size() > 1) {
                regionLayout.setVisibility(View.VISIBLE);

                if (!savedRegion.isEmpty()) {
                    String language = ShopFacade.getInstance().getLanguage();
                    String region = AssetsPropertyReader.getInstance().getRegionName(getContext(), savedRegion, language);
                    regionText.setText(region);
                }
            }
            else
                regionLayout.setVisibility(View.GONE);

            // Shop info is fetched only when the facade has none yet, with
            // DismissingPredicate.INSTANCE passed as the handler.
            if (!ShopFacade.getInstance().hasShopInfo()) {
                android.support.v4.media.session.u.U(getContext());
                ShopFacade.getInstance().fetchServerInfo(DismissingPredicate.INSTANCE);
            }

        }
    }

    /**
     * Each static handler gets the fragment explicitly and writes its code while holding the
     * fragment's monitor: 12 for region, 9 for registration, 14 for purchase without registration
     * and 13 for login.
     */
    public static void onRegionClicked(SelectLoginMethodFragment fragment, View view) {
        synchronized (fragment) {
            fragment.viewModel.getMainState().setValue(12);
        }
    }

    public static void onRegistrationClicked(SelectLoginMethodFragment fragment, View view) {
        synchronized (fragment) {
            AppStartViewModel viewModel = fragment.viewModel;
            viewModel.getMainState().setValue(9);
        }
    }

    public static void onPurchaseWithoutRegClicked(SelectLoginMethodFragment fragment, View view) {
        synchronized (fragment) {
            AppStartViewModel viewModel = fragment.viewModel;
            viewModel.getMainState().setValue(14);
        }
    }

    public static void onLoginButtonClicked(SelectLoginMethodFragment fragment, View view) {
        synchronized (fragment) {
            // Java monitors are reentrant, so the inner block on the same fragment adds no
            // blocking.
            synchronized (fragment) {
                fragment.viewModel.getMainState().setValue(13);
            }
        }
    }


    /**
     * Sets termsAccepted to true. The null check covers a call made before onAttach set the view
     * model.
     */
    @Override
    public void onRetry() {
        if (viewModel != null) {
            viewModel.getTermsAccepted().setValue(true);
        }
    }

    /**
     * Takes the AppStartViewModel scoped to the activity, the same instance LoginFragment gets.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            viewModel = new ViewModelProvider(activity).get(AppStartViewModel.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, hides the info text, wires the buttons and the region row to the static
     * handlers, tints the button icons and reads the saved region.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_select_login_method, container, false);

        TextView infoTxt;
        Button loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(v -> onLoginButtonClicked(this, v));
        infoTxt = (TextView) view.findViewById(R.id.infoTextView);
        infoTxt.setVisibility(View.GONE);

        Button registrationButton = (Button) view.findViewById(R.id.registrationButton);
        registrationButton.setOnClickListener(v -> onRegistrationClicked(this, v));

        purchaseButton = (Button) view.findViewById(R.id.purchaseWithoutRegButton);
        regionLayout = (LinearLayout) view.findViewById(R.id.regionLayout);
        regionText = (TextView) view.findViewById(R.id.txtRegion);
        // On a first creation savedRegion is still empty here, because it is only assigned further
        // down. On a recreated view it holds the earlier value.
        regionText.setText(savedRegion);

        LinearLayout helpButton = (LinearLayout) view.findViewById(R.id.help_button);

        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new LoginMethodHelpClickListener(this));
        }

        regionLayout.setOnClickListener(v -> onRegionClicked(this, v));

        Context context = getContext();
        if (context != null) {
            int color = ContextCompat.getColor(context, R.color.app_button_icon_color);
            FormatUtils.tintDrawables(loginButton.getCompoundDrawablesRelative(), color);
            FormatUtils.tintDrawables(registrationButton.getCompoundDrawablesRelative(), color);
            FormatUtils.tintDrawables(purchaseButton.getCompoundDrawablesRelative(), color);
        }

        // When HIDE_COUPON_CODE_SETTING is true, the purchase button is hidden and gets no click
        // listener.
        if (!VariantConfig.getInstance().getBoolean("HIDE_COUPON_CODE_SETTING")) {
            VirtualConsumerManager manager = VirtualConsumerManager.getInstance();
            purchaseButton.setVisibility(View.VISIBLE);
            purchaseButton.setOnClickListener(v -> onPurchaseWithoutRegClicked(this, v));
        }
        else
            purchaseButton.setVisibility(View.GONE);

        // The token is checked for null and emptiness before it replaces savedRegion.
        String filename = ShopFacade.getInstance().getConsumerToken();
        if (filename != null && filename.length() > 0)
            savedRegion = filename;

        String textUrl = getResources().getString(R.string.web_page_error);

        created = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
