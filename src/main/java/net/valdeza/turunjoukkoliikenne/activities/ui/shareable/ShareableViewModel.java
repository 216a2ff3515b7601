/*
 * Holds redemption state that outlives the activity: one integer state in LiveData (2 neutral, 3
 * in flight, 4 valid, -1 corrupt, -2 invalid), the last server response and an in-flight flag.
 * Requests are posted as tasks to a main-looper handler with a 200 ms delay, so the tasks and the
 * LiveData writes they make run on the main thread.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ShopFacade;
import app.model.Response;

public class ShareableViewModel extends ViewModel {
    private MutableLiveData loginLiveData;
    private MutableLiveData transactionLiveData;

    final MutableLiveData stateLiveData = new MutableLiveData();
    Response transaction = null;
    /**
     * Set by PostCodeTask and ReloadTransactionsTask before they call the server, and cleared by
     * the result callbacks; while it is true, any further task is dropped.
     */
    boolean requestInFlight = false;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingTask;

    static void reloadTransactions(ShareableViewModel vm) {
        // With an invalid OTP or no stored login, nothing is posted and the state stays as it was;
        // only a log line is written.
        if (!ShopFacade.getInstance().getSettings().isOtpValid()) {
            Log.e("ShareableVM", "OTP is broken when reloading transactions");
        } else if (ShopFacade.getInstance().getSettings().hasStoredLogin()) {
            vm.pendingTask = new ReloadTransactionsTask(vm);
            vm.handler.postDelayed(vm.pendingTask, 200);
        } else {
            Log.e("ShareableVM", "No user exists when reloading transactions!");
        }
    }

    public void postCodeRequest(String code) {
        if (!ShopFacade.getInstance().getSettings().isOtpValid()) {
            Log.e("ShareableVM", "OTP is broken when postCodeRequest");
        } else if (ShopFacade.getInstance().getSettings().hasStoredLogin()) {
            pendingTask = new PostCodeTask(this, code);
            handler.postDelayed(pendingTask, 200);
        } else {
            Log.e("ShareableVM", "No user exists when postCodeRequest!");
        }
    }

    public Response getTransaction() {
        return transaction;
    }

    public MutableLiveData getStateLiveData() {
        // The first access seeds state 2, so the activity's first observer receives a neutral
        // state rather than null.
        if (stateLiveData.getValue() == null) {
            stateLiveData.setValue(2);
        }

        return stateLiveData;
    }

    public MutableLiveData getLoginLiveData() {
        if (loginLiveData == null) {
            loginLiveData = new MutableLiveData();
        }

        return loginLiveData;
    }

    public MutableLiveData getTransactionLiveData() {
        if (transactionLiveData == null) {
            transactionLiveData = new MutableLiveData();
        }

        return transactionLiveData;
    }
}
