/*
 * Models one bought product with its purchase and validity times, seller receipt, barcode data and
 * the raw JSON it was built from. Setters fill it field by field, and durations given in seconds
 * are also kept in milliseconds for the plus* helpers. The end of validity is purchaseTime plus
 * validitySeconds, and it drives isValidAt, getValidProducts and the composed signature.
 * getSignature prefers a server payload, then seller or product codes, then a built string.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.api.parse.BaseResponseParser;
import app.util.ServerTime;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {

    /**
     * Shared by every instance; getSignature resets its zone to UTC before each use.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

    public static final int VERSION = 0;

    private long purchaseTime;
    private double expirySeconds, lifetimeSeconds;
    /**
     * With the default of -1, getValidUntil lies one second before purchaseTime, so the product
     * counts as expired until a validity is set.
     */
    private double validitySeconds = -1;

    private long expiryMillis, graceMillis, lifetimeMillis;

    private String productName = "";
    private String brand = "";
    private String category = "";
    private String description;

    private String transactionId;
    private int quantity;
    private Receipt seller;
    private boolean active;
    private String serial;
    private String productCode;

    private String barcodeFormat = "";
    private int barcodeType = 0;

    private String barcodePayload = null;
    private String nfc = "";

    private String token;
    private String uniqueId;

    private String rawJson;
    private transient JSONObject jsonCache;

    private String receiptNumber;
    private double price;
    private String currency;

    /**
     * A null list or one without products yields an empty result. Each product is checked against
     * the ServerTime clock at the moment it is visited.
     */
    public static ArrayList getValidProducts(AccountList accountList) {
        final ArrayList products = accountList != null ? accountList.getFlatItems() : new ArrayList<Product>();
        final ArrayList<Product> result = new ArrayList<>();
        if (products != null && products.size() > 0) {
            for (Object p : products) {
                Product product = (Product) p;
                if (product.isValidAt(ServerTime.getInstance().now())) {
                    BaseResponseParser.formatDate(accountList.getTimestamp());
                    result.add(product);
                }
            }
        }
        result.size();
        return result;
    }

    /**
     * Inactive products are never valid. A time of zero or less is taken as the result itself, so
     * it is always invalid. For example, purchaseTime 1000 with validitySeconds 60 gives a
     * validUntil of 61000, so the product is valid at 50000 and invalid at 61000.
     */
    public boolean isValidAt(long time) {
        if (!active) return false;
        long untilTime = time > 0 ? getValidUntil() - time : time;
        return untilTime > 0;
    }

    /**
     * A non-null barcodePayload always wins. Types 3 and 4 return the seller's code, or
     * productCode if there is no seller.
     */
    public String getSignature() {
        String sig = barcodePayload;
        if (sig != null) {
            return sig;
        }
        switch (barcodeType) {
            case 3: {
                Receipt seller = this.seller;
                if (seller != null) {
                    return seller.getCode();
                }
                else {
                    return productCode;
                }
            }
            case 4: {
                Receipt seller = this.seller;
                if (seller != null) {
                    return seller.getCode();
                }
                else {
                    return productCode;
                }
            }
        }
        // Builds method:code:transactionId:purchase:validUntil:token:iqt, with both times as
        // yyyyMMddHHmmss in UTC. This path needs seller to be non-null.
        StringBuilder sb = new StringBuilder();
        final SimpleDateFormat dateFormat = DATE_FORMAT;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sb.append(seller.getMethod()).append(':').append(seller.getCode()).append(':').append(transactionId).append(':');
        sb.append(dateFormat.format(new Date(purchaseTime)));
        sb.append(':').append(dateFormat.format(new Date(getValidUntil()))).append(':');
        sb.append(token).append(":iqt");
        sig = sb.toString();
        return sig;
    }

    public long getValidUntil() {
        // Fractional seconds are truncated to whole milliseconds by the long cast.
        return purchaseTime + (long) (1000 * validitySeconds);
    }

    public double getValiditySeconds() {
        return validitySeconds;
    }

    public boolean hasLifetime() {
        // lifetimeSeconds starts at 0.0, so this is true unless it was set to NaN.
        return !Double.isNaN(lifetimeSeconds);
    }

    /**
     * An unrecognised type string leaves barcodeType at its previous value. A missing nfc becomes
     * the empty string from optString. A missing payload also comes back empty, so barcodePayload
     * stays null.
     */
    public void parseBarcode(JSONObject json) {
        JSONObject barcodeJson = json.optJSONObject("barcode");
        if (barcodeJson != null) {
            barcodeFormat = barcodeJson.optString("type");
            if (barcodeFormat.equals("QR")) {
                barcodeType = 1;
            } else if (barcodeFormat.equals("Aztec")) {
                barcodeType = 2;
            } else if (barcodeFormat.equals("Code39")) {
                barcodeType = 3;
            } else if (barcodeFormat.equals("Code128")) {
                barcodeType = 4;
            } else if (barcodeFormat.equals("hidden")) {
                // The hidden type 10 has no name in formatBarcodeType and is reported there as
                // "undefined".
                barcodeType = 10;
            }
            nfc = barcodeJson.optString("nfc");
            String payload = barcodeJson.optString("payload");
            if (payload != null && payload.length() > 0) {
                barcodePayload = payload;
            }
        }
    }

    public String formatBarcodeType(int barcodeType) {
        if (barcodeType==1) {
            return "QR";
        }
        else if (barcodeType==2) {
            return "Aztec";
        }
        else if (barcodeType==3) {
            return "Code39";
        }
        else if (barcodeType==4) {
            return "Code128";
        }
        return "undefined";
    }

    // setters
    public void setPrice(double price) {
        this.price = price;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }
    public void setSerial(String serial) {
        this.serial = serial;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
    public void setExpirySeconds(double expirySeconds) {
        this.expirySeconds = expirySeconds;
        // The millisecond copy is truncated: 1.5 s gives 1500, and 0.0005 s gives 0.
        this.expiryMillis = (long) (1000 * expirySeconds);
    }
    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setGraceSeconds(double graceSeconds) {
        // Only the millisecond value is kept; plusGrace adds it to the given time.
        this.graceMillis = (long) (1000 * graceSeconds);
    }
    public void setLifetimeSeconds(double lifetimeSeconds) {
        this.lifetimeSeconds = lifetimeSeconds;
        this.lifetimeMillis = (long) (1000 * lifetimeSeconds);
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public void setSeller(Receipt seller) {
        this.seller = seller;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
    public void setValiditySeconds(double validitySeconds) {
        this.validitySeconds = validitySeconds;
    }

    // getters
    public double getPrice() {
        return price;
    }
    public int getBarcodeType() {
        return barcodeType;
    }
    public String getBarcodeFormat() {
        return barcodeFormat;
    }
    public String getCurrency() {
        return currency;
    }
    public String getReceiptNumber() {
        return receiptNumber;
    }
    public String getSerial() {
        return serial;
    }
    public String getDescription() {
        return description;
    }
    public String getProductCode() {
        return productCode;
    }
    public String getTransactionId() {
        return transactionId;
    }
    public String getNfc() {
        return nfc;
    }
    public double getExpirySeconds() {
        return expirySeconds;
    }
    /**
     * Adds the stored expiry duration to the given time and does not use the product's own
     * purchaseTime.
     */
    public long plusExpiry(long purchaseTime) {
        return purchaseTime + expiryMillis;
    }
    /**
     * The parsed object is cached, but the cache is transient, so after deserialisation it is
     * rebuilt from rawJson. A parse failure is logged and returns null, and the parse is retried
     * on the next call.
     */
    public JSONObject getJson() {
        if (jsonCache != null) {
            return jsonCache;
        }
        if (rawJson != null) {
            try {
                jsonCache = new JSONObject(rawJson);
            } catch (JSONException e) {
                Log.e("BoughtProduct", "could not make product json object");
            }
        }
        return jsonCache;
    }
    public String getProductName() {
        return productName;
    }
    public String getBrand() {
        return brand;
    }
    public String getCategory() {
        return category;
    }
    public String getToken() {
        return token;
    }
    public long plusGrace(long purchaseTime) {
        return purchaseTime + graceMillis;
    }
    public long plusLifetime(long purchaseTime) {
        return purchaseTime + lifetimeMillis;
    }
    public int getQuantity() {
        return quantity;
    }
    public Receipt getSeller() {
        return seller;
    }
    /**
     * Without a stored id, it derives one as the seller's code, an underscore and this product's
     * position in the seller's lines (code R7 at index 2 gives R7_2) and stores it in uniqueId.
     */
    public String getUniqueId() {
        if (uniqueId == null || uniqueId.length()<=0) {
            Receipt seller = this.seller;
            if (seller != null) {
                ArrayList lines = seller.getLines();
                if (lines != null && lines.size() > 0) {
                    int i = lines.indexOf(this);
                    if (i >= 0) {
                        uniqueId = seller.getCode() + "_" + i;
                        return uniqueId;
                    }
                }
            }
        }
        else {
            return uniqueId;
        }
        return "";
    }
    public long getPurchaseTime() {
        return purchaseTime;
    }

    private String rebuyId;
    private String receiptUrl;
    private int timeSyncLimit;
    private double signatureValid, signatureRefresh, pictureRefresh;
    private String display = "";
    private String displayInvalid = "";

    // id under which the ticket is bought again, kept as the source of a re-purchase
    public void setRebuyId(String rebuyId) { this.rebuyId = rebuyId; }
    public String getRebuyId() { return rebuyId; }
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
    public void setTimeSyncLimit(int timeSyncLimit) { this.timeSyncLimit = timeSyncLimit; }
    public int getTimeSyncLimit() { return timeSyncLimit; }

    // the ticket code the server signed; an empty one leaves the composed signature in use
    public void setSignature(String signature) { this.barcodePayload = signature == null || signature.isEmpty() ? null : signature; }

    // seconds the signature stays valid and after which signature / picture are refreshed
    public void setSignatureValid(double signatureValid) { this.signatureValid = signatureValid; }
    public void setSignatureRefresh(double signatureRefresh) { this.signatureRefresh = signatureRefresh; }
    public void setPictureRefresh(double pictureRefresh) { this.pictureRefresh = pictureRefresh; }

    // display definitions of the ticket while valid and when invalid
    public void setDisplay(String display) { this.display = display; }
    public void setDisplayInvalid(String displayInvalid) { this.displayInvalid = displayInvalid; }

    public static final int DEFAULT_TYPE = 0;

    public String getReceiptUrl() { return receiptUrl; }

    public int getValidityMinutes() { return (int) (validitySeconds / 60); }

    // display definition while the ticket is valid, and otherwise
    public String getActiveDisplayJson() { return display; }
    public String getDisplayJson() { return displayInvalid; }

    // kind and value of the ticket's barcode / content link
    public String getContentType() { return barcodeFormat; }
    public String getContentValue() { return getSignature(); }

    // times at which the signature / picture of the ticket must be reloaded, 0 when never
    public long getMRefreshTime(long updateTime) {
        return signatureRefresh > 0 ? updateTime + (long) (1000 * signatureRefresh) : 0;
    }
    public long getPcRefreshTime(long updateTime) {
        return pictureRefresh > 0 ? updateTime + (long) (1000 * pictureRefresh) : 0;
    }
    public boolean hasRefreshTimes() {
        return signatureRefresh > 0 || pictureRefresh > 0;
    }

    // the signature must be reloaded before it runs out
    public double getRefreshInterval() { return signatureValid; }
    public long getIntervalRefreshTime(long updateTime) {
        return updateTime + (long) (1000 * signatureValid);
    }

    // next start or end of validity, 0 when none is ahead
    public long getNextTimestamp() {
        long now = ServerTime.getInstance().now();
        if (active && now < purchaseTime) {
            return purchaseTime;
        }
        if (active && now < getValidUntil()) {
            return getValidUntil();
        }
        return 0;
    }
}
