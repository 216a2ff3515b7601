/*
 * Read-only ConsumerInfo view over the UserManager's session. Most getters read one stored
 * consumer string and pass "" as the default. The getter-to-key mapping is fixed here: for
 * example, getToken reads consumer_str_lastname and getLanguage reads consumer_str_telephone.
 */
package app.user;

import java.util.ArrayList;

class ConsumerInfoProvider implements ConsumerInfo {
    final UserManager session;

    /**
     * A shop id of 42 gives the keystore key "_42_license"; the key counts as present when the
     * stored value is non-null.
     */
    public synchronized boolean hasKey(String shopId) {
        return this.session.session.getKeystoreValue(String.format("_%s_license", new Object[]{shopId})) != null;
    }

    public String getToken() {
        return this.session.session.getConsumerString("consumer_str_lastname", "");
    }

    public String getCode() {
        return this.session.session.getConsumerString("consumer_str_address1", "");
    }

    /**
     * Reads consumer_active from the consumer JSON and falls back to false when the field is
     * missing.
     */
    public boolean isVirtual() {
        return this.session.session.getConsumerJson().optBoolean("consumer_active", false);
    }

    public String getPassword() {
        return this.session.session.getConsumerString("consumer_str_zip", "");
    }

    public String getUsername() {
        return this.session.session.getConsumerString("consumer_str_country", "");
    }

    public String getSessionId() {
        return this.session.session.getConsumerString("consumer_str_city", "");
    }

    public String getLoginName() {
        return this.session.session.getConsumerString("consumer_str_ssn", "");
    }

    public String getStatus() {
        return this.session.session.getConsumerString("consumer_str_firstname", "");
    }

    public ArrayList getAccountList() {
        return this.session.session.getPendingRegistrations();
    }

    public String getLanguage() {
        return this.session.session.getConsumerString("consumer_str_telephone", "");
    }

    ConsumerInfoProvider(UserManager session, ClearSessionStep step) {
        this.session = session;
    }
}
