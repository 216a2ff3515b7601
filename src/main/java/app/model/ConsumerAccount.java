/*
 * Describes one payment account by type and number, with a display name, bank id, a selection flag
 * and an optional spending limit. Equality compares only type and number. The limit is enforced by
 * isWithinLimit, and it applies only once the account is marked limited. putAccountParams writes
 * type and number into an ApiRequest.
 */
package app.model;

import java.io.Serializable;

import app.order.ApiRequest;
import app.order.RequestUtils;

public class ConsumerAccount extends RequestUtils implements Serializable {
    private String accountType;
    private String accountNumber;
    private String displayName;
    private int bankId;
    private double limit = 0;
    private boolean limited;
    private boolean enabled = true;
    private boolean selected = false;

    public ConsumerAccount( ) {
    }

    public ConsumerAccount(String accountType, String accountNumber) {
        this.accountType = accountType;
        this.accountNumber = accountNumber;
    }

    public String getDisplayName() {
        return displayName;
    }
    public int getBankId() {
        return bankId;
    }
    public double getLimit() {
        return limit;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
    public String getAccountType() {
        return accountType;
    }
    public boolean isLimited() {
        return limited;
    }

    @Override
    public String toString() {
        // Falls back to the account type when the display name is null or empty.
        if (displayName != null && !"".equals(displayName)) {
            return displayName;
        }
        else {
            return accountType;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An account with a null type or number equals only itself.
        if (accountType!=null) {
            if (accountNumber!=null) {
                if (obj instanceof ConsumerAccount) {
                    ConsumerAccount other = (ConsumerAccount) obj;
                    if (accountType.equals(other.accountType)) {
                        return (accountNumber.equals(other.accountNumber));
                    }
                }
            }
        }
        return false;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setLimit(double limit) {
        // The value is dropped unless limited is already true, so setLimited must be called before
        // setLimit.
        if (limited)
            this.limit = limit;
    }

    public void putAccountParams(ApiRequest options) {
        RequestUtils.putParam(options, "account_type", accountType);
        RequestUtils.putParam(options, "account_number", accountNumber);
    }

    public boolean isWithinLimit(double value) {
        // A value of zero always passes. Otherwise, with limit 100, a value of 100 passes and
        // 100.01 fails.
        if ((value == 0) || !limited) return true;
        return !(limit < value);
    }

    private boolean signed = true;
    private boolean unfinished = false;
    private int index;

    public String getType() { return accountType; }
    public String getNumber() { return accountNumber; }

    // false while an invoice account still waits for the consumer's signature
    public boolean isSigned() { return signed; }
    public void setSign(boolean signed) { this.signed = signed; }

    // true while the account is being added and its payment setup is not finished
    public boolean isUnfinished() { return unfinished; }
    public void setUnfinished(Boolean unfinished) { this.unfinished = unfinished != null && unfinished; }

    // position in the consumer's account list, used to move or remove the account
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
