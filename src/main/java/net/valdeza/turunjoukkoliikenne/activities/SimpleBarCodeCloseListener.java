/*
 * Click listener that closes the barcode screen by finishing the activity it holds, without
 * setting a result.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class SimpleBarCodeCloseListener implements View.OnClickListener {

    final SimpleBarCodeActivity activity;

    SimpleBarCodeCloseListener(SimpleBarCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
