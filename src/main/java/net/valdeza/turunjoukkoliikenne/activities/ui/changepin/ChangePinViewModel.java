/*
 * Holds the change-PIN screen's state as lazily created LiveData fields, which the screen observes
 * and ChangePinCallback writes. The callback field is built with this view model, so results
 * passed to it land in these fields. Navigation state and error message are typed Integer and
 * String; the other getters return raw LiveData.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.user.ConsumerResultHandler;

public class ChangePinViewModel extends ViewModel {


    private MutableLiveData navigationState;
    private MutableLiveData errorMessage;
    private MutableLiveData successState;
    private MutableLiveData dialogState;
    private MutableLiveData stateCode;
    private MutableLiveData isLoading;

    /**
     * Built during field initialisation with this instance; ChangePinCallback only stores the
     * reference, so it can run without the constructor body.
     */
    final ConsumerResultHandler callback = new ChangePinCallback(this);

    public ChangePinViewModel() {

    }

    /**
     * Each getter creates its LiveData on first call and returns that same instance afterwards, so
     * observers and the callback share one object per view model. A field stays null until its
     * getter is first called.
     */
    MutableLiveData<Integer> getNavigationState(){
        if (navigationState ==  null)
        {
            navigationState = new MutableLiveData();
        }
        return navigationState;
    }
    MutableLiveData<String> getErrorMessage(){

        if (errorMessage ==  null)
        {
            errorMessage = new MutableLiveData();
        }
        return errorMessage;
    }
    MutableLiveData getSuccessState(){

        if (successState ==  null)
        {
            successState = new MutableLiveData();
        }
        return successState;
    }
    MutableLiveData getIsLoading(){

        if (isLoading ==  null)
        {
            isLoading = new MutableLiveData();
        }
        return isLoading;
    }
    MutableLiveData getDialogState(){

        if (dialogState == null)
        {
            dialogState = new MutableLiveData();
        }
        return dialogState;
    }
    MutableLiveData getStateCode(){

        if (stateCode == null)
        {
            stateCode = new MutableLiveData();
        }
        return stateCode;
    }
}
