/*
 * Handles a shop data response. Status 1 with a JSON body feeds the fragment's adapter, and the
 * progress bar is hidden only once the adapter has items. Status 0 with error type 1 posts a
 * RetryRunnable after 10000 ms on the calling thread's looper. handle always returns true.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;
import android.view.View;

import app.model.Response;
import app.user.ConsumerResultHandler;

import org.json.JSONObject;

 class ShopResponseListener implements ConsumerResultHandler {
    final ShopFragment fragment;
    final boolean retry;

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            JSONObject json = response.getJson();
            if (json != null) {
                fragment.adapter.setData(json);
                if (fragment.adapter.getItemCount() > 0) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }
        }

        if (response.getStatusCode() == 0 && response.getErrorType() == 1) {
            new Handler().postDelayed(
                    new RetryRunnable(this), 10000);
        }
        return true;

    }

    ShopResponseListener(ShopFragment fragment,boolean retry) {
        this.fragment = fragment;
        this.retry = retry;
    }
}
