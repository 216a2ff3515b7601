/*
 * Passes the coupon request's response to the activity's handleCouponResult. It always returns
 * true, so every response counts as handled here.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class CouponCodeCallback implements ConsumerResultHandler {

    public final CouponCodeActivity activity;

    public CouponCodeCallback(CouponCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handle(Response response) {
        activity.handleCouponResult(response);
        return true;
    }
}
