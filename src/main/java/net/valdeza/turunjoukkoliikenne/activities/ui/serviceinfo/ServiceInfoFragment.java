/*
 * Hosts the service info pages in a tabbed ViewPager and feeds them alert JSON from an
 * activity-scoped ServiceInfoViewModel. buildTabs creates the pages from the configured tab IDs.
 * It runs up front when the view model already holds alerts, or later from updateTabs on the first
 * non-empty JSON. Each LiveData delivery is parsed and pushed to every page through setData and
 * refreshAdapter. Until data arrives, a loading view is shown and scheduleRetry posts a
 * NetworkTimeoutTask after 10 seconds, which a parsed delivery cancels; onStopLoading tears down
 * the pages, the listeners and the pending task.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cache.WebServiceCache;
import net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivityCallbacks;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.CustomViewPager;
import net.payiq.otksamara.R;

import org.json.JSONObject;

/**
 * <p>Fragment that shows service info data in tabbed pages.
 * </p>
 * <p>The pages are built from the {@code SERVICE_INFO_TABS} configuration: own subjects, traffic announcements and news.
 * </p>
 *
 * @see ServiceInfoViewModel
 * @see BaseProductFragment
 */
public class ServiceInfoFragment extends BaseProductFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * <p>Adapter for the tab pages of the view pager.
     * </p>
     *
     * @see ServiceInfoFragment
     */
    private ServiceInfoPagerAdapter pagerAdapter = null;

    /**
     * <p>View pager subclass that allows toggling scrolling.
     * </p>
     *
     * @see ServiceInfoPagerAdapter
     */
    private CustomViewPager viewPager = null;

    /**
     * <p>List of pages for paging.
     * </p>
     * <p>The pages are managed with {@link ServiceInfoPagerAdapter}.
     * </p>
     */
    List tabFragments = new ArrayList<Fragment>();

    /**
     * <p>Page count in layout.
     * </p>
     */
    int tabCount = 0;

    /**
     * <p>Viewmodel that contains the info data.
     * </p>
     */
    ServiceInfoViewModel viewModel = null;

    /**
     * <p>Whether the fragment has been shown.
     * </p>
     */
    private boolean shown = false;

    /**
     * <p>Main thread handler used for the loading timeout.
     * </p>
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * <p>This fragment's {@link ServiceInfoListener} implementation.
     * </p>
     */
    private ServiceInfoListener listener = new RefreshAlertsCallback(this);

    /**
     * Activity callbacks stored by setListener; onStopLoading resets this to null.
     */
    private MainActivityCallbacks pageListener;

    /**
     * <p>View shown when there is no service info data.
     * </p>
     */
    View noServiceView;

    /**
     * <p>Textview in layout that shows the loading state.
     * </p>
     */
    TextView loadingText;

    /**
     * <p>Retry info data button in noServiceView layout.
     * </p>
     */
    Button retryButton;

    /**
     * <p>ProgressBar shown while loading.
     * </p>
     */
    ProgressBar progressBar;

    /**
     * <p>Runnable to be called after a timeout when no data has arrived.
     * </p>
     */
    Runnable retryTask;

    /**
     * <p>Method that passes given info data to the tab pages.
     * </p>
     * <p>Builds the tabs first if there are none yet.
     * </p>
     *
     * @param json The new data.
     */
    private void updateTabs(JSONObject json) {
        // Null or empty JSON ({} has length 0) is ignored, as is any call made before onCreateView
        // has created the pager adapter.
        if (json != null && json.length() > 0 && tabFragments != null && pagerAdapter != null) {
            // When no pages exist yet, hides the no-data view and builds them, so the first real
            // data creates the tabs.
            if (tabFragments.size() == 0) {
                this.noServiceView.setVisibility(View.GONE);
                buildTabs();
            }
            try {
                // Each page gets the whole JSON and filters it by its own tags. The pager adapter
                // is notified after each page.
                for (int i = 0; i < tabFragments.size(); i++) {
                    // Pages are read through the pager adapter's fragment field, and each page
                    // must be a BaseServiceFragment or the cast throws.
                    BaseServiceFragment fragment = (BaseServiceFragment) this.pagerAdapter.fragment.tabFragments.get(i);
                    fragment.setData(json);
                    fragment.refreshAdapter();
                    this.pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception exc) {
                Log.e("ServiceInfoFragment", "", exc);
            }
        }
    }


    /**
     * <p>Method that creates the tab page fragments as configured in {@code SERVICE_INFO_TABS}.
     * </p>
     *
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    private void buildTabs() {
        // Clearing first lets buildTabs run again without creating duplicate pages.
        tabFragments.clear();
        // The configured ID list sets the page order. For example, [1, 0, 2] gives the
        // alert-category page, then the saved-selection page, then the news page. IDs other than
        // 0, 1 and 2 reach continue and add no page, so [0, 7] yields one page and a tabCount of
        // 1.
        for (int tabId : (ArrayList<Integer>) VariantConfig.getInstance().getList("SERVICE_INFO_TABS")) {
            Fragment fragment;
            switch (tabId) {
                // Page 0 filters by the saved subject selections read from the cache; when nothing
                // is cached it gets an empty list.
                case 0:
                    fragment = new ServiceUserChoiceFragment();
                    ((ServiceUserChoiceFragment) fragment).setListener(listener);
                    List<String> subjectKeys = new ArrayList<>();
                    List<String> subjects = new ArrayList<>();
                    final Object object = WebServiceCache.getInstance().readObject("srvInfoSelections");
                    if (object != null) {
                        final List<String> objectList = (List<String>) object;
                        subjectKeys = objectList;
                        // The cached list is copied into a new list, and copied again when passed
                        // on, so the page never holds the cached object itself.
                        subjects = new ArrayList<>(objectList.size());
                    }
                    subjects.addAll(subjectKeys);

                    ((ServiceUserChoiceFragment) fragment).setSelections(new ArrayList<>(subjects));
                    break;
                // Page 2 filters on the news and other categories.
                case 2:
                    fragment = new ServiceAlertsFragment();
                    ((ServiceAlertsFragment) fragment).setListener(listener);
                    List<String> categories = new ArrayList<>();
                    categories.add("CATEGORY_NEWS");
                    categories.add("CATEGORY_OTHER");
                    ((ServiceAlertsFragment) fragment).setSelections(new ArrayList<>(categories));
                    break;
                // Page 1 filters on the emergency, global, cancellation and announcement
                // categories, and both CATEGORY_CANCELLATION and CATEGORY_CANCELLATIONS are in its
                // list.
                case 1:
                    fragment = new ServiceAlertsFragment();
                    ((ServiceAlertsFragment) fragment).setListener(listener);
                    categories = new ArrayList<>();
                    categories.add("CATEGORY_EMERGENCY");
                    categories.add("CATEGORY_GLOBAL");
                    categories.add("CATEGORY_CANCELLATION");
                    categories.add("CATEGORY_CANCELLATIONS");
                    categories.add("CATEGORY_ANNOUNCEMENT");
                    ((ServiceAlertsFragment) fragment).setSelections(new ArrayList<>(categories));
                    break;
                default:
                    continue;

            }

            this.tabFragments.add(fragment);
        }
        // tabCount follows the number of built pages, and the adapter is notified so the pager
        // shows them.
        this.tabCount = this.tabFragments.size();
        this.pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the loading view and a pager made in code, links the tabs to it and subscribes to the
     * view model. It then either builds pages from alerts already loaded, or shows the loading
     * state and starts the timeout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_info, parent, false);

        this.noServiceView = view.findViewById(R.id.noService);

        this.noServiceView.setVisibility(View.GONE);
        this.loadingText = (TextView) view.findViewById(R.id.textView);
        this.loadingText.setText(R.string.app_loading);
        this.retryButton = (Button) view.findViewById(R.id.button);
        this.retryButton.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new RetryClickListener(this));

        // setup pager
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        // Drops the container's layout children; a CustomViewPager created in code takes their
        // place.
        container.removeAllViews();
        this.viewPager = new CustomViewPager(getActivity(), null);
        // A view created in code has no ID, and the pager needs one to host fragment pages;
        // generateViewId returns one that does not clash with the layout's IDs.
        this.viewPager.setId(View.generateViewId());
        container.addView(viewPager);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);


        this.pagerAdapter = new ServiceInfoPagerAdapter(this, this.getChildFragmentManager(), 1);

        // The pager takes no part in the parent's saving and restoring of view state.
        this.viewPager.setSaveFromParentEnabled(false);

        this.viewPager.setPagingEnabled(true);

        // Keeps up to three pages alive on each side of the current one, so with three tabs every
        // page stays created and keeps receiving data.
        this.viewPager.setOffscreenPageLimit(3);

        this.viewPager.setAdapter(this.pagerAdapter);

        // Resets the page list because the fragment instance can outlive its view; buildTabs fills
        // it again.
        this.tabFragments.clear();

        this.tabCount = 0;

        this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        final TabLayout tabs = (TabLayout) view.findViewById(R.id.pageTabs);

        tabs.setupWithViewPager(this.viewPager);

        // Scoped to the activity, so the loaded alerts are shared and outlive this view.
        this.viewModel = new ViewModelProvider(this.getActivity()).get(ServiceInfoViewModel.class);

        // Update the tabs whenever new info data arrives
        this.viewModel.getInfoData().observe(this.getViewLifecycleOwner(), data -> {
            JSONObject json = null;
            try {
                if (data != null) {
                    // Data must be a JSON string. A parse failure is caught below and logged
                    // before the timeout is removed, so the timeout stays pending.
                    json = new JSONObject((String) data);
                    // An empty object {} changes nothing on screen but still cancels the timeout.
                    if (json.length() > 0) {
                        this.noServiceView.setVisibility(View.GONE);
                        this.retryButton.setVisibility(View.GONE);
                        this.progressBar.setVisibility(View.VISIBLE);
                        this.loadingText.setText(R.string.app_loading);
                        updateTabs(json);
                    }
                }

                // Any delivery that parses, including null, cancels the pending timeout.
                if (handler != null && retryTask != null) {
                    handler.removeCallbacks(retryTask);
                }

            } catch (Exception exc) {
                Log.e("ServiceInfoFragment", "", exc);
            }
        });

        // Install a 10 MiB HTTP response cache
        Context context = getActivity();
        try {
            HttpResponseCache.install(context.getCacheDir(), 10485760L);
        } catch (IOException ex) {
            Log.e("SimpleHttpClient", "Exception installing cache!", ex);
        }

        // If alerts are already loaded, the pages are built and filled at once. Otherwise the
        // no-data view shows the loading text and spinner, and the 10 second timeout starts.
        if (this.viewModel.getAlertsJson() != null) {
            buildTabs();
            updateTabs(this.viewModel.getAlertsJson());
        } else {
            this.loadingText.setText(R.string.app_loading);
            this.retryButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.noServiceView.setVisibility(View.VISIBLE);
            scheduleRetry();
        }

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setListener(MainActivityCallbacks listener) {
        this.pageListener = listener;

    }

    /**
     * onDestroyView and onDestroy both run onStopLoading; the second call finds an empty page list
     * and no pending callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onStopLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onStopLoading();
    }


    /**
     * <p>Cancels the pending timeout, detaches the listeners and clears the tab pages.
     */
    @Override
    public void onStopLoading() {
        // listeners
        if (handler != null && retryTask != null)
            handler.removeCallbacks(retryTask);
        // Each page is detached from the shared refresh listener before the list is cleared.
        for (Fragment tabFragment : (List<Fragment>) this.tabFragments) {
            BaseServiceFragment fragment = (BaseServiceFragment) tabFragment;
            if (fragment != null)
                fragment.setListener(null);
        }
        this.tabFragments.clear();
        this.pageListener = null;
        this.viewPager.removeAllViews();
    }


    /**
     * Acts only when visible is true. It asks the view model to refresh, shows the loading state
     * and restarts the timeout if no alerts are loaded yet, and then pushes any loaded alerts to
     * the pages.
     */
    @Override
    public void onHistoryToggled(boolean visible) {
        if (visible) {
            if (!shown) {
                shown = true;
            }
            if (this.viewModel != null) {
                this.viewModel.refresh(true);
            }
            // Display no data if necessary
            if (this.viewModel.getAlertsJson() == null) {
                this.retryButton.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.loadingText.setText(R.string.app_loading);
                this.noServiceView.setVisibility(View.VISIBLE);
                scheduleRetry();
            }
            // With no alerts yet this call changes nothing, because updateTabs ignores null.
            updateTabs(this.viewModel.getAlertsJson());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Keeps at most one timeout pending. Any old task is removed before a new NetworkTimeoutTask
     * is posted on the main-thread handler for 10000 ms, which is 10 seconds.
     */
    final void scheduleRetry() {
        if (this.retryTask != null) {
            handler.removeCallbacks(this.retryTask);
        }
        this.retryTask = new NetworkTimeoutTask(this);
        handler.postDelayed(this.retryTask, 10000L);
    }
}
