/*
 * Shows a list of icon-and-text entries built from a JSON "values" array. bindIcons rebuilds every
 * child, inflating one display_iconset_single view per entry. Each icon comes either from a local
 * drawable, through loadDrawable's lookup and tint, or from the LogoCache. The display item
 * visibility methods here do nothing, and refresh returns false.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayIconSetLayout extends LinearLayout implements DisplayItem {

    /**
     * Starts as an empty object so that the first bindIcons call never matches it.
     */
    private JSONObject currentData = new JSONObject();

    public DisplayIconSetLayout(Context context) {
        super(context);
    }

    public DisplayIconSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayIconSetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean refresh() {
        return false;
    }

    public void bindIcons(JSONObject data, LogoCache logoCache, LogoLoadedCallback callback) {

        // The comparison is by reference, so only the very same JSONObject instance is skipped; an
        // equal but new object rebuilds every row.
        if (currentData == data) {
            // nothing changed, skip
            return;
        }

        currentData = data;
        // All existing rows are removed before rebuilding, so the children always match the latest
        // "values" array.
        removeAllViews();
        JSONArray vals = data.optJSONArray("values");
        for (int i=0; i < vals.length(); i++) {
            JSONObject valueObj = vals.optJSONObject(i);

            // get the view and the parts
            View viewObj = LayoutInflater.from(getContext()).inflate(R.layout.display_iconset_single, this, false);
            ImageView image = (ImageView) viewObj.findViewById(R.id.display_iconset_single_icon);
            TextView text = (TextView) viewObj.findViewById(R.id.display_iconset_single_text);

            addView(viewObj);
            // get values
            JSONObject icon = valueObj.optJSONObject("icon-left");
            String contentType = icon.optString("content-type");
            String url = icon.optString("value");

            // optString returns an empty string, not null, for a missing key. So an absent content
            // type matches neither branch below, and that row's image is left unset.
            if (contentType == null) contentType = "localfile";

            if (contentType.equals("localfile")) {
                try {
                    image.setImageDrawable(loadDrawable(url));
                } catch (Exception e) {
                    android.util.Log.e("DisplayTextLayout", "Exception setting right image", e);
                }
            } else if (contentType.equals("x-consumergetfile")) {
                Bitmap bitmap = logoCache.loadLogo(url, image, 0, callback);
                // The bitmap is set even when loadLogo returns null, which clears the image.
                image.setImageBitmap(bitmap);
            }

            text.setText(valueObj.optString("value"));
            requestLayout();
        }

    }

    public void setCurrentType(int type) {
    }

    @Override
    public void setDisplayField(JSONObject field) {
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    /**
     * Looks up a drawable by resource name: a 0 from getIdentifier gives null, and a drawable that
     * is found is tinted with the app icon color using SRC_IN.
     */
    public Drawable loadDrawable(String name) {
        int drawableId = getContext().getResources().getIdentifier(name,
                "drawable", getContext().getPackageName());
        if (drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);
            int tintColor = ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

            return drawable;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

}
