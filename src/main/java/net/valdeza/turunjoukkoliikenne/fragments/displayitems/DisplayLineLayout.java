/*
 * Draws one coloured line whose colour comes from the display field's color entry, falling back to
 * the app's main colour. setDisplayField resolves the colour, hide and show toggle the whole
 * layout, and refresh always reports the line as visible. onFinishInflate must run first to find
 * the line view and load the default colour.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.media.session.u;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import net.payiq.otksamara.R;

import org.json.JSONObject;

public class DisplayLineLayout extends LinearLayout implements DisplayItem {
    private View lineView;
    /**
     * -1 marks the default colour as not yet loaded; onFinishInflate replaces it on first
     * inflation.
     */
    private int defaultColor = -1;

    @Override
    public void setDisplayField(JSONObject params) {
        String name = params.toString();
        String color = params.optString("color", "");

        int value = 0;

        if (!color.isEmpty()) {
            value = u.t(this.getContext(), color);

            // not a known color name, try it as a color string
            if (value == 0) {
                try {
                    value = Color.parseColor(color);
                } catch (Exception e) {

                }
            }

            if (value != 0) {
                lineView.setBackgroundColor(value);
            } else {
                lineView.setBackgroundColor(defaultColor);
            }
        } else {
            lineView.setBackgroundColor(defaultColor);
        }
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean refresh() {
        return true;
    }

    public DisplayLineLayout(Context context) {
        super(context);
    }

    public DisplayLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain a view with the line id, because setDisplayField colours it
        // directly.
        lineView = findViewById(R.id.line);

        if (defaultColor == -1) {
            defaultColor = ContextCompat.getColor(this.getContext(), R.color.app_main_color);
        }
    }
}
