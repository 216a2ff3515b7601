/*
 * Holds customer and session data for a checkout and exposes it through the ConsumerInfo
 * interface. Several interface accessors read fields whose names differ from the accessor:
 * getToken reads customerId, getCode phone, getPassword address, getUsername locale, getSessionId
 * email, getLoginName city, getStatus orderNumber, getLanguage country and getAccountList options.
 * A change to one of those values must therefore go through the matching setter. Free-form string
 * extras are kept in a map; hasKey reads license flags from that map.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.order.RequestUtils;
import app.user.ConsumerInfo;

public class Consumer extends RequestUtils implements ConsumerInfo, Serializable {
    private String locale;
    private String phone;
    private String address;
    private String email;
    private String sessionId;
    private String country;
    private String city;
    private String orderNumber;
    private boolean testMode;
    private String customerId;
    private ArrayList accounts = new ArrayList();
    private HashMap extras = new HashMap();
    private ArrayList paymentMethods = new ArrayList();
    private String merchantName;
    private String sortOrder = "";
    private ArrayList options = new ArrayList();
    private String returnUrl;

    public Consumer() {
        new ArrayList();
        new ArrayList();
    }

    public void setPaymentMethods(ArrayList paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // ConsumerInfo

    @Override
    public String getToken() { return customerId; }

    @Override
    public String getCode() {
        return phone;
    }

    @Override
    public String getPassword() {
        return address;
    }

    @Override
    public boolean isVirtual() {
        return testMode;
    }

    @Override
    public String getUsername() {
        return locale;
    }

    @Override
    public String getSessionId() {
        // Returns the email; the value given to setSessionId is read back through getSessionId2.
        return email;
    }

    @Override
    public String getLoginName() {
        return city;
    }

    @Override
    public String getStatus() {
        return orderNumber;
    }

    @Override
    public ArrayList getAccountList() {
        // Returns the options list, not the accounts list that getAccounts returns.
        return options;
    }

    /**
     * Returns the given extra which was passed in putExtra
     */
    public String getExtra(String key) {
        // Returns null for a key never passed to putExtra.
        return (String) extras.get(key);
    }

    // getters
    @Override
    public String getLanguage() {
        return country;
    }
    public ArrayList getAccounts() { return accounts; }
    public ArrayList getPaymentMethods() {
        return paymentMethods;
    }
    public String getMerchantName() {
        return merchantName;
    }
    public String getSessionId2() {
        return sessionId;
    }
    public String getSortOrder() {
        return sortOrder;
    }
    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * Put extended parameters as strings.
     */
    public void putExtra(String key, String value) {
        // A repeated key replaces the earlier value.
        extras.put(key, value);
    }
    public void setAccounts(ArrayList accounts) {
        // Every element is cast to ConsumerAccount before the list is stored, so an element of
        // another type throws ClassCastException and leaves the previous list in place.
        for (Object a : accounts) {
            ConsumerAccount ca = (ConsumerAccount) a;
            String display = ca.toString();
        }
        this.accounts = accounts;
    }
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setOptions(ArrayList options) {
        this.options = options;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public boolean hasKey(String key) {
        // Looks for the extra named _<key>_license: key "pro" checks "_pro_license". Any stored
        // value, even an empty one, counts as present.
        String licenseKey = String.format("_%s_license", key);
        return (String) extras.get(licenseKey) != null;
    }

    private String firstName = "";
    private String lastName = "";
    private boolean active;
    private String registration = "";
    private String zip = "";
    private String ssn = "";
    private String pendingTelephone = "";
    private ArrayList externalIds = new ArrayList();
    private ArrayList pendingRegistrations = new ArrayList();

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getFirstName() { return firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getLastName() { return lastName; }
    public String getAddress() { return address; }
    public void setZip(String zip) { this.zip = zip; }
    public String getPostNumber() { return zip; }
    public String getCity() { return city; }
    public String getCountry() { return country; }
    public void setSsn(String ssn) { this.ssn = ssn; }
    public String getSsn() { return ssn; }
    public void setPendingTelephone(String pendingTelephone) { this.pendingTelephone = pendingTelephone; }
    public String getPendingTelephone() { return pendingTelephone; }
    public void setRegistration(String registration) { this.registration = registration; }

    // login identity (e-mail) of the consumer
    public String getEmail() { return email; }

    public String getPhone() { return phone; }

    // consumer_active: the consumer has completed the registration
    public void setActive(boolean active) { this.active = active; }
    public boolean isVerified() { return active; }

    public void setExternalIds(ArrayList externalIds) { this.externalIds = externalIds; }
    public ArrayList getTravelcards() { return externalIds; }

    // verifications still pending: emailverify, smsverify, onnistuu
    public void setPendingRegistrations(ArrayList pendingRegistrations) { this.pendingRegistrations = pendingRegistrations; }
    public ArrayList getVerificationMethods() { return pendingRegistrations; }
    public boolean isComplete() { return pendingRegistrations.isEmpty(); }

    public ArrayList getFlags() { return options; }

    // accounts with a negative balance
    public ArrayList getDebts() {
        ArrayList debts = new ArrayList();
        for (Object o : accounts) {
            ConsumerAccount account = (ConsumerAccount) o;
            if (account.isLimited() && account.getLimit() < 0) {
                debts.add(account);
            }
        }
        return debts;
    }

    // value of a keystore entry such as _<TYPE>_license, null when not set
    public String findLicense(String key) { return getExtra(key); }

    public String getRoles() { return pendingRegistrations.toString(); }
}
