/*
 * Click listener whose onClick does nothing, so a view it is set on reacts to clicks with no
 * effect.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(DrawAreaDialog drawAreaDialog) {
    }
    
    @Override
    public void onClick(View v) {
    }
}
