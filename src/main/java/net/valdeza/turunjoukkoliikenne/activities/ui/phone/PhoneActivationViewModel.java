/*
 * Holds the phone-change state shared by the phone fragments: an integer status LiveData, an error
 * LiveData of parsed ApiResponse, the last server Response and the phone number in play. Requests
 * go through the ShopFacade settings. The first status read sends a transaction answered by
 * PhoneStatusFilter. submitPhoneNumber and submitVerificationCode send consumer data, answered by
 * PhoneNumberResultHandler and VerificationCodeResultHandler, which call handleVerifyResult and
 * handleSubmitResult respectively. Each request first sets status 4, and each answer overwrites
 * it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Consumer;
import app.model.Response;

import java.util.HashMap;

public class PhoneActivationViewModel extends ViewModel {
    /**
     * Package-private because PhoneStatusFilter writes status, response and phoneNumber directly.
     */
    final MutableLiveData statusLiveData = new MutableLiveData();
    private final MutableLiveData errorLiveData = new MutableLiveData();
    Response response = null;
    String phoneNumber = "";

    /**
     * The request is sent only while the LiveData has no value, so later calls return the same
     * LiveData without sending again.
     */
    public MutableLiveData getStatusLiveData() {
        if (statusLiveData.getValue() == null) {
            statusLiveData.setValue(4);
            statusLiveData.setValue(4);
            ShopFacade.getInstance().getSettings().sendTransaction(new PhoneStatusFilter(this), new HashMap(), "force_skip_cache", false);
        }
        return statusLiveData;
    }

    /**
     * Status 1 sets 5 when the returned Consumer has no pending telephone and -2 otherwise; any
     * other status sets -1 and publishes the parsed error. Returns true in every case.
     */
    public boolean handleSubmitResult(Response response2) {
        this.response = response2;
        if (response2.getStatusCode() == 1) {
            statusLiveData.setValue(((Consumer) response2.getResult()).getPendingTelephone().isEmpty() ? 5 : -2);
        } else {
            statusLiveData.setValue(-1);
            getErrorLiveData().setValue(ResponseParser.parse(response2));
        }
        return true;
    }

    /**
     * Status 1 sets 5 when there is no pending telephone, otherwise it stores that number and sets
     * 3. Status 64 publishes the error and keeps the pending number, or the consumer's stored
     * phone if none is pending. Any other status sets -1 with the parsed error. Returns false in
     * every case.
     */
    public boolean handleVerifyResult(Response response) {
        this.response = response;
        response.getStatusCode();
        if (response.getStatusCode() == 1) {
            Consumer consumer = (Consumer) response.getResult();
            if (consumer.getPendingTelephone().isEmpty()) {
                statusLiveData.setValue(5);
            } else {
                this.phoneNumber = consumer.getPendingTelephone();
                statusLiveData.setValue(3);
            }
        } else if (response.getStatusCode() == 64) {
            statusLiveData.setValue(-1);
            getErrorLiveData().setValue(ResponseParser.parse(response));
            Consumer consumer = (Consumer) response.getResult();
            this.phoneNumber = consumer.getPendingTelephone().isEmpty() ? ShopFacade.getInstance().getSettings().getConsumerData().getPhone() : consumer.getPendingTelephone();
        } else {
            statusLiveData.setValue(-1);
            getErrorLiveData().setValue(ResponseParser.parse(response));
        }
        return false;
    }

    String getPhoneNumber() { return phoneNumber; }

    public Response getResponse() { return response; }

    /**
     * Seeds an empty ApiResponse on first access so observers never receive null from here.
     */
    MutableLiveData getErrorLiveData() {
        if (errorLiveData.getValue() == null) {
            errorLiveData.setValue(new ApiResponse());
        }
        return errorLiveData;
    }

    /**
     * Sends the code under "verifyid"; a null or empty code sends nothing and leaves the status
     * unchanged.
     */
    void submitVerificationCode(String str) {
        if (str == null || str.isEmpty()) return;
        HashMap hashMap = new HashMap();
        hashMap.put("verifyid", str);
        statusLiveData.setValue(4);
        ShopFacade.getInstance().getSettings().setConsumerData(new VerificationCodeResultHandler(this), hashMap, null);
    }

    /**
     * The number is stored even when empty or unchanged, but a request is sent only for a
     * non-empty number that differs from the stored consumer phone. For example,
     * submitPhoneNumber("") clears phoneNumber and sends nothing.
     */
    public void submitPhoneNumber(String str) {
        if (str == null) return;
        this.phoneNumber = str;
        if (str.isEmpty()) return;
        // Don't submit if the number is the user's current one
        if (str.equals(ShopFacade.getInstance().getSettings().getConsumerData().getPhone())) return;
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_str_telephone", str);
        statusLiveData.setValue(4);
        ShopFacade.getInstance().getSettings().setConsumerData(new PhoneNumberResultHandler(this), hashMap, null);
    }
}
