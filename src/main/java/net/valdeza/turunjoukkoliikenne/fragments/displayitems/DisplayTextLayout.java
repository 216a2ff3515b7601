/*
 * Renders one JSON-described display entry as a row with an optional left icon, styled text, an
 * optional right icon and a progress bar for loading. bind stores the item and loads
 * server-provided icons. applyIcons then resolves local icons and their visibility and calls
 * applyStyle, which sets alignment, heading, link, info and button looks and an optional color.
 * refresh decides from initial and toggle times whether the item should be visible and, for items
 * with a timer, rewrites the text with a formatted time or countdown. The child views are found in
 * onFinishInflate, so it must run before any other method, and show and hide flip the shared
 * hidden flag that gates refresh's text updates.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.u;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.util.ServerTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayTextLayout extends LinearLayout implements DisplayItem {
    private TextView text_name;
    private LinearLayout text_area;
    private ImageView iconRight;
    private ImageView iconLeft;
    private ProgressBar progressBar;
    /**
     * Item last passed to bind; refresh, show and the timer check in applyIcons read it, so bind
     * must come first.
     */
    private JSONObject item;
    /**
     * Stays white until onFinishInflate reads the XML color; a white value is then swapped for the
     * main text tint.
     */
    private int defaultTextColor = Color.WHITE;
    /**
     * Text size captured from the inflated layout; applyStyle resets to it on every pass so an
     * earlier heading size doesn't linger.
     */
    private float defaultTextSize = 0;
    /**
     * Last style read by applyStyle; applyIcons checks it for "info" when choosing the right
     * icon's placeholder visibility.
     */
    private String style = "";
    /**
     * Value 1 lets refresh write the text; setCurrentType can set another value to stop that, and
     * each setValueText call sets 1 again.
     */
    private int currentType = 1;
    /**
     * Starts true so refresh leaves the text alone until show is called.
     */
    private boolean hidden = true;

    public DisplayTextLayout(Context context) {
        super(context);
    }

    public DisplayTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Button look: bold Heading1 white text on the button background with padding, and side
     * margins equal to the icon size that reserve room where icons would sit, dropping to zero
     * when the item names either icon. Non-button look: background cleared and a small side margin
     * set on the existing layout params.
     */
    private void applyButtonLayout(JSONObject item, boolean isButton) {
        if (isButton) {
            TextViewCompat.setTextAppearance(this.text_name, R.style.Heading1);
            this.text_name.setTypeface(null, Typeface.BOLD);
            this.text_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_button));
            int padding = getResources().getDimensionPixelOffset(R.dimen.display_button_padding);
            this.text_name.setPadding(padding, padding, padding, padding);
            this.text_name.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            String iconRightStr = item.optString("icon-right", "");
            String iconLeftStr = item.optString("icon-left", "");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.text_name.getLayoutParams();
            int margins = getResources().getDimensionPixelOffset(R.dimen.display_icon_size);
            // optString also returns the JSON text of an icon object, so any icon-left or
            // icon-right entry counts as present here.
            if (!iconRightStr.isEmpty() || !iconLeftStr.isEmpty()) {
                margins = 0;
            }
            params.setMargins(margins, 0, margins, 0);
            this.text_name.setLayoutParams(params);
        } else {
            int padding = getResources().getDimensionPixelOffset(R.dimen.display_icon_margin);
            this.text_name.setBackgroundResource(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.text_name.getLayoutParams();
            params.setMargins(padding, 0, padding, 0);
        }
    }

    private void applyStyle(JSONObject item) {
        int colorResource = defaultTextColor;
        // Size and typeface go back to the inflated defaults first, since this view can be rebound
        // to items with other styles.
        this.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        this.text_name.setTypeface(null, Typeface.NORMAL);
        if(defaultTextColor == Color.WHITE)
            defaultTextColor = ContextCompat.getColor(getContext(), R.color.app_main_text_tint);
        String style = item.optString("style", "");
        this.style = style;
        String align = item.optString("align", "");
        // A missing or unknown align centers the text both ways.
        switch (align) {
            case "left":
                this.text_name.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case "right":
                this.text_name.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                this.text_name.setGravity(Gravity.CENTER);
                break;
        }
        if (!style.isEmpty()) {
            this.text_name.setTypeface(null,  Typeface.NORMAL);
            int level = 0;
            if (style.equals("heading1")) {
                level = 1;
            } else if (style.equals("heading2")) {
                level = 2;
            } else if (style.equals("heading3")) {
                level = 3;
            }
            // Only heading1, heading2 and heading3 set a text appearance and bold; other styles
            // keep the default size.
            if (level > 0) {
                switch (level) {
                    case 1:
                        TextViewCompat.setTextAppearance(text_name,  R.style.Heading1);
                        break;
                    case 2:
                        TextViewCompat.setTextAppearance(text_name,  R.style.Heading2);
                        break;
                    case 3:
                        TextViewCompat.setTextAppearance(text_name,  R.style.Heading3);
                        break;
                }
                this.text_name.setTypeface(null,  Typeface.BOLD);
            }
            if (style.equals("link")) {
                int linkColor = ContextCompat.getColor(getContext(),
                        R.color.app_link_color);
                this.text_name.setTextColor(linkColor);
            }
            // Info entries are left-aligned and lose the right icon; other styles are centered
            // when no align was given.
            if (style.equals("info")) {
                this.text_name.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                iconRight.setVisibility(View.GONE);
            } else if (align.isEmpty()){
                this.text_name.setGravity(Gravity.CENTER);
            }
            // Runs for every non-empty style, so moving from button to another style also clears
            // the button background and margins.
            applyButtonLayout(item, style.equals("button"));
            // Text color after the style and button steps, kept as the fallback below.
            colorResource = this.text_name.getCurrentTextColor();
        } else {
            this.style = "";
            applyButtonLayout(item, false);
            this.text_name.setTypeface(null,  Typeface.NORMAL);
            this.text_name.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.app_main_text_tint));
        }

        // The color is first passed to u.t; a result of 0 falls back to Color.parseColor, e.g.
        // "#FF0000" gives 0xFFFF0000. An empty or unparseable color throws there, which is
        // swallowed, so it stays 0 and the method returns, keeping the color set by the style
        // steps.
        String color = item.optString("color");
        int colorHex = 0;
        if (color != null) {
            colorHex = u.t(getContext(), color);
            if(colorHex == 0) {
                try {
                    colorHex = Color.parseColor(color);
                } catch (Exception e) {
                }
            }
            if(colorHex == 0) {
                return;
            }
            this.text_name.setTextColor(colorHex);
        } else {
            this.text_name.setTextColor(ContextCompat.getColor(getContext(),
                    colorResource));
        }
    }

    /**
     * Null text returns early and keeps the previous text, but currentType is still set to 1. The
     * result of u.A is shown with the SPANNABLE buffer type.
     */
    private void setValueText(String text) {
        this.currentType = 1;
        if(text == null)
            return;
        this.text_name.setText(u.A(text, 0), TextView.BufferType.SPANNABLE);
    }

    /**
     * Stores the item, then for "text" items fetches icons whose content type is x-consumergetfile
     * through the cache, passing the target view and callback, before applyIcons lays the row out.
     * Icon strings are split by u.b0 into "value" and "content-type" entries. Any exception is
     * logged and binding stops where it failed.
     */
    public void bind(JSONObject item, LogoCache cache, LogoLoadedCallback logoLoadedCallback) {
        this.item = item;
        hideProgress();
        try {
            String type = item.optString("type");
            String iconLeft = item.optString("icon-left");
            String iconRight = item.optString("icon-right");

            String iconLeftType = "";
            String iconLeftGetfile = "";
            String iconRightType = "";
            String iconRightGetfile = "";
            // A missing key gives an empty string, so that icon is skipped and its type stays
            // empty.
            if (iconLeft != null && iconLeft.length() > 0) {
                HashMap<String, String> va = u.b0(iconLeft);
                iconLeftGetfile = va.get("value");
                iconLeftType = va.get("content-type");
            }
            if (iconRight != null && iconRight.length() > 0) {
                HashMap<String, String> va = u.b0(iconRight);
                iconRightGetfile = va.get("value");
                iconRightType = va.get("content-type");
            }

            if (type.equals("text")) {
                if(iconLeftType != null && iconLeftType.equals("x-consumergetfile")) {
                    Bitmap b = cache.loadLogo(iconLeftGetfile, this.iconLeft, 0L,
                                            logoLoadedCallback);
                    this.iconLeft.setImageBitmap(b);
                }
                if(iconRightType != null && iconRightType.equals("x-consumergetfile")) {
                    Bitmap b = cache.loadLogo(iconRightGetfile, this.iconRight,
                            0L,
                            logoLoadedCallback);
                    this.iconRight.setImageBitmap(b);
                }
                applyIcons(item);
            }
        } catch (Exception e) {
            Log.e("DisplayTextLayout", Log.getStackTraceString(e));
        }
    }

    /**
     * Does nothing; items are given through bind.
     */
    @Override
    public void setDisplayField(JSONObject li) {
    }

    /**
     * Returns whether the item should be visible and leaves acting on it to the caller; only the
     * timer text is applied here.
     */
    @Override
    public boolean refresh() {
        boolean show = true;
        JSONObject show_opt = null;
        if(item != null)
            show_opt = item.optJSONObject("show");
        if(show_opt != null) {
            String intialShow = show_opt.optString("initial");
            JSONArray toggle_at_list = show_opt.optJSONArray("toggle_at");
            // Boolean.valueOf gives true only for "true" in any letter case, so any other
            // non-empty initial gives false; an empty one keeps the default true.
            if (intialShow != null && intialShow.length() > 0)
                show = Boolean.valueOf(intialShow);
            // Each toggle time already past flips the flag once. E.g. initial "false" with toggles
            // at now minus 2 h, now minus 1 h and now plus 1 h flips twice and ends false.
            if (toggle_at_list != null) {
                long currentTime = ServerTime.getInstance().now();
                for (int i = 0; i < toggle_at_list.length(); i++) {
                    String toggleTimeStr = toggle_at_list.optString(i);
                    if(toggleTimeStr != null) {
                        long toggleTime = ServerTime.getInstance().parseTime(toggleTimeStr);
                        if(toggleTime < currentTime)
                            show = !show;
                    }
                }
            }
        }
        if (item != null) {
            JSONObject itemTimer = item.optJSONObject("timer");
            if (itemTimer != null) {
                String timerValue = "";
                String timerFormat = itemTimer.optString("format");

                long fromV = ServerTime.getInstance().parseTime(itemTimer.optString("from"));
                long toV = ServerTime.getInstance().parseTime(itemTimer.optString("to"));
                long timestamp = ServerTime.getInstance().parseTime(itemTimer.optString("timestamp"));
                long currentTime = ServerTime.getInstance().now();

                // A timestamp that parses to zero or below is replaced by the current server time.
                if (timestamp <= 0)
                    timestamp = currentTime;

                if (currentType == 1) {
                    if (timerFormat != null) {

                        Locale locale = FormatUtils.getLocale(getContext());
                        ServerTime.getInstance().createDateFormat().setTimeZone(SimpleTimeZone.getDefault()); // Local time
                        // Without from or to, the timestamp is shown as a date. "{longtime}",
                        // "timediff" and an empty format use FormatUtils.formatDateTime; any other
                        // format is used as a SimpleDateFormat pattern, e.g. "HH:mm" gives
                        // "14:05". An invalid pattern leaves the value empty.
                        if (fromV == 0 && toV == 0) {
                            if (timerFormat.equals("{longtime}") || timerFormat.equals("timediff") || timerFormat.isEmpty()) {
                                timerValue = FormatUtils.formatDateTime(timestamp);
                            } else {
                                try {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(timerFormat, locale);
                                    timerValue = dateFormat.format(new Date(timestamp));
                                } catch (Exception e) {
                                    // keep empty
                                }
                            }
                        }
                    } else {
                        timerValue = FormatUtils.formatDateTime(timestamp);
                    }
                }

                // A from or to time turns the value into a countdown clamped at zero, and to is
                // computed last, so it wins when both are set. E.g. with to = now + 90000, a diff
                // of 90000 goes to formatTimeDiff; once to has passed, it gets 0.
                if (fromV > 0) {
                    long diff = fromV - ServerTime.getInstance().now();
                    if (diff < 0)
                        diff = 0;
                    timerValue = FormatUtils.formatTimeDiff(getContext(), timerFormat, diff);
                }
                if (toV > 0) {
                    long time = toV - ServerTime.getInstance().now();
                    if (time < 0)
                        time = 0;
                    timerValue = FormatUtils.formatTimeDiff(getContext(), timerFormat, time);
                }
                // Only a shown row with currentType 1 is rewritten. applyIcons reapplies style and
                // icons, then every "{timer}" in value is replaced, e.g. "Leaves in {timer}".
                if (currentType == 1) {
                    if(!hidden)
                        applyIcons(item);
                    if(!hidden) {
                        String text = item.optString("value");
                        if (text != null) {
                            text = text.replace("{timer}", timerValue);
                        }
                        setValueText(text);
                    }
                }
            }
        }
        return show;
    }

    @Override
    public void hide() {
        // Set first, so any later refresh skips text updates until show.
        hidden = true;
        this.setVisibility(View.GONE);
        text_name.setVisibility(View.GONE);
        text_area.setVisibility(View.GONE);
        iconRight.setVisibility(View.GONE);
        iconLeft.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void show() {
       // hidden is cleared before refresh so the timer text gets written; refresh's visibility
       // result is not used here.
       hidden = false;
       hideProgress();
       applyIcons(item);
       refresh();
       this.setVisibility(View.VISIBLE);
    }

    /**
     * Clears text and icons but leaves hidden, currentType and the stored item unchanged.
     */
    public void reset() {
        hideProgress();
        text_name.setText("");
        iconLeft.setImageBitmap(null);
        iconRight.setImageBitmap(null);
        iconRight.setVisibility(View.GONE);
        iconLeft.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Looks up a drawable by resource name in this app's package; an unknown name gives id 0 and a
     * null result. A found drawable is tinted with the icon tint, and SRC_IN keeps its shape while
     * replacing its color.
     */
    public Drawable getIconDrawable(String name) {
        int id = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if(id > 0) {
            Drawable d = ContextCompat.getDrawable(getContext(), id);
            int tintColor = ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);
            if(d!=null)
                d.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            return d;
        }
        return null;
    }

    public ImageView getIconLeftView() {
        return this.iconLeft;
    }

    public ImageView getIconRightView() {
        return this.iconRight;
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void disable() {
        setEnabled(false);
    }

    /**
     * Shows only the spinner. applyIcons, reached through bind or show, makes the text visible
     * again, while hideProgress alone does not.
     */
    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        text_name.setVisibility(View.GONE);
        iconLeft.setVisibility(GONE);
        iconRight.setVisibility(GONE);
    }

    /**
     * Unlike bind, reads icons as JSON objects holding "value" and "content-type". The timer check
     * reads this.item, so bind must have stored an item first; otherwise the resulting exception
     * is caught and logged.
     */
    public void applyIcons(JSONObject item) {
        hideProgress();
        try {
            String type = item.optString("type");
            JSONObject opt_iconRight = item.optJSONObject("icon-right");
            JSONObject opt_iconLeft = item.optJSONObject("icon-left");
            String iconRightType = "";
            String iconRightGetFile = "";
            String iconLeftGetFile = "";
            String iconLeftType = "";
            if(opt_iconRight != null) {
                iconRightType = opt_iconRight.optString("content-type", "");
                iconRightGetFile = opt_iconRight.optString("value", "");
            }
            if(opt_iconLeft != null) {
                iconLeftGetFile = opt_iconLeft.optString("value", "");
                iconLeftType = opt_iconLeft.optString("content-type", "");
            }
            text_area.setVisibility(View.VISIBLE);
            text_name.setVisibility(View.VISIBLE);
            applyStyle(item);
            // Timer items get their text from refresh, which substitutes {timer}; other items show
            // value directly.
            if(this.item.optJSONObject("timer") == null) {
                String value = item.optString("value", "");
                setValueText(value);
            }
            // An icon with a value but no content type is taken as a local drawable name.
            if(iconRightType.isEmpty() && !iconRightGetFile.isEmpty()) {
                iconRightType = "localfile";
            }
            if(iconLeftType.isEmpty() && !iconLeftGetFile.isEmpty()) {
                iconLeftType = "localfile";
            }
            if (iconRightType.equals("localfile")) {
                try {
                    iconRight.setImageDrawable(getIconDrawable(iconRightGetFile));
                } catch (Exception e) {
                    Log.e("DisplayTextLayout", "Exception setting right image", e);
                }
            }
            if (iconLeftType.equals("localfile")) {
                try {
                    iconLeft.setImageDrawable(getIconDrawable(iconLeftGetFile));
                } catch (Exception e) {
                    Log.e("DisplayTextLayout", "Exception setting right image", e);
                }
            }
            // A missing left icon becomes INVISIBLE when a right icon value exists, which keeps
            // equal space on both sides, and GONE otherwise. The right side mirrors this, except
            // that info style gets no right placeholder.
            if (opt_iconLeft != null) {
                iconLeft.setVisibility(View.VISIBLE);
            } else if(iconRightGetFile.length() > 0){
                iconLeft.setVisibility(View.INVISIBLE);
            } else {
                iconLeft.setVisibility(View.GONE);
            }
            if (opt_iconRight != null) {
                iconRight.setVisibility(View.VISIBLE);
            } else if(!iconLeftGetFile.isEmpty() && !style.equals("info")){
                iconRight.setVisibility(View.INVISIBLE);
            } else {
                iconRight.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("DisplayTextLayout", Log.getStackTraceString(e));
        }
    }
    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated: finds the views, records the XML text color and
        // size that applyStyle resets to, and presets the right icon with a tinted feedback
        // drawable.
        super.onFinishInflate();

        text_name =  (TextView) findViewById(R.id.text_name);
        defaultTextColor = text_name.getCurrentTextColor();
        defaultTextSize = text_name.getTextSize();
        text_area = (LinearLayout) findViewById(R.id.text_area);
        iconRight = (ImageView) findViewById(R.id.iconRight);
        iconRight.setImageResource(R.drawable.feedback);
        int tintColor = ContextCompat.getColor(getContext(), R.color.app_icons_tint_color);
        this.text_name.setTypeface(null,  Typeface.NORMAL);
        // A white XML color becomes the main text tint, the same rule applyStyle applies.
        if(defaultTextColor == Color.WHITE)
            defaultTextColor = ContextCompat.getColor(getContext(), R.color.app_main_text_tint);
        iconRight.getDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        iconLeft = (ImageView) findViewById(R.id.iconLeft);
        progressBar = (ProgressBar) findViewById(R.id.display_item_progress);
    }

    /**
     * Any value other than 1 stops refresh from formatting and writing text; the next setValueText
     * sets 1 again.
     */
    public void setCurrentType(int type) {
        this.currentType = type;
    }
}
