package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ServiceInfoListFragment extends BaseServiceFragment {
	
	private AlertsAdapter adapter = null;
	private ArrayList selections;
	private SwipeRefreshLayout refreshLayout = null;
	ServiceInfoListener listener;

	private TextView noSubjectsText;
	private FrameLayout emptyView = null;
	
	public ServiceInfoListFragment(){
		
	}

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
		if(adapter == null){
			adapter = new AlertsAdapter(new ServiceItemClickListenerD(this));
		}
		
		adapter.updateAlerts(data);
		if(adapter != null && selections != null){
			adapter.setTagFilter(selections);
		}
		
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
	 
	@Override
	public void setListener(final ServiceInfoListener listener) {
		this.listener = listener;
		
	}
	
	public void setSelections(final ArrayList selections) {
		this.selections = selections;
		if(adapter != null){
			if(selections != null){
				adapter.setTagFilter(selections);
			}
		}
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.service_info_fragment, container, false);      
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		adapter = new AlertsAdapter(new ServiceItemClickListenerB(this));

		RecyclerView alertsList = v.findViewById(R.id.alerts_list);
		alertsList.setLayoutManager(new LinearLayoutManager(getActivity()));
	    alertsList.setAdapter(adapter);

		if(adapter != null && selections != null){
			adapter.setTagFilter(selections);
		}
		refreshLayout.setOnRefreshListener(new RefreshListenerB(this)
		);
		refreshLayout.setRefreshing(true);
		if (listener != null) {
			listener.onRefresh();
		}
		
		emptyView = (FrameLayout) v.findViewById(R.id.no_subjects_to_follow);
		emptyView.setVisibility(View.GONE);
		
		noSubjectsText = (TextView) v.findViewById(R.id.no_subjects_txt);
		noSubjectsText.setText(getString(R.string.no_messages_available_at_the_moment));
		
		return v;
	}
     
     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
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
