/*
 * Result handler for a transaction reload started by UserUpdateTask. It publishes the response
 * through the view model's product LiveData. It then branches on the response status: "accept"
 * clears stored transaction stamps, "error" with type 5 or 30 raises the login-state flag, and
 * other rejections are logged. Every path that passes the destroyed check clears the
 * reload-in-progress flag and schedules cache rules.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;

import app.ShopFacade;
import app.error.ResponseParser;
import app.model.AccountList;
import app.model.Response;
import app.user.ConsumerResultHandler;
import app.user.LocalPreferences;

import java.util.Set;

class TransactionResultCallback implements ConsumerResultHandler {
    final MainViewModel fragment;

    TransactionResultCallback(MainViewModel mainViewModel) {
        this.fragment = mainViewModel;
    }

    @Override // app.user.ConsumerResultHandler
    public boolean handle(Response response) {
        MainViewModel mainViewModel = this.fragment;
        // After the view model is destroyed, the response is neither published nor acted on, and
        // the reload flag is left as it was.
        if (mainViewModel.destroyed) {
            return false;
        }
        AccountList accountList = null;
        // The status must not be null, because a switch on a null String throws
        // NullPointerException.
        String status = response.getStatus();
        // Observers receive every response, whatever its status, before the status-specific
        // handling below.
        this.fragment.getProductLiveData().setValue(response);
        // 65535 is the value left for any status not matched below, which leads to the final else
        // branch.
        char c = 65535;
        switch (status) {
            case "accept":
                c = 0;
                break;
            case "reject":
                c = 1;
                break;
            case "pending":
                c = 2;
                break;
            case "error":
                c = 3;
                break;
        }
        if (c == 0) {
            // Only the accept path sets accountList; every other status passes null to
            // scheduleFromCacheRules.
            accountList = (AccountList) response.getResult();
            // drop all stored transaction stamps
            LocalPreferences preferences = ShopFacade.getInstance().getSettings().getConsumerCache();
            Set set = preferences.getStringSet("transaction_stamp_keys");
            for (String key : (Set<String>) set) {
                preferences.remove(key);
            }
            // The emptied key set is saved back under the same name, so the stored key list no
            // longer names the removed entries.
            set.clear();
            preferences.putStringSet("transaction_stamp_keys", set);
            ShopFacade.getInstance().getSessionManager().addMessage("received_transactions", "requestProducts status:" + response.getStatus());
        } else if (c == 1) {
            Log.e("MainActivityVM", "callback reject: " + ResponseParser.parse(response).getCode());
        } else if (c == 3) {
            // Error types 5 and 30 both set the login-state flag to true; every error, including
            // these, is logged with its parsed code.
            if (response.getErrorType() == 5) {
                Log.e("MainActivityVM", "onComplete. Invalid login");
                this.fragment.getLoginStateLiveData().setValue(Boolean.TRUE);
            } else if (response.getErrorType() == 30) {
                Log.e("MainActivityVM", "onComplete. Wrong OTP");
                this.fragment.getLoginStateLiveData().setValue(Boolean.TRUE);
            }
            Log.e("MainActivityVM", "callback reject: " + ResponseParser.parse(response).getCode());
        } else if (c != 2) {
            Log.e("MainActivityVM", "Error, in middle state.. ? ");
        }
        // This balances the true set by UserUpdateTask before the request was sent.
        MainViewModel.setReloadInProgress(this.fragment, false);
        this.fragment.scheduleFromCacheRules(accountList);
        return true;
    }
}
