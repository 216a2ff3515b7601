/*
 * Feeds service alerts from a JSON document into a RecyclerView. updateAlerts stores the JSON,
 * keeps alerts matching the optional tag filter, rebuilds a tag-key-to-display-name map from the
 * tag groups, reverses the order, sorts with AlertComparator when tags are selected, and publishes
 * the result as visibleAlerts; setTagFilter and setSelectedTags rerun it on the stored JSON.
 * AlertViewHolder reads visibleAlerts, tagNames and language from here while binding. The list
 * shows one footer row after the alerts, and each row's layout resource id doubles as its view
 * type.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ShopFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.DebugUtils;

public class AlertsAdapter extends RecyclerView.Adapter {
    /**
     * Tag group keys read from tag_groups in this order; a key present in several groups keeps the
     * name from the last one.
     */
    private static final ArrayList SUBJECT_TAG_GROUPS = new ArrayList(Arrays.asList("tags_subjects", "tags_categories", "tags_areas"));
    private JSONObject alertsJson;
    private ArrayList tagFilter;
    ArrayList visibleAlerts;
    JsonViewHandler listener;
    ArrayList selectedTags = new ArrayList();
    HashMap tagNames = new HashMap();
    /**
     * Position drawn with the full layout; -1 matches no position, so every alert uses the small
     * layout.
     */
    int selectedPosition = -1;
    /**
     * Read once at construction for alert texts, while updateAlerts reads the current language
     * again for tag names.
     */
    String language = ShopFacade.getInstance().getLanguage();

    /**
     * Returns true at the first alert in the stored JSON whose tags contain tag exactly; no stored
     * JSON or no alerts array gives false.
     */
    public boolean hasAlertForTag(String tag) {
        JSONObject json = this.alertsJson;
        int index = 0;
        if (json == null) {
            return false;
        }
        JSONArray alerts = json.optJSONArray("alerts");
        if (alerts != null) {
            boolean found = false;
            index = 0;
            while (index < alerts.length()) {
                JSONObject alert = alerts.optJSONObject(index);
                if (alert != null) {
                    found = this.hasTag(alert, tag);
                    if (found) {
                        return found;
                    }
                }
                ++index;
            }
            return found;
        }
        // index is still 0 here, so this returns false.
        return index != 0;
    }

    public void setTagFilter(ArrayList tagFilter) {
        this.tagFilter = tagFilter;
        JSONObject json = this.alertsJson;
        this.updateAlerts(json);
    }

    public void setSelectedTags(ArrayList arrayList) {
        synchronized (this) {
            this.selectedTags = arrayList;
        }
        JSONObject json = this.alertsJson;
        this.updateAlerts(json);
    }

    public void updateAlerts(JSONObject json) {
        boolean matches;
        // A null argument keeps the previous alerts and only asks the list to redraw.
        if (json == null) {
            this.notifyDataSetChanged();
            return;
        }
        this.alertsJson = json;
        JSONArray alertsArray = this.alertsJson.optJSONArray("alerts");
        ArrayList<JSONObject> alerts = new ArrayList<JSONObject>();
        if (alertsArray != null) {
            for (int i = 0; i < alertsArray.length(); ++i) {
                JSONObject alert = alertsArray.optJSONObject(i);
                if (alert == null) continue;
                ArrayList filter = this.tagFilter;
                // With a filter, an alert is kept when it has at least one filter tag: the
                // do-while condition takes the next filter tag and exits on the first match, while
                // running out of tags sets matches false. An empty filter keeps nothing; a null
                // filter keeps every alert.
                if (filter != null) {
                    Iterator iterator = filter.iterator();
                    do {
                        matches = true;
                        if (iterator.hasNext()) continue;
                        matches = false;
                        break;
                    } while (!this.hasTag(alert, (String)iterator.next()));
                    if (!matches) continue;
                }
                alerts.add(alert);
            }
        }
        JSONObject tagGroups = this.alertsJson.optJSONObject("tag_groups");
        String currentLanguage = ShopFacade.getInstance().getLanguage();
        HashMap names = new HashMap();
        for (String groupKey : (ArrayList<String>) SUBJECT_TAG_GROUPS) {
            JSONObject group = tagGroups != null ? tagGroups.optJSONObject(groupKey) : null;
            if (group == null) continue;
            try {
                JSONObject values = group.optJSONObject("values");
                Iterator iterator = values.keys();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    JSONObject translations = values.getJSONObject(key);
                    String name = translations.optString(currentLanguage, "");
                    // Display name order: the current language's translation, else the value under
                    // the first key the translations object yields, else the tag key itself.
                    if (name.isEmpty() && translations.keys().hasNext()) {
                        name = translations.optString((String)translations.keys().next());
                    }
                    if (name.isEmpty()) {
                        name = key;
                    }
                    names.put(key, name);
                }
                continue;
            } catch (Exception exception) {
                // A malformed group is logged and skipped; names already taken from it stay in the
                // map and the remaining groups are still read.
                DebugUtils.logException("", exception, "SIAlertsAdapter");
            }
        }
        this.tagNames = names;
        // Alerts appear in reverse of their JSON order unless selected tags trigger a re-sort by
        // the comparator, which is given this adapter.
        Collections.reverse(alerts);
        try {
            if (!this.selectedTags.isEmpty()) {
                Collections.sort(alerts, new TagPriorityComparator(this));
            }
            // visibleAlerts changes only when sorting succeeds; a throwing comparator leaves the
            // previous list shown.
            this.visibleAlerts = alerts;
        } catch (Exception exception) {
            String error = "" + exception;
        }
        this.notifyDataSetChanged();
    }

    final boolean hasTag(JSONObject alert, String tag) {
        JSONArray tags = alert.optJSONArray("tags");
        int index = 0;
        while (tags != null && index < tags.length()) {
            String value = tags.optString(index);
            if (value != null && value.equals(tag)) {
                return true;
            }
            ++index;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        int layout;
        if (this.visibleAlerts != null) {
            if (this.visibleAlerts.size() == position) {
                layout = R.layout.list_item_footer_service_info;
            } else if (position == this.selectedPosition) {
                layout = R.layout.list_item_service_info;
            } else {
                layout = R.layout.list_item_service_info_small;
            }
        } else {
            layout = R.layout.list_item_footer_service_info;
        }
        return layout;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer when there are alerts; an empty or missing list shows
        // nothing, not even the footer.
        int count = this.visibleAlerts != null && this.visibleAlerts.size() > 0 ? this.visibleAlerts.size() + 1 : 0;
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the layout id chosen by getItemViewType, inflated directly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height from content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlertViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertViewHolder alertViewHolder = (AlertViewHolder)holder;
        // The footer row is not bound; a failing bind is logged so one bad alert does not break
        // the list.
        if (position < this.visibleAlerts.size()) {
            try {
                JSONObject alert = (JSONObject)this.visibleAlerts.get(position);
                alertViewHolder.bind(alert, position);
            } catch (Exception exception) {
                Log.e("SIAlertsAdapter", "Error updating the view", exception);
            }
        }
    }

    public AlertsAdapter(JsonViewHandler alertActionListener) {
        this.listener = alertActionListener;
    }
}
