/*
 * Shows service alerts for one tab page in a swipe-to-refresh list, filtered by the category tags
 * given through setSelections. The parent pushes JSON through setData, which creates the
 * AlertsAdapter if needed, loads the alerts, reapplies the tag filter, stops the spinner and
 * switches between the list and the empty view. Bus, bike and boat switches form a one-of-three
 * choice held in the Boolean flags. Picking one puts that service's tag first in the adapter's
 * selected tags, or shows a dialog when no alert carries that tag.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;

import net.payiq.otksamara.R;

import org.json.JSONObject;

import shared.support.view.helpers.DebugUtils;

public class ServiceAlertsFragment extends BaseServiceFragment {
	
	/**
	 * Categories placed after the chosen service tag. Every use copies this list first, so the
	 * shared static list itself is never modified.
	 */
	private static final ArrayList DEFAULT_CATEGORIES = new ArrayList<>(Arrays.asList("CATEGORY_EMERGENCY", "CATEGORY_CANCELLATION", "CATEGORY_ANNOUNCEMENT", "CATEGORY_GLOBAL"));

	private RecyclerView alertsList;
	private AlertsAdapter adapter = null;
	/**
	 * Category tags this page filters on, stored so that an adapter created later gets the same
	 * filter. While this is null, setTagFilter is never called.
	 */
	private ArrayList selections = null;
	private SwipeRefreshLayout refreshLayout = null;
	/**
	 * Set by the parent before the view is created; onCreateView calls its onRefresh once to
	 * request data.
	 */
	ServiceInfoListener listener;

	private TextView noSubjectsText;
	private FrameLayout emptyView = null;

	private LinearLayout busSwitch = null;
	private LinearLayout bikeSwitch = null;
	private LinearLayout boatSwitch = null;

	/**
	 * Exactly one of these three flags is true after construction and after each switch branch,
	 * and the switch that is selected is also made unclickable.
	 */
	private Boolean busSelected;
	private Boolean bikeSelected;
	private Boolean boatSelected;
	
	/**
	 * Starts with bus selected, which matches the icons and clickability that onCreateView sets.
	 */
	public ServiceAlertsFragment(){
		busSelected = true;
		bikeSelected = false;
		boatSelected = false;
	}

	// Handles taps on the bus / bike / boat switches and shows the alerts of the chosen service first
	static void onServiceSwitchClicked(ServiceAlertsFragment fragment, View view) {
		// Does nothing until the fragment is attached and all three switch views exist, that is,
		// after onCreateView.
		if (fragment.getActivity() != null && fragment.busSwitch != null && fragment.bikeSwitch != null && fragment.boatSwitch != null) {
			// A branch runs only when the tapped switch is not already selected. It unchecks and
			// enables the other two switches, then checks and disables the tapped one, then
			// updates the adapter.
			if (view.getId() == R.id.services_boat_switch && !fragment.boatSelected) {
				fragment.bikeSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bike_unchecked, fragment.bikeSwitch);
				fragment.bikeSelected = false;
				fragment.busSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bus_unchecked, fragment.busSwitch);
				fragment.busSelected = false;
				fragment.boatSwitch.setClickable(false);
				DebugUtils.setSwitchIcon(fragment, R.drawable.boad_checked, fragment.boatSwitch);
				fragment.boatSelected = true;
				// A missing adapter counts the same as having no matching alert, so it shows the
				// no-boat-alerts dialog. The flags and icons have already switched either way.
				if (fragment.adapter != null && fragment.adapter.hasAlertForTag("SERVICE_BOAT")) {
					ArrayList tags = new ArrayList<>(DEFAULT_CATEGORIES);
					// Puts the service tag at index 0, giving [SERVICE_BOAT, CATEGORY_EMERGENCY,
					// CATEGORY_CANCELLATION, CATEGORY_ANNOUNCEMENT, CATEGORY_GLOBAL] as the
					// adapter's selected tags.
					tags.add(0, "SERVICE_BOAT");
					fragment.adapter.setSelectedTags(tags);
				} else {
					fragment.createDialog(R.string.no_boat_alerts).show();
				}
			} else if (view.getId() == R.id.services_bike_switch && !fragment.bikeSelected) {
				fragment.boatSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.boat_unchecked, fragment.boatSwitch);
				fragment.boatSelected = false;
				fragment.busSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bus_unchecked, fragment.busSwitch);
				fragment.busSelected = false;
				fragment.bikeSwitch.setClickable(false);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bike_checked, fragment.bikeSwitch);
				fragment.bikeSelected = true;
				if (fragment.adapter != null && fragment.adapter.hasAlertForTag("SERVICE_BIKE")) {
					ArrayList tags = new ArrayList<>(DEFAULT_CATEGORIES);
					tags.add(0, "SERVICE_BIKE");
					fragment.adapter.setSelectedTags(tags);
				} else {
					fragment.createDialog(R.string.no_bike_alerts).show();
				}
			} else if (view.getId() == R.id.services_bus_switch && !fragment.busSelected) {
				fragment.bikeSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bike_unchecked, fragment.bikeSwitch);
				fragment.bikeSelected = false;
				fragment.boatSwitch.setClickable(true);
				DebugUtils.setSwitchIcon(fragment, R.drawable.boat_unchecked, fragment.boatSwitch);
				fragment.boatSelected = false;
				fragment.busSwitch.setClickable(false);
				DebugUtils.setSwitchIcon(fragment, R.drawable.bus_checked, fragment.busSwitch);
				fragment.busSelected = true;
				if (fragment.adapter != null && fragment.adapter.hasAlertForTag("SERVICE_BUS")) {
					ArrayList tags = new ArrayList<>(DEFAULT_CATEGORIES);
					tags.add(0, "SERVICE_BUS");
					fragment.adapter.setSelectedTags(tags);
				} else {
					fragment.createDialog(R.string.no_bus_alerts).show();
				}
			}
			// Scrolls back to the first row after any tap that passed the guard, including a tap
			// that only showed the dialog.
			fragment.alertsList.smoothScrollToPosition(0);
		}
	}

	/**
	 * Reapplies the stored tag filter, if there is one, and redraws. It does nothing before an
	 * adapter exists.
	 */
	@Override
	public void refreshAdapter(){
		if(adapter != null){
			if( adapter != null && selections != null){
				adapter.setTagFilter(selections);
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setData(JSONObject data) {
		if(refreshLayout != null){
			refreshLayout.setRefreshing(false);
		}
		// Creates an adapter on the first data if none exists yet.
		if(adapter == null){
			adapter = new AlertsAdapter(new ServiceItemClickListenerC(this));
		}
		adapter.updateAlerts(data);
		if(adapter != null && selections != null){
			adapter.setTagFilter(selections);
		}
		
		// An item count of 0 or 1 is handled as no alerts, and the empty view with its no-messages
		// text replaces the list. A count of 2 or more shows the list.
		if(adapter != null && adapter.getItemCount() <= 1){
			if( refreshLayout != null){
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
		}else{
			if( refreshLayout != null){
				refreshLayout.setVisibility(View.VISIBLE);
			}
			if( emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
		}
	}
	 /**
	  * Builds an OK dialog that shows the given string resource. If creating or configuring the
	  * dialog throws, the exception is dropped, no content is set and null is returned.
	  */
	 private Dialog createDialog(int message) {
	        Dialog dialog = null;
	        try {
	        	dialog = new Dialog(getContext(), R.style.AppCompatDialogStyle);
	            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	            // requestFeature must run before setContentView below, because Android rejects
	            // window features once content has been added.
	            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	         } catch (Exception e) {
	         }
	        
	        if(dialog != null){
		        dialog.setContentView(R.layout.dialog_app_ok);
		        
		        String messageText = getResources().getString(message);
		        TextView text = (TextView) dialog.findViewById(R.id.text_header);
		        text.setText(messageText);
		
		        Button btnOK = (Button) dialog.findViewById(R.id.buttonOk);
		        // The OK button gets a DismissClickListener that holds this fragment and the
		        // dialog.
		        btnOK.setOnClickListener(new DismissClickListener(this, dialog));
	        }
	        return dialog;
	  }
	@Override
	public void setListener(final ServiceInfoListener listener) {
		this.listener = listener;
		
	}
	
	/**
	 * Stores the filter for any adapter created later and applies it at once to an adapter that
	 * already exists.
	 */
	public void setSelections(final ArrayList selections) {
		this.selections = selections;
		if(adapter != null){
			adapter.setTagFilter(selections);
		}
	}
	
	/**
	 * Inflates the page, connects a new adapter and layout manager to the list, turns on the
	 * refresh spinner and asks the listener for data. The spinner stays on until setData turns it
	 * off.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_service_alerts, container, false);      
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		// A new adapter is created on every view creation, replacing any adapter that setData made
		// earlier.
		adapter = new AlertsAdapter(new ServiceItemClickListenerC(this));
		if( adapter != null && selections != null){
			adapter.setTagFilter(selections);
		}
		alertsList = (RecyclerView)v.findViewById(R.id.alerts_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		alertsList.setLayoutManager(layoutManager);
	    alertsList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new RefreshListener(this)
		);
		// When a filter is set, SERVICE_BUS becomes the first selected tag, which matches the
		// default bus switch.
		if(adapter != null && selections != null){
			adapter.setTagFilter(selections);
			ArrayList tags = new ArrayList<>(DEFAULT_CATEGORIES);
			
			tags.add(0, "SERVICE_BUS"); 
			adapter.setSelectedTags(tags);
		}
		
		refreshLayout.setRefreshing(true);
		if (listener != null) {
			listener.onRefresh();
		}

		// The empty view starts hidden; setData shows it when the adapter reports at most one
		// item.
		emptyView = (FrameLayout) v.findViewById(R.id.no_subjects_to_follow);
		emptyView.setVisibility(View.GONE);
		
		noSubjectsText = (TextView) v.findViewById(R.id.no_subjects_txt);
		noSubjectsText.setText(getString(R.string.no_messages_available_at_the_moment));
		
		// Each switch gets its own listener class, and each listener is built with this fragment.
		busSwitch = (LinearLayout) v.findViewById(R.id.services_bus_switch); 
		busSwitch.setOnClickListener(new ActionClickListener(this));     

		bikeSwitch = (LinearLayout) v.findViewById(R.id.services_bike_switch); 
		bikeSwitch.setOnClickListener(new MenuClickListener(this)); 

		boatSwitch = (LinearLayout) v.findViewById(R.id.services_boat_switch); 
		boatSwitch.setOnClickListener(new ViewClickListener(this)); 
		
		// Bus starts selected and unclickable, the same state that a bus tap in
		// onServiceSwitchClicked leaves.
		busSwitch.setClickable(false);
		busSelected = true;

		 // The icons are set only while the fragment is attached to an activity.
		 if (getActivity() != null)
	     {
			 DebugUtils.setSwitchIcon(this, R.drawable.bus_checked, busSwitch);
			 DebugUtils.setSwitchIcon(this, R.drawable.bike_unchecked, bikeSwitch);
			 DebugUtils.setSwitchIcon(this, R.drawable.boat_unchecked, boatSwitch);
	     }
		
		return v;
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
