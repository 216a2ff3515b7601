/*
 * Fills one alert row from its JSON: validity dates, localized header, message and information
 * texts, up to three service icons, a joined list of line ids, display names of other tags, and up
 * to three images. Texts come from the adapter's language object when present, with fallbacks to
 * other language objects. Images are loaded with Picasso into ServiceInfoImageCallback targets,
 * and each overlay scale image fades in and gets an ImageClickListener told its slot index. The
 * constructor gathers whichever views the inflated layout has, so one holder type serves the full,
 * small and footer layouts, and bind skips the footer position.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ResponseCache;
import app.model.Catalog;

import com.squareup.picasso.Picasso;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;

import java.util.ArrayList;

import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.DebugUtils;

public class AlertViewHolder extends RecyclerView.ViewHolder {
    final AlertsAdapter adapter;

    /**
     * Icon slots filled in order by bind; the list holds all three icons or none.
     */
    ArrayList iconViews = new ArrayList();
    /**
     * Image and overlay lists hold only the views found in the layout, so each may have 0 to 3
     * entries and their sizes need not match; bind checks scaleImageViews.size() before each use.
     */
    ArrayList imageViews = new ArrayList();
    ArrayList scaleImageViews = new ArrayList();
    /**
     * Urls of images loaded in the last bind, in slot order, with slots that had no url skipped.
     */
    ArrayList imageUrls = new ArrayList();
    /**
     * Image targets keyed by slot index; Picasso keeps a Target only by weak reference, so holding
     * it here keeps the load's callback alive.
     */
    SparseArray imageCallbacks = new SparseArray();
    /**
     * Adapter position of the alert last bound; -1 until the first bind.
     */
    int boundPosition = -1;
    JSONObject alertData;
    final View root;
    ImageView imageView;
    ImageView imageView1;
    ImageView imageView2;
    ImageView scaleImageView;
    ImageView scaleImageView1;
    ImageView scaleImageView2;
    TextView titleView;
    TextView messageView;
    TextView informationView;
    TextView linesView;
    TextView tagsView;
    TextView dateView;

    /**
     * Does nothing for a null alert or for the footer position (equal to the visible list's size);
     * otherwise it resets the icons and redraws every part of the row from alertData.
     */
    public void bind(JSONObject alertData, int position) {
        if (alertData == null) {
            return;
        }
        ArrayList list = this.adapter.visibleAlerts;
        if (list != null && list.size() == position) {
            return;
        }
        this.boundPosition = position;
        // A recycled row would otherwise keep the icons of the alert it showed before.
        for (ImageView iconView : (ArrayList<ImageView>) this.iconViews) {
            iconView.setVisibility(View.GONE);
        }
        this.alertData = alertData;
        JSONArray tagsArray = alertData.optJSONArray("tags");
        String header = alertData.optString("header");
        String message = alertData.optString("message");
        String information = alertData.optString("information");
        JSONArray images = alertData.optJSONArray("images");
        View view = this.root;
        JSONArray validity = alertData.optJSONArray("valid");
        long modified;
        String dateText;
        // valid holds Unix seconds: a start and an optional end, both multiplied by 1000 for
        // milliseconds. A missing or non-positive start gives an empty date; the end is appended
        // only when positive, giving "start - end".
        if (validity != null && validity.length() > 0 && (modified = validity.optLong(0, 0)) > 0) {
            dateText = FormatUtils.formatDateTimeLocal(view.getContext(), modified * 1000L);
            long validUntil = validity.optLong(1, 0);
            if (!dateText.isEmpty() && validUntil > 0) {
                dateText = DebugUtils.concat(dateText, " - ",
                        FormatUtils.formatDateTimeLocal(view.getContext(), validUntil * 1000L));
            }
        } else {
            dateText = "";
        }
        TextView dateTextView = this.dateView;
        if (dateTextView != null) {
            dateTextView.setText(dateText);
        }
        // Language fallback: the adapter's language object, then the "fi" object, then the first
        // key in the server catalog's extras that alertData holds as an object. The top-level
        // header, message and information stay in use only when none is found.
        JSONObject localized = alertData.optJSONObject(this.adapter.language);

        if (localized == null) {
            localized = alertData.optJSONObject("fi");
        }
        if (localized == null) {
            Catalog catalog = ResponseCache.getServerInfo();
            if (catalog != null) {
                for (Object key : catalog.getExtras()) {
                    if ((localized = alertData.optJSONObject((String) key)) == null) continue;
                    break;
                }
            }
        }
        // A found object replaces all three texts; a field it lacks becomes an empty string rather
        // than the top-level value.
        if (localized != null) {
            header = localized.optString("header");
            message = localized.optString("message");
            information = localized.optString("information");
        }
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBuffer2 = new StringBuffer();
        int iconIndex = 0;
        for (int i = 0; tagsArray != null && i < tagsArray.length(); ++i) {
            int iconResId;
            // Tags are matched case-insensitively for icons, but the LINEID_ prefix and tagNames
            // keys are matched exactly as written.
            String tag = tagsArray.optString(i, "");
            String upperTag = tag.toUpperCase();
            switch (upperTag) {
                case "SERVICE_BIKE":
                    iconResId = R.drawable.fillari_foli_pinkki;
                    break;
                case "SERVICE_BOAT":
                    iconResId = R.drawable.vesibussi_foli_sin;
                    break;
                case "SERVICE_BUS":
                    iconResId = R.drawable.bussi;
                    break;
                default:
                    iconResId = 0;
                    break;
            }
            ImageView imageIcon;
            // At most three icons are shown; later recognised service tags are ignored. Unknown
            // tags give 0 and take no slot.
            if (iconResId != 0 && iconIndex <= 2) {
                imageIcon = (ImageView)this.iconViews.get(iconIndex);
                imageIcon.setImageResource(iconResId);
                imageIcon.setVisibility(View.VISIBLE);
                ++iconIndex;
            }
            // Line tags are listed with the prefix stripped, e.g. LINEID_1 and LINEID_32 give "1,
            // 32", and are never looked up as tag names.
            if (tag.startsWith("LINEID_")) {
                String str = tag.replace("LINEID_", "");
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(", ");
                }
                stringBuffer.append(str);
                continue;
            }
            // Other tags show the display name built by the adapter's updateAlerts; unknown keys
            // and empty names are skipped.
            if (!this.adapter.tagNames.containsKey(tag)) continue;
            String str2 = (String)this.adapter.tagNames.get(tag);
            if (str2 == null || str2.isEmpty()) continue;
            if (stringBuffer2.length() > 0) {
                stringBuffer2.append(", ");
            }
            stringBuffer2.append(str2);
        }
        String lineString = stringBuffer.toString();
        String tagNames = stringBuffer2.toString();
        linesView.setText(lineString);
        tagsView.setText(tagNames);
        // An empty list hides its view so no blank line is left in the row.
        if (lineString.isEmpty()) {
            linesView.setVisibility(View.GONE);
        } else {
            linesView.setVisibility(View.VISIBLE);
        }
        if (tagNames.isEmpty()) {
            tagsView.setVisibility(View.GONE);
        } else {
            tagsView.setVisibility(View.VISIBLE);
        }
        TextView titleTextView = this.titleView;
        if (titleTextView != null) {
            titleTextView.setText(header);
        }
        TextView messageTextView = this.messageView;
        if (messageTextView != null) {
            // Message and information are hidden when empty, while the title is always set, even
            // to an empty string.
            if (message != null && !message.isEmpty()) {
                this.messageView.setText(message);
                this.messageView.setVisibility(View.VISIBLE);
            }
            else {
                this.messageView.setText("");
                this.messageView.setVisibility(View.GONE);
            }
        }
        TextView informationTextView = this.informationView;
        if (informationTextView != null) {
            if (information != null && !information.isEmpty()) {
                this.informationView.setText(information);
                this.informationView.setVisibility(View.VISIBLE);
            }
            else {
                this.informationView.setText("");
                this.informationView.setVisibility(View.GONE);
            }
        }
        // One pass per image view slot i, reading images[i]; images beyond the number of slots are
        // not shown.
        if (images != null) {
            this.imageUrls.clear();
            for (int i = 0; i < this.imageViews.size(); ++i) {
                ImageView scaleView;
                JSONObject image = images.optJSONObject(i);
                if (image != null) {
                    // An image with an empty or missing url hides its slot and overlay; one with a
                    // url is loaded and shown.
                    String url = image.optString("url", "");
                    if (!url.isEmpty()) {
                        ImageView targetView = (ImageView)this.imageViews.get(i);
                        Object callback = null;
                        if (targetView != null) {
                            ServiceInfoImageCallback imageCallback = new ServiceInfoImageCallback(this, targetView);
                            // Picasso then calls onPrepareLoad and later onBitmapLoaded or
                            // onBitmapFailed on the callback, so a failed load hides the view
                            // again after it is made visible here.
                            Picasso.get().load(url).into(imageCallback);
                            targetView.setVisibility(View.VISIBLE);
                            callback = imageCallback;
                        }
                        this.imageUrls.add(url);
                        if (callback != null) {
                            this.imageCallbacks.put(i, callback);
                        }
                        ((ImageView)this.imageViews.get(i)).setVisibility(View.VISIBLE);
                        if (this.scaleImageViews.size() > i) {
                            scaleView = (ImageView)this.scaleImageViews.get(i);
                            scaleView.setVisibility(View.VISIBLE);
                            // The overlay fades from transparent to 0.75 opacity over 700 ms on
                            // every bind; passing a null listener drops any listener left from an
                            // earlier animation on this view.
                            scaleView.setAlpha(0.0f);
                            scaleView.animate().alpha(0.75f).setDuration(700L).setListener(null);
                        }
                    } else {
                        ((ImageView)this.imageViews.get(i)).setVisibility(View.GONE);
                        if (this.scaleImageViews.size() > i) {
                            ((ImageView)this.scaleImageViews.get(i)).setVisibility(View.GONE);
                            continue;
                        }
                    }
                    continue;
                }
                // A slot with no image object drops its stored callback and hides both the image
                // and its overlay.
                this.imageCallbacks.remove(i);
                ((ImageView)this.imageViews.get(i)).setVisibility(View.GONE);
                if (this.scaleImageViews.size() <= i) continue;
                ((ImageView)this.scaleImageViews.get(i)).setVisibility(View.GONE);
            }
        } else {
            // Without an images array the image views and overlays are hidden, and the urls and
            // callbacks stored by an earlier bind are dropped.
            this.imageUrls.clear();
            this.imageCallbacks.clear();
            for (int i = 0; i < this.imageViews.size(); ++i) {
                ((ImageView)this.imageViews.get(i)).setVisibility(View.GONE);
            }
            for (int i = 0; i < this.scaleImageViews.size(); ++i) {
                ((ImageView)this.scaleImageViews.get(i)).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each lookup may return null depending on the inflated layout; only found views join the
     * lists, and the three icons join only when all are present.
     */
    public AlertViewHolder(AlertsAdapter alertsAdapter, View view) {
        super(view);
        this.adapter = alertsAdapter;
        this.root = view;
        this.imageView = (ImageView)view.findViewById(R.id.image);
        this.imageView1 = (ImageView)view.findViewById(R.id.image1);
        this.imageView2 = (ImageView)view.findViewById(R.id.image2);
        this.scaleImageView = (ImageView)view.findViewById(R.id.scale_image);
        this.scaleImageView1 = (ImageView)view.findViewById(R.id.scale_image_1);
        this.scaleImageView2 = (ImageView)view.findViewById(R.id.scale_image_2);
        TextView informationText = (TextView)view.findViewById(R.id.information);
        ImageView imageView = this.imageView;
        if (imageView != null) {
            this.imageViews.add(imageView);
        }
        if (this.imageView1 != null) {
            this.imageViews.add(this.imageView1);
        }
        if (this.imageView2 != null) {
            this.imageViews.add(this.imageView2);
        }
        if (this.scaleImageView != null) {
            this.scaleImageViews.add(this.scaleImageView);
        }
        if (this.scaleImageView1 != null) {
            this.scaleImageViews.add(this.scaleImageView1);
        }
        if (this.scaleImageView2 != null) {
            this.scaleImageViews.add(this.scaleImageView2);
        }
        ImageView icon1 = (ImageView)view.findViewById(R.id.icon1);
        ImageView icon2 = (ImageView)view.findViewById(R.id.icon2);
        ImageView icon3 = (ImageView)view.findViewById(R.id.icon3);
        if (icon1 != null && icon2 != null && icon3 != null) {
            this.iconViews.add(icon1);
            this.iconViews.add(icon2);
            this.iconViews.add(icon3);
        }
        this.titleView = (TextView) this.root.findViewById(R.id.title);
        this.messageView = (TextView)this.root.findViewById(R.id.message);
        this.informationView = informationText;
        this.linesView = (TextView)this.root.findViewById(R.id.lines);
        this.tagsView = (TextView)this.root.findViewById(R.id.tags);
        this.dateView = (TextView)this.root.findViewById(R.id.dateview);
        // Row clicks go to a SelectionClickListener given this holder and the adapter.
        this.root.setOnClickListener(new SelectionClickListener(this, alertsAdapter));
        // Each overlay gets a click listener told its slot index and the row view.
        for (int i = 0; i < this.scaleImageViews.size(); ++i) {
            ImageView scaleView = (ImageView)this.scaleImageViews.get(i);
            if (scaleView == null) continue;
            scaleView.setOnClickListener(new ImageClickListener(this, i, view));
        }
    }
}
