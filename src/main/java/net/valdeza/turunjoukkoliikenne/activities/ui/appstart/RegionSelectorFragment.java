/*
 * Lets the user pick a service region from the list read through AssetsPropertyReader, sharing the
 * activity-scoped AppStartViewModel with the other start fragments. onCreateView builds the list
 * with the previous region moved to the top. Picking that region again only publishes or sets
 * consent. A different region reconfigures ShopFacade, then either moves the main state to 3 or,
 * when a region change was flagged on becoming visible, shows a progress dialog and registers
 * RegionFragmentCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.cache.WebServiceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import net.valdeza.turunjoukkoliikenne.adapters.RegionAdapter;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;
import net.payiq.otksamara.R;

public class RegionSelectorFragment extends BaseStartFragment {
    private RelativeLayout regionSelectorView;
    private View loadingView;
    private ListView regionList = null;

    /**
     * Raw list of Properties. It first holds only the current region's file, then is replaced by
     * the full region list when there is more than one region; onRegionSelected indexes into
     * whatever it holds.
     */
    private ArrayList regions = new ArrayList();
    private DialogFragment regionDialog;

    /**
     * Taken from the view model when the fragment becomes visible;
     * shows the change warning and re-registers the shop after a new region is selected.
     */
    private boolean regionChanged = false;

    private AppStartViewModel viewModel = null;

    /**
     * Returns false after moving the main state to -1. Clearing the dialog reference lets a later
     * selection show a new one.
     */
    public boolean onBackPressed() {
        if (regionDialog != null) {
            regionDialog.dismiss();
        }
        regionDialog = null;

        viewModel.getMainState().setValue(-1);
        return false;
    }

    /**
     * @see BaseStartFragment#onRetry()
     */
    @Override
    public void onRetry() {
        // Same rule as reselecting the current region: consent becomes TRUE only when
        // publishFragmentName returns false.
        if (!viewModel.publishFragmentName()) {
            viewModel.getConsentState().setValue(Boolean.TRUE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (viewModel != null) {
                // Consent is reset each time the fragment is shown. The warning in onCreateView
                // reflects the change flag only if the flag was already set when the view was
                // built.
                viewModel.getConsentState().setValue(Boolean.FALSE);

                regionChanged = viewModel.isKeepLoggedIn();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            this.viewModel = new ViewModelProvider(activity).get(AppStartViewModel.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_region_selector, container, false);

        // Hide the loading view
        loadingView = v.findViewById(R.id.appstarting);
        loadingView.setVisibility(View.GONE);

        regionSelectorView = v.findViewById(R.id.regionSelectorView);
        regionSelectorView.setVisibility(View.VISIBLE);

        TextView loadingText = (TextView) v.findViewById(R.id.loadingText);
        loadingText.setText(R.string.app_loading);

        regionList = (ListView) v.findViewById(R.id.region_list);
        TextView warning = (TextView) v.findViewById(R.id.region_change_warning);
        if (!regionChanged) {
            warning.setVisibility(View.GONE);
        }
        final Properties previousRegion;

        try {
            String previousRegionFile = ShopFacade.getInstance().getSettings().getRegionFile();
            Context context = getContext();
            if (context != null) {
                AssetManager manager = context.getAssets();
                // Example: a region file named x loads x.properties. Without a context loading is
                // skipped, and any exception is logged without stopping view creation.
                previousRegion = AssetsPropertyReader.getInstance().loadProperties(manager, previousRegionFile + ".properties");
                if (previousRegion != null) {
                    regions.add(previousRegion);
                }
            }
        }
        catch (Exception e) {
            Log.e("RegionSelectionFragment", "onCreate ", e);
        }

        /* Display selector only if there are something to choose from */
        if (AssetsPropertyReader.getInstance().getRegionList().size() > 1)
        {
            String previousRegionFileName = ShopFacade.getInstance().getSessionUserId();
            Properties previous = AssetsPropertyReader.getInstance().findPropertiesForRegion(previousRegionFileName);

            String countryCode = ShopFacade.getInstance().getLocaleCountry();
            Properties initial = AssetsPropertyReader.getInstance().findPropertiesForRegion(countryCode);

            // A fresh list replaces the one filled above, so the current-region entry is dropped
            // and only the reader's list is shown.
            regions = new ArrayList<>();
            regions.addAll(AssetsPropertyReader.getInstance().getRegionList());

            /* Swap the previous region with the first one in the list so it becomes on the top */
            for (int i=0; i<regions.size(); i++)
            {
                // Properties compare by content here. Example: [A, B, C] with previous C swaps
                // positions 2 and 0, giving [C, B, A], so A moves to the end. A null previous
                // matches nothing.
                if (regions.get(i).equals(previous)) {
                    Collections.swap(regions, i, 0);
                    break;
                }
            }

            RegionAdapter regionAdapter = new RegionAdapter(getContext(), regions, initial, previous);
            regionList.setAdapter(regionAdapter);

            regionList.setOnItemClickListener((parent, view, position, id) -> onRegionSelected(previous, parent, view, position, id));

            return v;
        }

        // With one region or fewer the list gets no adapter and stays empty.
        return v;
    }

    public void onRegionSelected(Properties previous, AdapterView parent, View view, int position, long rowId) {
        Properties p = (Properties) regions.get(position);

        /* The same region was selected again */
        if (p == previous) {
            // The check above compares by identity, so it matches only when the clicked entry is
            // the very object captured as previous.
            if (!viewModel.publishFragmentName()) {
                viewModel.getConsentState().setValue(Boolean.TRUE);
            }
        }
        else
        {
            String countryCode = p.getProperty("region");
            AssetsPropertyReader.getInstance().inspectProperties(p);

            String apiUrl = p.getProperty("api_url");

            // Use shop id and password if available
            String shopId = p.getProperty("shop_id");
            String shopPassword = p.getProperty("shop_password");

            String fileName = p.getProperty("filename");

            // Cleared before the shop is pointed at the chosen region's API URL and credentials.
            WebServiceCache.getInstance().clearAll();
            ShopFacade.getInstance().configureShop(apiUrl, shopId, shopPassword);

            ShopFacade.getInstance().setCountryCode(countryCode);

            ShopFacade.getInstance().setPhone(fileName);
            // the region setup reads the chosen region's file as the main one (its phone prefix)
            android.support.v4.media.session.u.V(getActivity(), countryCode);

            if (regionChanged)
            {
                // The dialog is shown only while none is pending and an activity is attached; the
                // callback is registered either way.
                if (regionDialog == null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        regionDialog = ProgressDialog.show(activity.getSupportFragmentManager());
                    }
                }

                ShopFacade.getInstance().registerCallback(new RegionFragmentCallback(this));
            }
            else {
                // With no flagged region change, the flow moves straight on to main state 3.
                viewModel.getMainState().setValue(3);
            }
        }
    }
}
