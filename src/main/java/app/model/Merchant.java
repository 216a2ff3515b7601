/*
 * Describes a merchant's display texts and the payment method names it allows or excludes. Both
 * method arrays are filtered when set: unknown names are dropped, and isMethodAllowed then matches
 * exactly against the filtered list. Title, subtitle, name and description fall back to the
 * default name or description when they are null. An empty string does not trigger the fallback.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Merchant implements Serializable {

    /**
     * Names accepted by filterUnknownMethods in addition to those starting with CREDITCARD or
     * FPS_.
     */
    public static transient String[] KNOWN_METHODS = new String[] {
            "CREDITCARD", "IQ_BILLING", "IQ_BONUS", "OPERATOR",
            "CREDITCARD_ACQUIROPAY", "TESTPAY1", "TESTPAY3", "TESTPAY4", "MASTERPASS", "PH_MOBILEPAY",
            "CREDITCARD_EDENRED", "PIVO", "FPS_OPENBANK", "FPS_GAZPROM"
    };
    private String defaultName = "";
    private String defaultDescription = "";
    private String title;
    private String subtitle;
    private String code;
    private String name;
    private String description;
    private String[] methods = new String[0];
    private String[] excluded = new String[0];
    // default name and description are for displaying when a name or description is not set.
    public String getDefaultName() {
        return defaultName;
    }
    public String getDefaultDescription() {
        return defaultDescription;
    }
    public String getTitle() { return title != null ? title : defaultName ; }
    public String getSubtitle() { return subtitle != null ? subtitle : defaultDescription; }
    public String getCode() {
        return code;
    }
    public String getName() {
        return name != null ? name : defaultName;
    }
    public String getDescription() {
        return description != null ? description : defaultDescription;
    }
    public String[] getMethods() {
        return methods;
    }
    public List getMethodList() {
        // A fixed-size view backed by the methods array.
        return Arrays.asList(methods);
    }
    public String[] getExcluded() {
        return excluded;
    }
    public List getExcludedList() {
        return Arrays.asList(excluded);
    }
    public boolean isMethodAllowed(String methodName) {
        // Exact, case-sensitive match.
        for (String s : methods) {
            if (s.equals(methodName))
                return true;
        }
        return false;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }
    public void setDefaultDescription(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setMethods(String[] methods) {
        this.methods = filterUnknownMethods(methods);
    }

    public void setExcluded(String[] excluded) {
        this.excluded = filterUnknownMethods(excluded);
    }

    /**
     * Keeps input order and duplicates. For example, ["CREDITCARD_NEW", "PAYPAL", "PIVO"] becomes
     * ["CREDITCARD_NEW", "PIVO"]. A null array or a null element throws NullPointerException.
     */
    private String[] filterUnknownMethods(String[] methodNames) {
        ArrayList filtered = new ArrayList();
        for (String s : methodNames) {
            if (s.startsWith("CREDITCARD") || s.startsWith("FPS_")) {
                filtered.add(s);
            }
            else {
                for (String m : KNOWN_METHODS) {
                    if (m.equals(s)) {
                        filtered.add(s);
                        break;
                    }
                }
            }
        }
        return (String[]) filtered.toArray(new String[filtered.size()]);
    }

    private String loginId = "";
    private String loginPassword = "";
    private String registrationId = "";
    private String registrationPassword = "";
    private String lostPasswordId = "";
    private String lostPasswordPassword = "";
    private String[] accountTypes = new String[0];
    private String currency = "";
    private String[] virtualAccountTypes = new String[0];

    // shop credentials for login, registration and lost password requests
    public String getLoginId() { return loginId; }
    public void setLoginId(String loginId) { this.loginId = loginId; }
    public String getLoginPassword() { return loginPassword; }
    public void setLoginPassword(String loginPassword) { this.loginPassword = loginPassword; }
    public String getRegistrationId() { return registrationId; }
    public void setRegistrationId(String registrationId) { this.registrationId = registrationId; }
    public String getRegistrationPassword() { return registrationPassword; }
    public void setRegistrationPassword(String registrationPassword) { this.registrationPassword = registrationPassword; }
    public String getLostPasswordId() { return lostPasswordId; }
    public void setLostPasswordId(String lostPasswordId) { this.lostPasswordId = lostPasswordId; }
    public String getLostPasswordPassword() { return lostPasswordPassword; }
    public void setLostPasswordPassword(String lostPasswordPassword) { this.lostPasswordPassword = lostPasswordPassword; }

    // account types a registered / a virtual consumer may add
    public String[] getAccountTypes() { return accountTypes; }
    public void setAccountTypes(String[] accountTypes) { this.accountTypes = filterUnknownMethods(accountTypes); }
    public String[] getVirtualAccountTypes() { return virtualAccountTypes; }
    public void setVirtualAccountTypes(String[] virtualAccountTypes) { this.virtualAccountTypes = filterUnknownMethods(virtualAccountTypes); }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public boolean supportsAccountType(String type) {
        for (String t : accountTypes) {
            if (t.equals(type)) {
                return true;
            }
        }
        for (String t : virtualAccountTypes) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
