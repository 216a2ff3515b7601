/*
 * Reads a one-time code from an SMS delivered by the SMS Retriever broadcast and reports it
 * through a ValidationCallback. On success it takes the text before a marker string and passes its
 * first run of six or more digits, or an empty string, to onSuccess. Error, network, connection
 * and timeout statuses go to onFailure or onCancel instead.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Set through setCallback; while it is null, results are dropped silently.
     */
    private ValidationCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                    // Stays empty when there is no message, no marker or no such digit run, and
                    // onSuccess still receives it.
                    String retVal = "";

                    if (otp != null) {
                        try {
                            if (otp.contains("aDyI5+ZGa5W") || otp.contains("wogwXje94C7")) {
                                String[] result = otp.split("wogwXje94C7");
                                // Split drops trailing empty strings, so length 0 only happens
                                // when the text is nothing but that marker. If the second split is
                                // also empty, result[0] throws and the catch leaves the code
                                // empty.
                                if (result.length == 0 || !otp.contains("wogwXje94C7")) {
                                    result = otp.split(Pattern.quote("aDyI5+ZGa5W"));
                                }
                                // the code is the first run of at least six digits
                                Pattern pattern = Pattern.compile("\\d{6,}");
                                Matcher match = pattern.matcher(result[0]);
                                if (match.find()) {
                                    retVal = match.group();
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                    if (callback != null) {
                        callback.onSuccess(retVal);
                    }
                }

                // SUCCESS has no case here, so a successful status triggers only onSuccess, and
                // codes not listed trigger no callback at all.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.ERROR:
                        if (callback != null) {
                            callback.onFailure("SOME THING WENT WRONG");
                        }
                        break;
                    case CommonStatusCodes.NETWORK_ERROR:
                        if (callback != null) {
                            callback.onFailure("NETWORK ERROR");
                        }
                        break;
                    case CommonStatusCodes.API_NOT_CONNECTED:
                        if (callback != null) {
                            callback.onFailure("API NOT CONNECTED");
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                }
            }
        } catch (Exception ignored) {}
    }

    public void setCallback(ValidationCallback callback) {
        this.callback = callback;
    }
}
