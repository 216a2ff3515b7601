/*
 * RecyclerView adapter listing subtag choices for one or more subjects from the tag_groups object
 * of the cached alerts. Each choice is a (key, title) pair shown with a checkbox, which is checked
 * when the key is in allowedKeys. The constructor builds and sorts allItems and shows it through
 * displayedItems. An empty list still shows one row with the no_content text.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.core.util.Pair;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.WebServiceCache;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.payiq.otksamara.R;

import org.json.JSONObject;

public class SubjectSearchAdapter extends RecyclerView.Adapter implements Filterable {

    ActivityHolder callback = null;

    /**
     * displayedItems is what onBindViewHolder and getItemCount read.
     */
    List<Pair<String, String>> displayedItems = new ArrayList<>();
    List<Pair<String, String>> allItems = new ArrayList<>();

    private JSONObject cachedAlerts = null;
    /**
     * Keys whose checkboxes appear checked, and with several subjects the only keys listed.
     * SubjectViewHolder reaches this list through its adapter field.
     */
    List allowedKeys = null;

    /**
     * Reads alerts.json from the web service cache once and keeps it for this adapter.
     */
    private JSONObject getCachedAlerts() {
        if( cachedAlerts == null ) {
            cachedAlerts = WebServiceCache.getInstance().readJsonObject(WebServiceCache.getInstance().getCacheFile( "alerts.json"));
        }
        return cachedAlerts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderRaw, int position) {
        SubjectViewHolder viewHolder = (SubjectViewHolder) viewHolderRaw;

        // With nothing to show, getItemCount reports 1, so position 0 becomes a message row: the
        // key text shows no_content and the checkbox is hidden.
        if( displayedItems.size() == 0 ) {
            viewHolder.keyText.setText(viewHolder.itemView.getContext().getString(R.string.no_content));
            viewHolder.keyText.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility( View.GONE );
        }
        else {
            Pair<String, String> item = displayedItems.get(position);

            viewHolder.checkBox.setVisibility( View.VISIBLE );
            viewHolder.keyText.setVisibility( View.GONE );

            String key = item.first;
            String value = item.second;

            // The key goes to the hidden key text, while the checkbox carries the title the user
            // sees.
            viewHolder.keyText.setText(key);
            viewHolder.checkBox.setText(value);

            if( viewHolder.adapter.allowedKeys.contains(key) ) {
                viewHolder.checkBox.setChecked(true);
            }
            else {
                viewHolder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType returns a layout resource id, so viewType is inflated directly as the
        // row layout.
        View root =
                LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SubjectViewHolder(this, root);
    }

    public SubjectSearchAdapter(ActivityHolder activityHolder, List subjectKeys, List initialAllowedKeys ) {
        this.allowedKeys = initialAllowedKeys;
        this.callback = activityHolder;

        cachedAlerts = getCachedAlerts();

        final String lang = android.support.v4.media.session.u.F();
        // tag_groups maps each subject key to an object whose values member maps subtag keys to
        // objects of titles keyed by language.
        final JSONObject values = getCachedAlerts().optJSONObject("tag_groups");
        String log =  "subjects " + subjectKeys;

        // with several subjects only the allowed keys are listed
        boolean single = subjectKeys.size() == 1;
        // Example: subjectKeys [a] lists every subtag of a, while [a, b] lists only those subtags
        // of a and b that are in allowedKeys. A key present in both subjects is added twice.
        for (Object subjectKey : subjectKeys) {
            JSONObject subjectObject = values.optJSONObject((String) subjectKey);
            // Subjects missing from tag_groups are skipped. A failure inside one subject is caught
            // below. It ends that subject's remaining subtags but keeps the ones already added.
            if (subjectObject != null) {
                try {
                    JSONObject subtagsObject = subjectObject.optJSONObject("values");

                    Iterator<String> iterator = subtagsObject.keys();
                    while( iterator.hasNext() ) {
                        String key = iterator.next();
                        if( single ) {
                            JSONObject keyLangJSON = subtagsObject.getJSONObject(key);
                            String title = keyLangJSON.optString(lang, "");
                            if (title.isEmpty() && keyLangJSON.keys().hasNext()) {
                                // no title in the current locale, use the first available one
                                title = keyLangJSON.optString(keyLangJSON.keys().next());
                            }
                            // Example: if lang is absent and the title object is {en: ""}, the
                            // fallback title is also empty, so the key itself becomes the title.
                            if( title.isEmpty() ) {
                                title = key;
                            }
                            allItems.add( new Pair(key, title) );
                        }
                        else {
                            if (allowedKeys.contains(key)) {
                                JSONObject keyLangJSON = subtagsObject.getJSONObject(key);
                                String title = keyLangJSON.optString(lang, "");
                                if (title.isEmpty() && keyLangJSON.keys().hasNext()) {
                                    // no title in the current locale, use the first available one
                                    title = keyLangJSON.optString(keyLangJSON.keys().next());
                                }
                                if( title.isEmpty() ) {
                                    title = key;
                                }
                                allItems.add( new Pair(key, title) );
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugUtils.i("", e,  "SiSearchAdapter");
                }
           }
        }

        Collections.sort( allItems, TitleComparator.INSTANCE );

        // displayedItems now refers to the same list object as allItems, not a copy.
        displayedItems = allItems;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new SubjectFilter(this);
    }

    @Override
    public int getItemCount() {
        // Returning 1 for an empty list keeps the no_content row from onBindViewHolder visible.
        if( displayedItems.size() == 0 ) {
            return 1;
        }
        return displayedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.list_item_si_subject_search_item;
    }

}
