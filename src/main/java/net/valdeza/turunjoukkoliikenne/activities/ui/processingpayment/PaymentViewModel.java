/*
 * Runs one payment from order submission to final outcome and publishes each step through
 * LiveData. The first getStartData call submits the order, and its result returns through
 * PaymentStatusCallback. Pending results reach handleQueryResult, which publishes the payment URL
 * or starts the operator request, then polls the status one second later on the main looper.
 * Polls, retries and cancellation coordinate through the shared fields querying, retryCount,
 * retryEnabled and cancelled.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.ShopFacade;
import app.cache.CallbackRequestTask;
import app.error.ApiResponse;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.model.Response;
import app.order.ProductItem;
import app.user.ConsumerResultHandler;

import common.DebugUtils;

public class PaymentViewModel extends ViewModel {

    private androidx.lifecycle.MutableLiveData startData;
    private ConsumerAccount config = null;
    private Product2 order = null;
    private androidx.lifecycle.MutableLiveData referenceData;
    private androidx.lifecycle.MutableLiveData stateData;
    private androidx.lifecycle.MutableLiveData resultEvent;
    private String urlScheme = "";
    /**
     * Guards the billing and query-data branches, so each view model publishes its payment URL
     * through them at most once.
     */
    private boolean queryStarted = false;
    private androidx.lifecycle.MutableLiveData billingData;
    private androidx.lifecycle.MutableLiveData processingData;
    private androidx.lifecycle.MutableLiveData queryData;
    String paymentId = "";
    /**
     * True from scheduling a poll until a status callback runs. resumeQuery starts no second poll
     * while it is set.
     */
    boolean querying = false;
    /**
     * One instance is reused for every postOutcome call, so observers receive the same object with
     * updated fields.
     */
    private PaymentOutcome outcome = new PaymentOutcome();
    private JSONObject queryParams = new JSONObject();
    /**
     * Set by startQuery and onCleared. Once true, scheduleQuery, scheduleRetry and
     * handleQueryResult schedule nothing more.
     */
    boolean cancelled = false;
    int retryCount = 0;
    /**
     * When false, scheduleRetry ignores the 20 cap, and RetryRunnable resets the count before
     * incrementing it. The count therefore stays at 1 and retries are not limited.
     */
    boolean retryEnabled = false;

    public PaymentViewModel(ConsumerAccount config, Product2 order, String schemeUrl) {
        this.config = config;
        this.order = order;
        this.urlScheme = schemeUrl;
        // states: 0 created, 1 order submitted, 2 pending, 3 accepted, 4 failed
        androidx.lifecycle.MutableLiveData<Integer> stateData = getStateData();
        stateData.setValue(0);

    }


    /**
     * Sets state 3 (success) or 4 (failure) before emitting the outcome, so state observers update
     * before result observers run. Both use setValue, which LiveData requires on the main thread.
     */
    final void postOutcome(boolean success, Response response, ApiResponse error) {
        outcome.success = success;

        if(success) {
            stateData.setValue(3);
        } else {
            stateData.setValue(4);
        }
        outcome.payment = response;

        resultEvent.setValue(outcome);
    }

    public androidx.lifecycle.MutableLiveData<JSONObject> getQueryData() {
        if (queryData == null) {
            queryData = new androidx.lifecycle.MutableLiveData();
        }
        return queryData;
    }

    public androidx.lifecycle.MutableLiveData<PaymentOutcome> getResultEvent() {
        if (resultEvent == null) {
            resultEvent = new androidx.lifecycle.MutableLiveData();
        }
        return resultEvent;
    }

    public androidx.lifecycle.MutableLiveData<Boolean> getProcessingData() {
        if (processingData == null) {
            processingData = new androidx.lifecycle.MutableLiveData();
        }
        return processingData;
    }

    public androidx.lifecycle.MutableLiveData<Integer> getStateData() {
        if (stateData == null) {
            stateData = new androidx.lifecycle.MutableLiveData<Integer>();
        }
        return stateData;
    }

    public androidx.lifecycle.MutableLiveData<String> getReferenceData() {
        if(referenceData == null){
            referenceData = new androidx.lifecycle.MutableLiveData();
        }
        return referenceData;
    }

    public androidx.lifecycle.MutableLiveData<JSONObject> getBillingData() {
        if (billingData == null) {
            billingData = new androidx.lifecycle.MutableLiveData<>();
        }
        return billingData;
    }

    /**
     * Only the first call has a side effect: it sets state 1, clears processing and billing data,
     * records the session token as reference and submits the order. Later calls return the same
     * LiveData.
     */
    public androidx.lifecycle.MutableLiveData<Boolean> getStartData() {
        if(startData == null) {
            startData = new androidx.lifecycle.MutableLiveData();
            ArrayList<ProductItem> items = new ArrayList<ProductItem>();

            androidx.lifecycle.MutableLiveData<Integer> stateData = getStateData();
            stateData.setValue(1);

            androidx.lifecycle.MutableLiveData<Boolean> processingData = getProcessingData();
            processingData.setValue(Boolean.FALSE);
            getBillingData().setValue(null);

            String reference = order.getSessionToken();
            HashMap extraParams = new HashMap();
            extraParams.put("reference", reference);

            getReferenceData().setValue(reference);

            int count = order.getIds().size();
            ProductItem itemList = new ProductItem(order, count);
            items.add(itemList);

            extraParams.put("payment_return_url", urlScheme + "://" + config.getType());

            ConsumerResultHandler orderCallback = new PaymentStatusCallback(this, false);

            ShopFacade facade = ShopFacade.getInstance();
            facade.submitOrder(orderCallback, config, items, "force_skip_cache", extraParams);
        }
        return startData;
    }

    /**
     * Handles a pending response. It records the first payment ID and fails the payment when the
     * account or its type is missing. If the response has a URL, it branches on the type. Returns
     * true only after posting that failure; every other path, including the operator branch,
     * returns false.
     */
    public boolean handleQueryResult(Response response) {
        if(cancelled) return false;
        stateData.setValue(2);


        ConsumerAccount configuration = config;
        // Only the first ID is kept, so every later poll queries the same payment.
        if(paymentId.isEmpty()) {
            paymentId = response.getId();
        }
        if(configuration == null) {
            postOutcome(false, response, null);
            return true;
        }
        String type = configuration.getType();
        if(type == null){
            postOutcome(false, response, null);
            return true;
        }

        if(response.getUrl() != null && !response.getUrl().isEmpty()) {

            // IQ_BILLING publishes the code and URL on billingData rather than queryData.
            if("IQ_BILLING".equals(type) && !queryStarted) {
                queryStarted = true;
                androidx.lifecycle.MutableLiveData<Boolean> processingData = getProcessingData();
                processingData.setValue(true);
                try {
                    queryParams.put("queryCode", response.getId());
                    queryParams.put("url", response.getUrl());
                    androidx.lifecycle.MutableLiveData<JSONObject> queryCodeData = getBillingData();
                    queryCodeData.setValue(queryParams);

                } catch (Exception e) {
                    DebugUtils.logError(" ", e, "SettlePaymentViewModel");
                }
            }else if("OPERATOR".equals(config.getType())){

                String url = response.getUrl();
                String paymentId = response.getId();
                new CallbackRequestTask(url, new OperatorCallback(this, paymentId)).execute(new String[]{url});

                return false;

            }  else if(!queryStarted){
                queryStarted = true;
                androidx.lifecycle.MutableLiveData<Boolean> processingData = getProcessingData();
                processingData.setValue(true);
                try {
                    queryParams.put("queryCode", response.getId());
                    queryParams.put("url", response.getUrl());
                    if(queryData == null) {
                        queryData = new androidx.lifecycle.MutableLiveData();
                    }
                    androidx.lifecycle.MutableLiveData<JSONObject> queryCodeData = getQueryData();
                    queryCodeData.setValue(queryParams);


                } catch (Exception e) {
                    Log.e("SettlePaymentViewModel", " ", e);
                }
            }

        }

            // Reached for all types except OPERATOR, including responses without a URL, so polling
            // continues while the status stays pending.
            scheduleQuery(paymentId, true);

        return false;
    }

    final void scheduleQuery(String id, boolean retry) {
        if(cancelled) return;
        querying = true;

        ScheduledQueryRunnable q1 = new ScheduledQueryRunnable(this, retry, id);
        new Handler(Looper.getMainLooper()).postDelayed(q1, 1000);
    }

    /**
     * Cancels the flow, then after 50 ms feeds a built response carrying the message into a
     * non-retrying status callback.
     */
    public void startQuery(String errorMessage) {
        cancelled = true;
        Response resp = new Response("query", 8194, errorMessage);
        resp.setDescription(errorMessage);
        PaymentPollRunnable p1 = new PaymentPollRunnable(this, resp);
        new Handler(Looper.getMainLooper()).postDelayed(p1, 50);
    }

    void resumeQuery() {
        if(!cancelled && !querying) {
            if(paymentId != null && !paymentId.isEmpty()) {
                scheduleQuery(paymentId, true);
            } else {
                Log.e("SettlePaymentViewModel", "Cannot continue querying, ID is missing.");
            }
        }
    }

    /**
     * Posts a retry after one second unless cancelled. The 20 cap applies only with retryEnabled
     * true, so retryCount 20 with retryEnabled false still schedules one.
     */
    static void scheduleRetry(PaymentViewModel viewModel, String id) {
        if(!viewModel.cancelled && ((viewModel.retryCount < 20) || !viewModel.retryEnabled)) {
            RetryRunnable r1 = new RetryRunnable(viewModel, id);
            new Handler(Looper.getMainLooper()).postDelayed(r1, 1000);
        }
    }

    static ConsumerResultHandler newPollCallback(PaymentViewModel viewModel, boolean canRetry) {
        return new PaymentStatusCallback(viewModel, canRetry);
    }

    @Override
    protected void onCleared() {
        cancelled = true;
        super.onCleared();
    }

    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }




}
