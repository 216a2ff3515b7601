/*
 * Shows the alerts that match the saved subject selections held in the "srvInfoSelections" cache
 * entry. The parent pushes JSON through setData, which creates the adapter if needed, loads the
 * alerts and applies the filter. refreshAdapter reads the cache again on every onResume, so
 * selections changed elsewhere take effect when the page returns. A manage button gets a
 * ManageSubjectsClickListener, and swipe refresh and view creation ask the listener for data.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.payiq.otksamara.R;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;

import org.json.JSONObject;

import app.cache.WebServiceCache;

public class ServiceUserChoiceFragment extends BaseServiceFragment {
	private AlertsAdapter adapter = null;
	private ServiceInfoListener listener;

	public static final int DEFAULT_INDEX;
	
	private SwipeRefreshLayout refreshLayout = null;
	private ViewGroup emptyView;
	private TextView noSubjectsText;
	private ArrayList selections;

	static {
		DEFAULT_INDEX = 0;
	}
	
	public ServiceUserChoiceFragment(){
		new HashMap<>();
	}
	
	@Override
	public void setData(final JSONObject data) {
		if(refreshLayout != null){
			refreshLayout.setRefreshing(false);
		}
		// Whichever of setData or onCreateView runs first creates the adapter, with
		// ChoiceJsonHandler here or NoOpJsonHandler there, and that adapter is kept afterwards.
		if(adapter == null){
			adapter = new AlertsAdapter(new ChoiceJsonHandler(this));
		}
		adapter.updateAlerts(data);
		if(adapter != null && selections != null){
			adapter.setTagFilter(selections);
		}
	}
	@Override
	public void setListener(final ServiceInfoListener listener) {
		this.listener = listener;
		
	}
	/**
	 * Rebuilds the filter from the cache each time. If nothing is cached, for example after the
	 * clear-all dialog deleted the entry, the filter becomes an empty list. Does nothing before an
	 * adapter exists.
	 */
	@Override
	public void refreshAdapter(){
		
		if(adapter != null){
            ArrayList list;
            List selections;
            
            list = new ArrayList();
            
            selections = new ArrayList();
            final Object object = WebServiceCache.getInstance().readObject("srvInfoSelections");
            if (object != null) {
            	selections = (List) object;
            	// Copies the cached list so the filter never holds the cached object itself.
            	list = new ArrayList(selections.size());
            }
            list.addAll(selections);
            
            this.selections = list;
            if (this.adapter != null) {
                adapter.setTagFilter(list);
            }
			adapter.notifyDataSetChanged();
			
			// An item count of 0 or 1 counts as nothing to show and brings in the empty view with
			// the no-interests text. This check runs only here and not in setData.
			if(adapter != null && adapter.getItemCount() <= 1){
				if( refreshLayout != null){
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}else{
				if( refreshLayout != null){
					refreshLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}
	public void setSelections(final ArrayList selections) {
		this.selections = selections;
		if(adapter != null){
			adapter.setTagFilter(selections);
		}
	}
	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View fragment = inflater.inflate(R.layout.fragment_service_userchoice, container, false);   
		
		refreshLayout = (SwipeRefreshLayout) fragment.findViewById(R.id.swiperefresh);
		refreshLayout.setVisibility(View.VISIBLE);
		if(adapter == null){
			adapter = new AlertsAdapter(NoOpJsonHandler.INSTANCE);
		}
		
		if(adapter != null && this.selections != null){
			adapter.setTagFilter(this.selections);
		}
		
		RecyclerView alertsList = fragment.findViewById(R.id.alerts_list);
		alertsList.setLayoutManager(new LinearLayoutManager(getActivity()));
	    alertsList.setAdapter(adapter);
				
		emptyView = (ViewGroup) fragment.findViewById(R.id.no_subjects_to_follow);
		emptyView.setVisibility(View.GONE);
		// A swipe asks the listener for new data, if a listener is set.
		refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
		
		final Button manageButton = (Button) fragment.findViewById(R.id.manage_subjects_button);
		manageButton.setOnClickListener(new ManageSubjectsClickListener(this));
		

         if (getActivity() != null)
         {
        	 FormatUtils.tintDrawables(manageButton.getCompoundDrawablesRelative(), ContextCompat.getColor(getActivity(), R.color.app_button_icon_color));
         }
         
		// The spinner stays on until setData turns it off.
		refreshLayout.setRefreshing(true);
		if (listener != null) {
			listener.onRefresh();
		}

		noSubjectsText = (TextView) fragment.findViewById(R.id.no_subjects_txt);
		noSubjectsText.setText(R.string.no_interests);
		
		return fragment;
	}
    
    @Override
     public void onActivityCreated(final Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
     }
     
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the cached selections again each time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshAdapter();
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
