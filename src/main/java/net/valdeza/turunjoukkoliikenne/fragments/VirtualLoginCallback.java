/*
 * Runs after the language change request returns. It applies the chosen language with
 * AppInitializer.applyLanguage and restarts AppStartActivity with virtualAutoLogin set. The
 * response itself is not read, and the method always returns true.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class VirtualLoginCallback implements ConsumerResultHandler {

    final LanguageDialogListener owner;

    VirtualLoginCallback(LanguageDialogListener languageDialogListener) {
        this.owner = languageDialogListener;
    }

    @Override
    public boolean handle(Response response) {
        AppInitializer.applyLanguage(owner.fragment.getActivity(),owner.language);
        Intent i = new Intent(owner.fragment.getActivity(), AppStartActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every existing activity in the task, so the
        // settings screens are gone once AppStartActivity opens.
        i.addFlags(  Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("virtualAutoLogin",true);
        owner.fragment.startActivity(i);
        return true;
    }
}
