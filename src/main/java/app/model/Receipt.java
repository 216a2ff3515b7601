/*
 * Serializable receipt filled through setters. It holds status, method, currency, message, code, a
 * numeric timestamp and an untyped list of lines.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Receipt implements Serializable {
    private String method;
    private String message;
    private String currency;
    private String status;
    private ArrayList lines;
    /**
     * Stays 0 until setTimestamp is called; the unit is whatever the caller supplies.
     */
    private long timestamp;
    private String code;


    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList getLines() {
        return lines;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMethod() {
        return method;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Exact, case-sensitive match on "accept". A null status or any other value, such as "Accept"
     * or "pending", gives false.
     */
    public boolean isAccepted(){
        return "accept".equals(status);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLines(ArrayList lines) {
        this.lines = lines;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
