/*
 * Shows the start-up splash and loading animation while the shared AppStartViewModel checks
 * connectivity, then hands control on. When the fragment becomes visible, it clears the consent
 * state and either jumps straight to main state 4, if ShopFacade is already ready for payment, or
 * shows the loading state and starts a connection check. The model's navigation state then drives
 * the view: 1 swaps in the no-network layout with its retry button, and 2 clears consent, shows
 * loading and sets main state 4.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.utils.LoadingAnimator;
import net.payiq.otksamara.R;

public class SplashFragment extends BaseStartFragment {
	private AppStartViewModel viewModel;

	private LinearLayout loadingLayout;
	private FrameLayout mainView;
	private ImageView progressImage;

	private LinearLayout controlsContainer = null;
	private FrameLayout noNetworkLayout = null;

	private LoadingAnimator progressAnimator = null;
	/**
	 * Set once onCreateView has wired the views; onVisibilityChanged does nothing before that,
	 * since it needs the layouts.
	 */
	private boolean viewCreated = false;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splash, container, false);

		controlsContainer = view.findViewById(R.id.controlsContainer);
		noNetworkLayout = view.findViewById(R.id.no_network_layout);
		mainView = (FrameLayout) view.findViewById(R.id.mainView);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingScreenLayout);

		progressImage = (ImageView) view.findViewById(R.id.payiqProgress);
		// Started by showLoadingState and stopped when the no-network layout appears.
		progressAnimator = new LoadingAnimator(getContext(), progressImage);
		Button button = (Button) view.findViewById(R.id.noNetworkRetryButton);
		// Retry restarts the connection check and returns to the loading layout right away, before
		// any new state arrives.
		button.setOnClickListener(v -> {
			viewModel.startConnectionCheck();
			showLoadingState();
		});

		viewModel.getNavigationState().observe(getViewLifecycleOwner(), result -> onVmStateChanged(result));
		viewCreated = true;

		return view;
	}

	public void onVmStateChanged(Integer newState) {
		String message = "vmState changed to " + newState;
		// The model is shared by all start fragments, so states arriving while another fragment is
		// current are ignored. Null states and values other than 1 and 2 also change nothing.
		if (!viewModel.getPreviousFragment().equals(getTag())) {
			return;
		}
		if (newState != null) {
			switch (newState) {
				case 1:
					mainView.setVisibility(View.VISIBLE);
					progressAnimator.stop();
					loadingLayout.setVisibility(View.GONE);
					controlsContainer.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewModel.getConsentState().setValue(false);
					showLoadingState();
					viewModel.getMainState().setValue(4);
					break;
			}
		}
	}

	/**
	 * Loading layout: the main view and controls are shown, the no-network layout is hidden, and
	 * the animation runs.
	 */
	private void showLoadingState() {
		mainView.setVisibility(View.VISIBLE);
		controlsContainer.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		progressAnimator.start();
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if (isVisible && viewCreated) {
			viewModel.getConsentState().setValue(false);
			if (ShopFacade.getInstance().isReadyForPayment()) {
				viewModel.getMainState().setValue(4);
			} else {
				showLoadingState();
				viewModel.startConnectionCheck();
			}
		}
	}

	@Override
	public void onRetry() {
		try {
			// Only while navigation state 1 is showing does a retry set consent to true. A null
			// navigation state throws on unboxing, and the catch leaves consent unchanged.
			if (viewModel.getNavigationState().getValue() == 1) {
				viewModel.getConsentState().setValue(true);
			}
		} catch (Exception ex) {
			String message = "" + ex;
		}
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Activity scope gives the same model instance as the other start fragments;
			// onCreateView relies on it being set here.
			viewModel = (AppStartViewModel) new ViewModelProvider(activity).get(AppStartViewModel.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
