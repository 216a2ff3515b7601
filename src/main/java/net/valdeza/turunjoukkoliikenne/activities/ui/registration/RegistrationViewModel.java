/*
 * Holds the registration form values and status flags as LiveData shared by the registration
 * pages, and sends the collected email, password and phone to ShopFacade's settings as a consumer
 * registration. Each getter creates its LiveData on first use, so no field is read as null through
 * a getter. Results come back through a ConsumerResultListener built with this view model.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ShopFacade;
import app.user.ConsumerResultHandler;

import java.util.HashMap;

public class RegistrationViewModel extends ViewModel {
    private MutableLiveData email;
    private MutableLiveData password;
    private MutableLiveData telephone;
    private MutableLiveData sessionState;
    private MutableLiveData submitted;
    private MutableLiveData validationState;
    private MutableLiveData signupResult;
    private MutableLiveData networkStatus;
    private MutableLiveData loading;
    private MutableLiveData title;
    private ConsumerResultHandler registrationCallback = new ConsumerResultListener(this);

    void sendConsumerInfo() {
        // The identity comparison works because setValue(false) autoboxes to the cached
        // Boolean.FALSE. On FALSE, loading and submitted become true and the request goes ahead;
        // on TRUE a request is already out and the call returns; any other value, such as null,
        // goes ahead without setting the flags.
        if (getLoading().getValue() == Boolean.FALSE) {
            MutableLiveData loadingLive = getLoading();
            Boolean valueOf = Boolean.TRUE;
            loadingLive.setValue(valueOf);
            getSubmitted().setValue(valueOf);
        } else if (Boolean.TRUE.equals(getLoading().getValue())) {
            return;
        }

        // A missing email or password is logged, but the request is still sent without that key;
        // the telephone is optional and is left out silently when empty.
        HashMap<String, String> extra = new HashMap<>();
        String emailObj = (String) getEmail().getValue();
        if (emailObj != null && !emailObj.isEmpty()) {
            extra.put("consumer_str_email", emailObj);
        } else {
            Log.e("RegistrationViewModel", "getConsumerInfoParams: Parameter consumer_str_email missing!");
        }
        String passwordObj = (String) getPassword().getValue();
        if (passwordObj != null && !passwordObj.isEmpty()) {
            extra.put("consumer_str_password", passwordObj);
        } else {
            Log.e("RegistrationViewModel", "getConsumerInfoParams: Parameter consumer_str_password missing!");
        }
        String telephoneObj = (String) getTelephone().getValue();
        if (telephoneObj != null && !telephoneObj.isEmpty()) {
            extra.put("consumer_str_telephone", telephoneObj);
        }
        ShopFacade.getInstance().getSettings().registerConsumer(this.registrationCallback, extra, "force_skip_cache");
    }

    /**
     * Seeds email and password with "" and loading with false, so the pages' restore checks and
     * the first sendConsumerInfo call see defined values. LiveData.setValue must run on the main
     * thread, so the view model has to be created there.
     */
    public RegistrationViewModel() {
        getEmail().setValue("");
        getPassword().setValue("");
        getLoading().setValue(false);
    }

    MutableLiveData getSignupResult() {
        if (this.signupResult == null) {
            this.signupResult = new MutableLiveData();
        }
        return this.signupResult;
    }

    MutableLiveData getNetworkStatus() {
        if (this.networkStatus == null) {
            this.networkStatus = new MutableLiveData();
        }
        return this.networkStatus;
    }

    MutableLiveData getSubmitted() {
        if (this.submitted == null) {
            this.submitted = new MutableLiveData();
        }
        return this.submitted;
    }

    MutableLiveData getSessionState() {
        if (this.sessionState == null) {
            this.sessionState = new MutableLiveData();
        }
        return this.sessionState;
    }

    MutableLiveData getTitle() {
        if (this.title == null) {
            this.title = new MutableLiveData();
        }
        return this.title;
    }

    MutableLiveData getTelephone() {
        if (this.telephone == null) {
            this.telephone = new MutableLiveData();
        }
        return this.telephone;
    }

    MutableLiveData getLoading() {
        if (this.loading == null) {
            this.loading = new MutableLiveData();
        }
        return this.loading;
    }

    MutableLiveData getValidationState() {
        if (this.validationState == null) {
            this.validationState = new MutableLiveData();
        }
        return this.validationState;
    }

    MutableLiveData getEmail() {
        if (this.email == null) {
            this.email = new MutableLiveData();
        }
        return this.email;
    }

    MutableLiveData getPassword() {
        if (this.password == null) {
            this.password = new MutableLiveData();
        }
        return this.password;
    }
}
