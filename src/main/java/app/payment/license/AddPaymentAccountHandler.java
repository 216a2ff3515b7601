/*
 * Runs the add-payment-account flow as a state machine held in the state field; each server call
 * is answered by a callback class that updates state and calls back in here. start reaches state 2
 * directly or after fetching the license page. The account is then added, submitted, polled every
 * 5000 ms if an external step is needed, and pinned. Each change reaches the request's activity
 * through notifyState. finishWithResult and cancel end the flow, first calling runWithAccount when
 * the session got far enough.
 */
package app.payment.license;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ShopFacade;
import app.model.Consumer;
import app.model.ConsumerAccount;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.activities.AddPaymentRequest;

import java.util.List;

public class AddPaymentAccountHandler {
    ConsumerAccount account = null;
    String accountId = null;
    private AddPaymentRequest activity = null;
    int state = 0;
    String pendingToken = null;
    Runnable retryTask = null;
    Handler retryHandler = null;
    final AccountSessionState stateHolder = new AccountSessionState(this, this, null);

    public AccountState getSession() {
        return this.stateHolder;
    }

    public void start(String newAccountId, AddPaymentRequest request) {
        // An empty id ends with internal error 8 without resetting or storing the new request.
        if (newAccountId.isEmpty()) {
            Response response = new Response();
            response.setInternalErrorCode(8);
            finishWithResult(response);
            return;
        }
        reset();
        this.accountId = newAccountId;
        this.activity = request;
        // With no license missing, the license page is skipped and state 2 is entered with no
        // attachment. Otherwise LicenseLoadListener enters state 2 when the page arrives.
        if (!ShopFacade.getInstance().getSettings().isLicenseMissing(accountId)) {
            state = 2;
            stateHolder.account = null;
            notifyState(2);
        } else {
            String licenseUrl = accountId + ".license.html";
            ShopFacade.getInstance().fetchShopCategory(new LicenseLoadListener(this), licenseUrl, "force_skip_cache");
        }
    }

    public synchronized void cancel() {
        // The old state is read before state 1 is set; state 1 makes AccountMatchCallback and
        // queryToken ignore later replies.
        int st = state;
        state = 1;
        if (retryTask != null && retryHandler != null) {
            retryHandler.removeCallbacks(retryTask);
        }
        // Only sessions that reached state 2 or beyond, without reaching the state 4369 set by
        // ConfirmStatusCallback, call runWithAccount, and its reply is ignored.
        if ((st >= 2 && st != 4369)) {
            runWithAccount(new NoOpCallback(this));
        }
        reset();
    }

    private synchronized void reset() {
        accountId = null;
        account = null;
        activity = null;
        state = 0;
        pendingToken = null;
        retryHandler = null;
        retryTask = null;
    }

    /**
     * Calls moveAccountDown for an unfinished account or the fixed id also checked in
     * AccountMatchCallback. Otherwise cb gets a synthetic consumerset response. With no account,
     * or on an exception, cb gets internal error -1.
     */
    private void runWithAccount(ConsumerResultHandler cb) {
        Response response;
        if (account != null) {
            try {
                if (account.isUnfinished() || accountId.equals("IQ_BILLING")) {
                    ShopFacade.getInstance().moveAccountDown(cb, account, null);
                    return;
                }
                cb.handle(new Response("consumerset", 6, ""));
                return;
            } catch (Exception e) {
                response = new Response();
            }
        } else {
            response = new Response();
        }
        response.setInternalErrorCode(-1);
        cb.handle(response);
    }

    final synchronized void finishWithResult(Response response) {
        if (!(response == null || response.getDescription().isEmpty())) {
            response.getDescription();
        } else {
            Log.e("AddPaymentAccountH", "NO ERROR!");
        }
        int prevState = state;
        state = -1;
        stateHolder.result = response;
        // From state 3 on, runWithAccount runs first and ErrorStatusCallback reports -1 after its
        // reply; earlier states report -1 at once.
        if (prevState >= 3) {
            runWithAccount(new ErrorStatusCallback(this));
        } else {
            notifyState(-1);
        }
    }

    final synchronized void notifyState(int newState) {
        if (this.activity != null) {
            this.activity.activity.onPaymentResult(this.activity.account, newState, stateHolder);
        }
    }

    /**
     * Searches the reply's accounts from the end for the same type and number as the account just
     * sent. Returns null when nothing was sent or nothing matches.
     */
    static ConsumerAccount findMatchingAccount(AddPaymentAccountHandler handler, Response response) {
        List accounts = ((Consumer) response.getResult()).getAccounts();
        if (handler.account == null) {
            return null;
        }
        for (int index = accounts.size() - 1; index >= 0; index--) {
            ConsumerAccount candidate = (ConsumerAccount) accounts.get(index);
            if (candidate.getType().equals(handler.account.getType()) && candidate.getNumber().equals(handler.account.getNumber())) {
                return candidate;
            }
        }
        return null;
    }

    static void loadAccount(AddPaymentAccountHandler handler) {
        synchronized (handler) {
            // The new account carries the account id and the number "0"; findMatchingAccount later
            // swaps it for the server's copy.
            handler.account = new ConsumerAccount(handler.accountId, "0");
            ShopFacade.getInstance().addConsumerAccount(new AccountMatchCallback(handler), handler.account, "force_skip_cache");
        }
    }

    static void verifyConsumer(AddPaymentAccountHandler handler) {
        if (handler.account == null) {
            Response response = new Response();
            response.setInternalErrorCode(6);
            handler.finishWithResult(response);
        }
        ShopFacade.getInstance().submitOrder(new PurchaseStatusCallback(handler), handler.account, null, null, null);
    }

    /**
     * Only state 4 polls, so a cancel or finish between retries stops the loop.
     */
    static void queryToken(AddPaymentAccountHandler handler, String token) {
        if (handler.state == 4) {
            ShopFacade.getInstance().fetchConsumerData(new RetryStatusCallback(handler), token, null);
        }
    }

    static void checkLicense(AddPaymentAccountHandler handler) {
        if (handler.account == null) {
            Response response = new Response();
            response.setInternalErrorCode(-1);
            handler.finishWithResult(response);
            return;
        }
        ShopFacade.getInstance().pinAccount(new ConfirmStatusCallback(handler), handler.account, "force_skip_cache");
    }

    static void scheduleRetry(AddPaymentAccountHandler handler) {
        // Replaces any earlier task and handler; the task runs queryToken on the main looper after
        // 5000 ms.
        handler.retryTask = new DelayedRetryTask(handler);
        handler.retryHandler = new Handler(Looper.getMainLooper());
        handler.retryHandler.postDelayed(handler.retryTask, 5000);
    }
}
