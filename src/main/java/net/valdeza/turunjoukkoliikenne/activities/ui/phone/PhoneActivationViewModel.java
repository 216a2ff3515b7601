package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import androidx.lifecycle.o0;
import androidx.lifecycle.y;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Consumer;
import app.model.Response;

import java.util.HashMap;

public class PhoneActivationViewModel extends o0 {
    final y statusLiveData = new y();
    private final y errorLiveData = new y();
    Response response = null;
    String phoneNumber = "";

    public y getStatusLiveData() {
        if (statusLiveData.d() == null) {
            statusLiveData.k(4);
            statusLiveData.k(4);
            ShopFacade.getInstance().getSettings().fetchStatus(new PhoneStatusFilter(this), new HashMap(), "force_skip_cache", false);
        }
        return statusLiveData;
    }

    public boolean handleSubmitResult(Response response2) {
        this.response = response2;
        if (response2.getStatusCode() == 1) {
            statusLiveData.k(((Consumer) response2.getResult()).getPhoneNumber().isEmpty() ? 5 : -2);
        } else {
            statusLiveData.k(-1);
        }
        return true;
    }

    public boolean handleVerifyResult(Response response) {
        this.response = response;
        response.getStatusCode();
        if (response.getStatusCode() == 1) {
            Consumer consumer = (Consumer) response.getResult();
            if (consumer.getPhoneNumber().isEmpty()) {
                statusLiveData.k(5);
            } else {
                this.phoneNumber = consumer.getPhoneNumber();
                statusLiveData.k(3);
            }
        } else if (response.getStatusCode() == 64) {
            statusLiveData.k(-1);
            getErrorLiveData().k(ResponseParser.parse(response));
            Consumer consumer = (Consumer) response.getResult();
            this.phoneNumber = consumer.getPhoneNumber().isEmpty() ? ShopFacade.getInstance().getSettings().getUser().getPhoneNumber() : consumer.getPhoneNumber();
        } else {
            statusLiveData.k(-1);
            getErrorLiveData().k(ResponseParser.parse(response));
        }
        return false;
    }

    String getPhoneNumber() { return phoneNumber; }

    public Response getResponse() { return response; }

    y getErrorLiveData() {
        if (errorLiveData.d() == null) {
            errorLiveData.k(new ApiResponse());
        }
        return errorLiveData;
    }

    void submitVerificationCode(String str) {
        if (str == null || str.isEmpty()) return;
        HashMap hashMap = new HashMap();
        hashMap.put("verifyid", str);
        statusLiveData.k(4);
        ShopFacade.getInstance().getSettings().submitRequest(new VerificationCodeResultHandler(this), hashMap, null);
    }

    public void submitPhoneNumber(String str) {
        if (str == null) return;
        this.phoneNumber = str;
        if (str.isEmpty()) return;
        // Don't submit if the number is the user's current one
        if (ShopFacade.getInstance().getSettings().getUser().getPhoneNumber().equals(str)) return;
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_str_telephone", str);
        statusLiveData.k(4);
        ShopFacade.getInstance().getSettings().submitRequest(new PhoneNumberResultHandler(this), hashMap, null);
    }
}
