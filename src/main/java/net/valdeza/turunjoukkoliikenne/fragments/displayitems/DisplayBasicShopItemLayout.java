/*
 * A row that shows a shop item: a left icon, a title and a formatted price, with the text style
 * and color taken from a JSON field. bind reads the field and the item data, picks where the icon
 * comes from, and formats the price through the ShopFacade settings and FormatUtils. It then calls
 * applyStyle, which in turn calls applyButtonStyle. onFinishInflate must run first: it finds the
 * child views and records the title's starting color and size, which applyStyle restores on every
 * bind so one item's style does not carry over to the next. refresh evaluates the field's "show"
 * rule on its own, apart from bind.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.u;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.ShopFacade;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class DisplayBasicShopItemLayout extends LinearLayout implements DisplayItem {

    private ImageView leftIcon;
    private TextView titleText;
    private TextView priceText;
    private LinearLayout textArea;

    /**
     * Placeholder until onFinishInflate replaces it with the title's inflated color; applyStyle
     * restores this value when neither "style" nor "color" is given.
     */
    private int defaultTextColor = 0xffffffff;
    private float defaultTextSize = 0;
    private JSONObject displayField;

    /**
     * Starts from "initial" (true when empty) and flips for each toggle time before server time.
     * Here the times come from the list that u.c0 returns for the "toggle_at" string, not from a
     * JSON array. Example: initial "true" with times past, past, future flips twice, so the result
     * is true.
     */
    @Override
    public boolean refresh() {
        boolean visible = true;
        JSONObject show = null;
        if (displayField != null) {
            show = displayField.optJSONObject("show");
        }
        if (show == null) return true;
        String initialValue = show.optString("initial");
        String toggleAtValue = show.optString("toggle_at");
        if (!initialValue.isEmpty())
            visible = Boolean.valueOf(initialValue);
        ArrayList<String> toggleAt = u.c0(toggleAtValue);
        long now = ServerTime.getInstance().now();
        for (String time : toggleAt) {
            long btime = ServerTime.getInstance().parseTime(time);

            if (btime < now) visible = !visible;
        }
        return visible;
    }

    public void setCurrentType(int currentType) {

    }

    @Override
    public void setDisplayField(JSONObject displayField) {
        this.displayField = displayField;
    }

    /**
     * bindTo supplies the title override ("value"), the optional "icon-left" and the style keys,
     * which u.b0 returns as a map from bindTo's JSON text. data supplies the fallback "name", the
     * "currency" and the value handed to the settings formatter. Any exception is logged, and
     * views already set before it stay as they are.
     */
    public void bind(JSONObject bindTo, JSONObject data, LogoCache bitmaps, LogoLoadedCallback callback) {
        try {
            String newName = bindTo.optString("value", "");
            String iconLeft = bindTo.optString("icon-left");

            HashMap styleMap = u.b0(bindTo.toString());

            String imageContentType = "";
            String imageValue = "";
            if (iconLeft == null || iconLeft.isEmpty()) {
                // attempt getting product from a field

                String product = u.I(data);
                // The string that u.I returns for data becomes a "product:<id>" image to fetch,
                // with the cart icon shown meanwhile. If it is empty, both image strings stay
                // empty.
                if (product != null && !product.isEmpty()) {
                    imageValue = "product:"+product;
                    leftIcon.setImageDrawable(loadDrawable("cart"));
                    imageContentType = "x-consumergetfile";
                }
            } else {
                // icon-left is itself JSON text; its "value" and "content-type" choose the image.
                HashMap iconLeftMap = u.b0(iconLeft);
                imageValue = (String)iconLeftMap.get("value");
                imageContentType = (String)iconLeftMap.get("content-type");

            }

            // Only "x-consumergetfile" goes through the logo cache. Any other type, including an
            // empty or missing one, shows the cart icon and is relabelled "localfile", so the
            // later block tries a drawable named by imageValue.
            if (imageContentType != null) {
                if (imageContentType.equals("x-consumergetfile")) {
                    Bitmap imgBitmap = bitmaps.loadLogo(imageValue, leftIcon, 0, callback);
                    // A bitmap no wider than 1 pixel is not shown, so the icon keeps whatever
                    // image it already has.
                    if (imgBitmap != null && imgBitmap.getWidth() > 1)
                        leftIcon.setImageBitmap(imgBitmap);
                } else {
                    leftIcon.setImageDrawable(loadDrawable("cart"));
                    imageContentType = "localfile";
                }
            } else {
                leftIcon.setImageDrawable(loadDrawable("cart"));
                imageContentType = "localfile";
            }

            // An empty "value" in the field falls back to the data's "name", and then to an empty
            // title.
            if (newName.isEmpty()) {
                newName = data.optString("name", "");
            }



            String priceVal = data.optString("currency", "");
            // The settings format the value from data, and FormatUtils combines that with the
            // currency code, which is empty when data has none.
            String price = FormatUtils.formatCurrencyValue(ShopFacade.getInstance().getSettings().formatValue(data), priceVal);
            applyStyle(styleMap);

            priceText.setText(price);

            textArea.setVisibility(VISIBLE);
            if (newName != null) {
                titleText.setText(u.A(newName, 0), TextView.BufferType.SPANNABLE);
            }
            // For every icon that does not come through the cache, imageContentType is "localfile"
            // by this point. If imageValue names a drawable resource, that drawable replaces the
            // cart icon. loadDrawable returns null for an unknown name, which clears the icon.
            if (imageContentType.equals("localfile") || imageContentType.isEmpty()) {
                // load a local drawable named by the image value
                if (imageValue != null && !imageValue.isEmpty()) {
                    try {
                        leftIcon.setImageDrawable(loadDrawable(imageValue));
                    } catch (Exception e) {
                        android.util.Log.e("DisplayTextLayout", "Exception setting left image", e);
                    }
                }
            }

            // JSONObject.optString returns an empty string rather than null for a missing key, so
            // the icon is made visible on every bind that gets this far.
            if (iconLeft != null) {
                leftIcon.setVisibility(VISIBLE);
            }


        } catch (Exception e) {
            android.util.Log.e("DisplayTextLayout", Log.getStackTraceString(e));
        }
    }

    /**
     * With set true, the title becomes a button: Heading1 appearance, bold, padding, the app
     * button background and the button text color. Its side margins equal one icon size, or 0 when
     * the style map has "icon-right" or "icon-left". With set false, the background is removed and
     * the icon margin is used on both sides.
     */
    private void applyButtonStyle(HashMap styleMap, boolean set) {
        if (set) {
            TextViewCompat.setTextAppearance(titleText, R.style.Heading1);

            titleText.setTypeface(null, android.graphics.Typeface.BOLD);

            int padding = getResources().getDimensionPixelOffset(R.dimen.display_button_padding);
            titleText.setPadding(padding, padding, padding, padding);
            titleText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_button));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.button_text_color));

            String iconRight = (String) styleMap.get("icon-right");
            String iconLeft = (String) styleMap.get("icon-left");

            LayoutParams layoutParams = (LayoutParams) titleText.getLayoutParams();

            int defaultMargin = getResources().getDimensionPixelOffset(R.dimen.display_icon_size);

            if (iconRight != null || iconLeft != null) defaultMargin = 0;

            layoutParams.setMargins(defaultMargin, 0, defaultMargin, 0);

            titleText.setLayoutParams(layoutParams);
        } else {
            int padding = getResources().getDimensionPixelOffset(R.dimen.display_icon_margin);
            titleText.setBackgroundResource(0);
            LayoutParams layoutParams = (LayoutParams) titleText.getLayoutParams();
            layoutParams.setMargins(padding, 0, padding, 0);
        }
    }

    /**
     * First resets the title size to the inflated default. Then "heading1" to "heading3" apply the
     * matching appearance in bold, "link" uses the link color, and "button" turns button styling
     * on; every other style, or no style, turns it off. The color left after styling is captured
     * so that a missing "color" key keeps it. With no "style" at all, the default color from
     * inflation is restored instead.
     */
    private void applyStyle(HashMap styleMap) {
        int textColor = defaultTextColor;
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        String style = (String) styleMap.get("style");

        if (style != null) {
            titleText.setTypeface(null, android.graphics.Typeface.NORMAL);

            // first apply size
            int level = 0;

            if (style.equals("heading1"))
                level = 1;
            else if (style.equals("heading2"))
                level = 2;
            else if (style.equals("heading3"))
                level = 3;

            if (level > 0) {
                switch (level) {
                    case 1:
                        TextViewCompat.setTextAppearance(titleText, R.style.Heading1);
                        break;
                    case 2:
                        TextViewCompat.setTextAppearance(titleText, R.style.Heading2);
                        break;
                    case 3:
                        TextViewCompat.setTextAppearance(titleText, R.style.Heading3);
                        break;
                }
                titleText.setTypeface(null, android.graphics.Typeface.BOLD);

            }
            if (style.equals("link")) {
                textColor = ContextCompat.getColor(getContext(), R.color.app_link_color);
                titleText.setTextColor(textColor);
            }

            boolean button = style.equals("button");
            applyButtonStyle(styleMap, button);

            textColor = titleText.getCurrentTextColor();

        } else {
            applyButtonStyle(styleMap, false);
            titleText.setTypeface(null, android.graphics.Typeface.NORMAL);
        }
        // "color" is either a theme color name or text for Color.parseColor, such as "#ff0000". A
        // value of 0 means not found, so an unknown name that fails to parse leaves the color that
        // styling set. A parsed "#00000000" is also 0 and is ignored.
        String color = (String) styleMap.get("color");
        if (color != null) {
            int newColor = 0;
            switch (color) {
                case "main":
                    newColor = ContextCompat.getColor(getContext(), R.color.app_main_text_tint);
                    break;
                case "secondary":
                    newColor = ContextCompat.getColor(getContext(), R.color.secondary);
                    break;
                case "highlight":
                    newColor = ContextCompat.getColor(getContext(), R.color.highlight);
                    break;
                case "success":
                    newColor = ContextCompat.getColor(getContext(), R.color.success);
                    break;
                case "warning":
                    newColor = ContextCompat.getColor(getContext(), R.color.warning);
                    break;
                case "critical":
                    newColor = ContextCompat.getColor(getContext(), R.color.critical);
                    break;

            }
            if (newColor == 0) {
                try {
                    newColor = Color.parseColor(color);
                } catch (Exception e) {
                    // not a color value, ignored
                }
            }
            if (newColor != 0) {
                titleText.setTextColor(newColor);
            }

        } else {
            titleText.setTextColor(textColor);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
    }

    public DisplayBasicShopItemLayout(Context context) {
        super(context);
    }

    public DisplayBasicShopItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayBasicShopItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up a drawable resource by name in the app package at run time. getIdentifier returns 0
     * for an unknown name, which gives null. A drawable that is found gets the app icon tint
     * through a SRC_IN filter, which keeps its shape and replaces its colors.
     */
    public Drawable loadDrawable(String name) {
        int drawableId = getContext().getResources().getIdentifier(name,
                "drawable", getContext().getPackageName());

        if (drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            // apply color to icon
            int tintColor = ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);
            drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

            return drawable;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The color and size read next must be taken before any bind changes the title, because
        // applyStyle restores these values.
        titleText = (TextView) findViewById(R.id.text_name);
        // save textsize and color and restore on each bind
        defaultTextColor = titleText.getCurrentTextColor();
        defaultTextSize = titleText.getTextSize();

        textArea = (LinearLayout) findViewById(R.id.text_area);

        leftIcon = (ImageView) findViewById(R.id.iconLeft);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.display_item_progress);

        priceText = (TextView) findViewById(R.id.priceText);

    }
}
