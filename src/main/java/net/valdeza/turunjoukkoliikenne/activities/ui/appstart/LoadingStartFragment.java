/*
 * Shows the loading screen of app start and reacts to the shared AppStartViewModel's navigation
 * state. On becoming visible it resets progress and calls autoLogin. Later navigation values go
 * through onVmStateChanged, which acts only when this fragment's tag matches the view model's
 * previous-fragment value. Value 2 retries auto-login, -1 either moves on or shows error text, and
 * 1 either completes a stored login or shows the no-network prompt. The error OK button, and
 * onRetry while waiting for network, both choose the next main state through onOkClick.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.payiq.otksamara.R;

public class LoadingStartFragment extends BaseStartFragment {
    private AppStartViewModel viewModel;
    private ProgressBar progressBar = null;
    private TextView loadingText = null;
    /**
     * Set in onCreateView and cleared in onDestroy. onRetryClick, onVisibilityChanged and the
     * no-network branch check it before touching views.
     */
    private boolean viewReady = false;
    private FrameLayout errorView = null;
    private Button retryButton;
    private TextView errorDesc = null;
    private Button errorOkButton = null;
    /**
     * Hidden when the view is created, and shown again by showLoading, showError and the
     * no-network branch.
     */
    private LinearLayout loadingScreenLayout;

    /**
     * Ignored before the views exist. Otherwise it shows loading and restarts the view model's
     * connection check.
     */
    public void onRetryClick(View v) {
        if (!viewReady)
            return;
        showLoading();

        if(viewModel!=null) {
            viewModel.startConnectionCheck();
        }
    }
    public void onVmStateChanged(Integer vmState) {
        String str = "VM state " + vmState;
        // Calls meant for another fragment sharing the view model are dropped, and so are null
        // states.
        if (!viewModel.getPreviousFragment().equals(getTag())) {
            return;
        }
        if (vmState==null)
            return;
        switch (vmState) {
            case 2:
                showLoading();
                viewModel.autoLogin();
                break;

            case -1:
                // A registered virtual consumer with otpPending not TRUE sets main state 18
                // directly. Otherwise the view model's error text is shown, and nothing changes
                // when that text is null or empty.
                boolean isVirtual = VirtualConsumerManager.getInstance().isVirtualRegistered();

                final boolean otpPending = viewModel.getOtpPending().getValue() == Boolean.TRUE;
                if(isVirtual&&!otpPending) {
                    viewModel.getMainState().setValue(18);
                    return;
                }

                String msg = viewModel.getErrorUrl();
                if(msg==null||msg.isEmpty())
                    return;
                showError(msg);
                break;

            case 1:
                // Applies to a non-virtual consumer whose view-model username is empty or equals
                // the stored login. A non-empty stored item list calls ensureLoggedIn and sets
                // STARTUP_PROC_EXEC_TEST when it returns true; an empty list shows the
                // pending-target text as an error. Example: with an empty username and two stored
                // items, state 16 is set if ensureLoggedIn succeeds, otherwise nothing changes.
                if (!VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                    String storedUserName = ShopFacade.getInstance().getSettings().getLogin();
                    String username = (String) viewModel.getUsername().getValue();
                    if (username!=null&&(storedUserName.equals(username) || username.isEmpty())) {
                        ShopFacade.getInstance().getSettings().getItemList();
                        if (ShopFacade.getInstance().getSettings().getItemList().size() > 0) {
                            if (viewModel.ensureLoggedIn())
                                viewModel.getMainState().setValue(STARTUP_PROC_EXEC_TEST);
                            return;
                        }

                        String msgeUrl = viewModel.getPendingTarget();
                        showError(msgeUrl);
                        return;
                    }
                }
                // A virtual consumer, a null username or a different username ends here: the
                // no-network text is shown with the retry button. Nothing happens if there is no
                // context or the view is not ready.
                Context context = this.getContext();
                if (context != null) {
                    if (!viewReady)
                        return;

                    String str3 = context.getResources().getString(R.string.startup_no_network_no_user_msg);
                    loadingText.setText(str3);
                    loadingText.setVisibility(View.VISIBLE);

                    errorView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    showSpinnerLayout();
                }
                break;
        }
    }

    private void showSpinnerLayout() {
        loadingScreenLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consumer_login, parent, false);
        android.support.v4.media.session.u.u0(getActivity(), R.color.statusBarColor);
        loadingScreenLayout=(LinearLayout) view.findViewById(R.id.loadingScreenLayout);

        errorView = (FrameLayout) view.findViewById(R.id.error_view);
        errorDesc = (TextView) view.findViewById(R.id.errorDesc);


        errorOkButton = (Button) view.findViewById(R.id.errorOkButton);
        errorOkButton.setOnClickListener(view1 -> onOkClick());

        retryButton = (Button) view.findViewById(R.id.noNetworkRetryButton);
        retryButton.setOnClickListener(this::onRetryClick);

        loadingText = (TextView) view.findViewById(R.id.loadingText);
        loadingText.setText(R.string.app_loading_login);

        progressBar = view.findViewById(R.id.appstartingProgressBar);

        viewReady = true;

        loadingScreenLayout.setVisibility(View.GONE);
        // The observer is tied to the view lifecycle, so it stops receiving values once the view
        // is destroyed.
        viewModel.getNavigationState().observe(getViewLifecycleOwner(), (vmState) -> {
            onVmStateChanged((Integer) vmState);
        });
        return view;
    }


    /**
     * Applies the stored language, then sets main state 13 for a logged-in, non-virtual consumer
     * and 18 for anyone else. It runs while holding the lock on this fragment.
     */
    private synchronized void onOkClick() {
        AppInitializer.applyLanguage(getContext(), ShopFacade.getInstance().getSettings().getLanguage());
        if (viewModel.getLoggedIn().getValue() == Boolean.TRUE && !VirtualConsumerManager.getInstance().isVirtualRegistered())
            viewModel.getMainState().setValue(13);
        else
            viewModel.getMainState().setValue(18);
    }

    /**
     * Hides the retry button and spinner and shows errorUrl in the error panel. loadingText keeps
     * whatever it showed before.
     */
    private void showError(String errorUrl)
    {
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorDesc.setText(errorUrl);
        showSpinnerLayout();
    }


    private void showLoading() {
        errorView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        loadingText.setText(R.string.app_loading_login);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        showSpinnerLayout();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && viewReady) {
            // Progress is reset to 0 before each auto-login that becomes visible starts.
            viewModel.getProgress().setValue(0);
            showLoading();
            viewModel.autoLogin();
        }
    }

    /**
     * Retry acts only in the waiting-for-network navigation state, and then behaves like the error
     * OK button. A null state throws inside the try and is ignored.
     */
    @Override
    public void onRetry() {
        try {
            Integer navigationState = (Integer) viewModel.getNavigationState().getValue();
            if(navigationState==STARTUP_PROC_STATE_WAITING_NETWORK) {
                onOkClick();
                return;
            }
        } catch (Exception e) {
            String virheTeksti = "" + e;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        if (activity!=null)
            this.viewModel = (AppStartViewModel) new ViewModelProvider(activity).get(AppStartViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewReady = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

}
