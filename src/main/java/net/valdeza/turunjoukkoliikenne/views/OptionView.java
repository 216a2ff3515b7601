/*
 * Shows a heading from primaryOption and a name and description from secondaryOption in three
 * child TextViews. The views are found in onFinishInflate, so bindOptions must run after inflation
 * and after both JSON fields are set.
 */
package net.valdeza.turunjoukkoliikenne.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.payiq.otksamara.R;

import org.json.JSONObject;

public class OptionView extends LinearLayout {
    private TextView descriptionView;
    private TextView headingView;
    private TextView nameView;

    public JSONObject primaryOption;
    public JSONObject secondaryOption;

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindOptions() {
        if (primaryOption != null) {
            // optString returns an empty string when "name" is missing, so the heading is cleared.
            // If primaryOption is null, the old heading stays.
            String primaryName = primaryOption.optString("name");

            headingView.setText(primaryName);
        }
        // Name and description are cleared on every bind. Their visibility changes only when
        // secondaryOption is set, so views hidden by an earlier bind stay hidden when it is null.
        nameView.setText("");
        descriptionView.setText("");

        if (secondaryOption != null) {
            String name = secondaryOption.optString("name", "");
            String description = secondaryOption.optString("description", "");

            nameView.setVisibility(VISIBLE);
            descriptionView.setVisibility(VISIBLE);

            // Each view is shown only when its text is non-empty, so an option with only a name
            // collapses the description row.
            if (!name.isEmpty()) {
                nameView.setText(name);
            } else {
                nameView.setVisibility(GONE);
            }

            if (!description.isEmpty()) {
                descriptionView.setText(description);
            } else {
                descriptionView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.meta);
        headingView = (TextView) findViewById(R.id.heading);
    }
}
