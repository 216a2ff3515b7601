/*
 * Runs the permission step of the app start flow. It shows either a welcome text or a location
 * prompt, then either moves the shared AppStartViewModel's main state to 6 or passes the view
 * model's auto-login list to u.n0. The view model comes from the activity scope in onAttach, which
 * Android runs before onCreateView, and onCreateView relies on the retry flag captured there.
 * onCreateView picks the texts and the canPrompt flag and subscribes to the view model. Clicks and
 * visibility changes then branch on canPrompt, busy and the session and retry states.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import app.ShopFacade;
import net.payiq.otksamara.R;

public class PermissionsFragment extends BaseStartFragment {
    /**
     * With canPrompt true, a click or becoming visible acts at once instead of running the
     * location step. Once a click sets busy, both entry points ignore further input.
     */
    boolean canPrompt = true, busy = false;
    AppStartViewModel viewModel;

    private LinearLayout locationPermissionLayout;
    private ImageView typeIcon;
    private ImageView locationOnIcon, locationOffIcon;
    TextView permissionText;
    private TextView permissionHeader;
    private String locationText, locationHeader;
    private Button continueButton;

    /**
     * alreadyAccepted copies the retry state seen at attach time. locationEnabled is written only
     * by the session-state observer registered at the end of onCreateView, so it starts false.
     */
    private boolean alreadyAccepted = false, locationEnabled = false;
    /**
     * Held in a field so the same observer object is registered with the location-permission
     * LiveData.
     */
    Observer locationPermissionObserver = new LocationPermissionObserver(this);

    /**
     * Step 0 shows the location prompt with an enabled next button. Step 1 shows the same layout
     * with the button disabled and the texts left as they were. Step 2 tints the on icon with the
     * success color and hides the text. Step 3 swaps to the off icon. Any other value changes
     * nothing.
     */
    final void updateButtons(int step) {
        switch (step) {
            case 0:
                typeIcon.setVisibility(View.GONE);
                locationPermissionLayout.setVisibility(View.VISIBLE);
                locationOnIcon.setVisibility(View.VISIBLE);
                locationOffIcon.setVisibility(View.GONE);
                permissionText.setVisibility(View.VISIBLE);
                permissionText.setText(locationText);
                permissionHeader.setText(locationHeader);
                continueButton.setText(R.string.registration_btn_next);
                continueButton.setEnabled(true);
                break;
            case 1:
                typeIcon.setVisibility(View.GONE);
                locationPermissionLayout.setVisibility(View.VISIBLE);
                locationOnIcon.setVisibility(View.VISIBLE);
                locationOffIcon.setVisibility(View.GONE);
                permissionText.setVisibility(View.VISIBLE);
                continueButton.setText(R.string.registration_btn_next);
                continueButton.setEnabled(false);
                break;
            case 2:
                continueButton.setEnabled(true);
                continueButton.setText(R.string.button_continue);
                locationOnIcon.setVisibility(View.VISIBLE);
                locationOffIcon.setVisibility(View.GONE);
                if (getActivity() != null) {
                    int color = ContextCompat.getColor(getActivity(), R.color.validation_success);
                    DrawableCompat.setTint(locationOnIcon.getDrawable(), color);
                }
                permissionText.setVisibility(View.GONE);
                break;
            case 3:
                continueButton.setEnabled(true);
                continueButton.setText(R.string.button_continue);
                locationOnIcon.setVisibility(View.GONE);
                locationOffIcon.setVisibility(View.VISIBLE);
                permissionText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handles a click on the continue button.
     */
    public void onContinueClick(View view) {
        // Locked on the fragment so the busy check and the setting of busy happen together.
        synchronized (this) {
            if (!busy) {
                if (canPrompt) {
                    viewModel.getMainState().setValue(6);
                } else {
                    // Compared by reference with Boolean.TRUE, so a null or unset LiveData value
                    // counts as false.
                    boolean retry = viewModel.getRetryState().getValue() == Boolean.TRUE;
                    if (!retry) {
                        // Set before anything else, and step 1 disables the button, so repeat
                        // clicks are ignored while busy stays true.
                        busy = true;
                        updateButtons(1);

                        boolean session = viewModel.getSessionState().getValue() == Boolean.TRUE;
                        if (session) {
                            viewModel.getRetryState().setValue(Boolean.FALSE);
                            List<String> permissions = (List<String>) viewModel.getAutoLoginState().getValue();

                            // The list is passed on only when it is present and the fragment is
                            // still attached. With no session, nothing happens beyond disabling
                            // the button.
                            if (permissions != null && getActivity() != null) {
                                android.support.v4.media.session.u.n0(getActivity(), permissions);
                            }
                        }
                    } else
                    {
                        // Retry path: the retry flag is cleared so the next click takes the other
                        // branch. With locationEnabled set, the prompt is shown again as step 0;
                        // otherwise the flow goes straight to main state 6.
                        canPrompt = false;
                        viewModel.getRetryState().setValue(false);

                        if (locationEnabled) {
                            updateButtons(0);
                        } else {
                            viewModel.getMainState().setValue(6);
                        }
                    }
                }
            }
        }
    }

    /**
     * @see #onContinueClick(View)
     */
    public void requestLocationAccess() {
        /* Nothing to do while a request is already in progress */
        if (!busy) {
            // Acts only when canPrompt is true. With an active session, the auto-login list is
            // passed on as in onContinueClick; without one, the flow moves to main state 6. It
            // does not set busy.
            if (canPrompt) {
                boolean session = viewModel.getSessionState().getValue() == Boolean.TRUE;

                if (session) {
                    viewModel.getRetryState().setValue(Boolean.FALSE);
                    List<String> autoLoginPermissions = (List<String>) viewModel.getAutoLoginState().getValue();

                    if (autoLoginPermissions != null && getActivity() != null) {
                        android.support.v4.media.session.u.n0(getActivity(), autoLoginPermissions);
                    }
                } else {
                    viewModel.getMainState().setValue(6);
                }
            }
        }
    }

    @Override
    public void onRetry() { }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            requestLocationAccess();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            this.viewModel = new ViewModelProvider(activity).get(AppStartViewModel.class);
        }

        // Example: a retry state of TRUE gives alreadyAccepted true and canPrompt false, so
        // onCreateView shows the welcome texts. Any other value, null included, leaves canPrompt
        // true for now.
        alreadyAccepted = viewModel.getRetryState().getValue() == Boolean.TRUE;

        if (alreadyAccepted) {
            canPrompt = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_permissions, container, false);

        typeIcon = (ImageView) v.findViewById(R.id.type);
        typeIcon.setVisibility(View.VISIBLE);

        locationPermissionLayout = (LinearLayout) v.findViewById(R.id.locationPermissionLayout);
        locationPermissionLayout.setVisibility(View.GONE);
        locationOnIcon = v.findViewById(R.id.locationOnIcon);
        locationOnIcon.setVisibility(View.GONE);
        locationOffIcon = v.findViewById(R.id.locationOffIcon);
        locationOffIcon.setVisibility(View.GONE);
        permissionText = v.findViewById(R.id.permissionText);
        permissionHeader = v.findViewById(R.id.permissionHeader);

        continueButton = v.findViewById(R.id.continueButton);
        continueButton.setText(R.string.loan_btn_ok);
        continueButton.setOnClickListener(this::onContinueClick);
        continueButton.setEnabled(true);

        locationText = getResources().getString(R.string.permissions_location);
        locationHeader = getResources().getString(R.string.permissions_header_location);

        /* Only when the fragment is not restored from a saved state */
        if (savedInstanceState == null)
        {
            // Subscribe to the callback
            ShopFacade.getInstance().setCallback(new SecurityWarningCallback(this));

            if (alreadyAccepted) {
                // Display a welcome screen
                String appName = getResources().getString(R.string.app_name);
                // Substitutes the app name for the literal {appName} placeholder in the header
                // string.
                String welcomeHeader = getResources().getString(R.string.permissions_welcome_header).replace("{appName}", appName);
                String welcomeText = getResources().getString(R.string.permissions_welcome_text);

                permissionText.setText(welcomeText);
                permissionHeader.setText(welcomeHeader);
            }
            else {
                // canPrompt is cleared here and set again below if no text ends up shown. On a
                // first creation locationEnabled is still false, so these location texts are not
                // set.
                canPrompt = false;

                if (locationEnabled) {
                    permissionText.setText(locationText);
                    permissionHeader.setText(locationHeader);
                }
            }

            // Prompt when no text has been set
            if (permissionText.getText().length() <= 0) {
                // Example: a first run with locationEnabled false leaves permissionText with only
                // what the layout gave it. If that is empty, canPrompt becomes true and the
                // continue button is hidden.
                canPrompt = true;
            }
        }

        /*
         * If we're going to ask for permissions,
         * there's no need in continuing button
         */
        if (canPrompt) {
            // With canPrompt true the step advances through requestLocationAccess when the
            // fragment becomes visible, not through a click.
            continueButton.setVisibility(View.GONE);
        }

        // Reachable only once an earlier subscription has set locationEnabled, since the observer
        // that writes it is registered below.
        if (locationEnabled && !canPrompt)
        {
            /* On the welcome screen display a smiling face */
            if (alreadyAccepted)
            {
                Context context = getContext();
                if (context != null) {
                    Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_sentiment_very_satisfied);
                    typeIcon.setImageDrawable(icon);
                }
            }
            typeIcon.setVisibility(View.VISIBLE);
        }

        /* Subscribe to the location permission and session observers */
        if (getActivity() != null) {
            // Both observers use the activity as lifecycle owner, so they are removed when the
            // activity is destroyed, not with this fragment. Each new view registers a fresh
            // session lambda.
            viewModel.getLocationPermissionGranted().observe(getActivity(), locationPermissionObserver);
            viewModel.getSessionState().observe(getActivity(), location -> {
                // Only a stored Boolean.TRUE counts; null leaves location disabled.
                locationEnabled = location == Boolean.TRUE;
            });
        }

        return v;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
