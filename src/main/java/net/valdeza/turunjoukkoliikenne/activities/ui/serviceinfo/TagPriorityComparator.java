/*
 * Orders alert JSON by the adapter's selectedTags. The tags are checked in list order, and the
 * first tag held by only one of the two alerts decides, with that alert sorting first. For
 * example, with [SERVICE_BUS, CATEGORY_EMERGENCY], a bus alert comes before an emergency-only
 * alert (-1), and alerts matching the same tags compare as 0.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

	class TagPriorityComparator implements Comparator<JSONObject> {
		final AlertsAdapter adapter;
	
	    @Override
	    public int compare(final JSONObject obj1, final JSONObject obj2) {
	    	int ret = 0;
	    	
	    	ArrayList<String> tags = new ArrayList<>();
	    	
	    	synchronized (this) {
	        	tags  = new ArrayList<>(adapter.selectedTags);
	    	}
	    	
	    	for (String tag: tags) {
	            final boolean m1 = this.adapter.hasTag(obj1, tag);
	            final boolean m2 = this.adapter.hasTag(obj2, tag);
	            if (m1 && !m2) {
	                ret = -1;
	                break;
	            }
	            if (!m1 && m2) {
	                ret = 1;
	                break;
	            }
	        }
	        return ret;
	    }
	    
	    TagPriorityComparator(final AlertsAdapter adapter) {
	        this.adapter = adapter;
	    
	    }

	}
