/*
 * Builds AppStartViewModel for a ViewModelProvider; a requested class that is neither
 * AppStartViewModel nor one of its supertypes raises IllegalArgumentException.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class AppStartViewModelFactory implements ViewModelProvider.Factory {

    AppStartViewModelFactory() {
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AppStartViewModel.class)) {
            //noinspection unchecked
            return (T)new AppStartViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
