/*
 * Receives the result of the status transaction started by the view model's first
 * getStatusLiveData call and writes the outcome straight into the view model's package-private
 * fields. An accepted response with status 1 sets status 1 when the consumer has no pending
 * telephone; otherwise it stores that pending number and sets 3. Any other status, or a rejected
 * response, sets -1. Both paths store the response for later parsing by the fragments, and both
 * return false.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import androidx.lifecycle.MutableLiveData;

import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.Response;

class PhoneStatusFilter implements JobFilter {
    final PhoneActivationViewModel viewModel;

    PhoneStatusFilter(PhoneActivationViewModel phoneActivationViewModel) {
        this.viewModel = phoneActivationViewModel;
    }

    @Override // app.callbacks.JobFilter
    public boolean accept(Response response) {
        MutableLiveData yVar;
        Integer num;
        this.viewModel.response = response;
        if (response.getStatusCode() == 1) {
            Consumer consumer = (Consumer) response.getResult();
            if (consumer.getPendingTelephone().isEmpty()) {
                yVar = this.viewModel.statusLiveData;
                num = 1;
            } else {
                this.viewModel.phoneNumber = consumer.getPendingTelephone();
                yVar = this.viewModel.statusLiveData;
                num = 3;
            }
        } else {
            yVar = this.viewModel.statusLiveData;
            num = -1;
        }
        yVar.setValue(num);
        return false;
    }

    @Override // app.callbacks.JobFilter
    public boolean reject(Response response) {
        this.viewModel.statusLiveData.setValue(-1);
        this.viewModel.response = response;
        return false;
    }
}
