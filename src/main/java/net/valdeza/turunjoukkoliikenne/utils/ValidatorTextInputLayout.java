/*
 * Wraps drawableStateChanged and setError between getBackgroundColorFilter and
 * applyBackgroundFilter, so any filter the superclass puts on the edit text background is replaced
 * by the one it had before.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

public class ValidatorTextInputLayout extends TextInputLayout {

    public ValidatorTextInputLayout(Context context) {
        super(context);
    }

    public ValidatorTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidatorTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when there is no edit text or background, and also when the background carries
     * no filter.
     */
    private ColorFilter getBackgroundColorFilter() {
        final EditText editText = getEditText();
        if (editText != null && editText.getBackground() != null) {
            return DrawableCompat.getColorFilter(editText.getBackground());
        } else {
            return null;
        }
    }

    /**
     * Passing null clears any filter the superclass applied; with no edit text or background it
     * does nothing.
     */
    private void applyBackgroundFilter(ColorFilter originalColorFilter) {
        final EditText editText = getEditText();
        if (editText != null && editText.getBackground() != null) {
            editText.getBackground().setColorFilter(originalColorFilter);
        }
    }

    // keeps the edit text background's color filter across state and error changes
    @Override
    protected void drawableStateChanged() {
        ColorFilter originalColorFilter = getBackgroundColorFilter();

        // Must run between the snapshot and the restore, because reading the filter afterwards
        // would capture the one the superclass just set.
        super.drawableStateChanged();

        applyBackgroundFilter(originalColorFilter);
    }

    @Override
    public void setError(@Nullable CharSequence errorText) {
        ColorFilter originalColorFilter = getBackgroundColorFilter();

        super.setError(errorText);

        applyBackgroundFilter(originalColorFilter);
    }

}
