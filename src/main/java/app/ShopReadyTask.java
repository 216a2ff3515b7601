package app;

import android.util.Log;

import app.model.Response;
import app.user.ConsumerResultHandler;

/**
 * Result of the server and shop info reload that checkReady starts when the info is missing.
 */
class ShopReadyTask implements ConsumerResultHandler {
    final ShopFacade facade;
    final LoginCallback callback;

    ShopReadyTask(ShopFacade facade, LoginCallback callback) {
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public boolean handle(Response response) {
        if (!facade.hasShopInfo()) {
            Log.e("ShopSdk", "server / shop info reload failed: " + response);
        }
        return true;
    }
}
