/*
 * Handles a consumer result for NativeSettingsFragment by registering, with ShopFacade, a
 * RestartAction for its setting key, whatever the Response holds.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import common.DebugUtils;

import app.user.ConsumerResultHandler;

import app.model.Response;

import app.ShopFacade;

import java.util.Objects;

public final class NativeSettingClickListener implements ConsumerResultHandler {
    public final NativeSettingsFragment owner;
    public final String settingKey;

    @Override // app.user.ConsumerResultHandler
    public final boolean handle(Response response) {
        NativeSettingsFragment owner = this.owner;
        String str = this.settingKey;
        Objects.requireNonNull(owner);
        try {
            // true is returned whether registration succeeds or throws; a thrown exception is only
            // logged under the NativeSettingsFragment tag.
            ShopFacade.getInstance().addListener(new RestartAction(owner, str));
            return true;
        } catch (Exception e) {
            DebugUtils.logException(e, DebugUtils.messageBuilder("Exception "), "NativeSettingsFragment");
            return true;
        }
    }

    public NativeSettingClickListener(NativeSettingsFragment fragment, String str) {
        this.owner = fragment;
        this.settingKey = str;
    }
}
