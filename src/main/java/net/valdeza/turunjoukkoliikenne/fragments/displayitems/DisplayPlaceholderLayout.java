/*
 * Inflatable layout whose DisplayItem callbacks do nothing: the display field, hide and show calls
 * are ignored. refresh always returns false, the value the other items give when their show rules
 * resolve to hidden. Only the three standard view constructors are provided.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class DisplayPlaceholderLayout extends LinearLayout implements DisplayItem {
    @Override
    public void setDisplayField(JSONObject params) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public boolean refresh() {
        return false;
    }

    public DisplayPlaceholderLayout(Context context) {
        super(context);
    }

    public DisplayPlaceholderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayPlaceholderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
