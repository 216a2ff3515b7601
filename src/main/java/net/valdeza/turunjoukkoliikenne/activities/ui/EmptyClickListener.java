/*
 * Click listener whose onClick does nothing; a view given it reacts to taps with no action.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(ProductViewHolder productViewHolder, ProductsAdapter productsAdapter) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
