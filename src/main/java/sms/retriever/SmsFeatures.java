/*
 * Named, versioned Play Services features for the SMS APIs.
 */
package sms.retriever;

import com.google.android.gms.common.Feature;

public final class SmsFeatures {
    public static final Feature smsCodeAutofillFeature = new Feature("sms_code_autofill", 2L);
    public static final Feature smsRetrieveFeature = new Feature("sms_retrieve", 1L);
    public static final Feature[] features;
    public static final Feature userConsentFeature;

    static {
        userConsentFeature = new Feature("user_consent", 3L);
        // The full list is reported by SmsRetrieverApiClient.getApiFeatures. startSmsRetriever
        // requires only smsRetrieveFeature.
        features = new Feature[]{SmsFeatures.smsCodeAutofillFeature, SmsFeatures.smsRetrieveFeature, SmsFeatures.userConsentFeature};
    }
}
