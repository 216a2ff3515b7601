/*
 * Carries one attachment's file name, raw bytes and MIME type.
 */
package app.model;

import java.io.Serializable;

/**
 * The file information for an attachment
 */
public class Attachment implements Serializable {

    private String fileName;
    private byte[] data = null;
    private String mimeType = "";

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setData(byte[] data) {
        // Keeps the caller's array reference without copying it.
        this.data = data;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private String refresh = "";

    // time until which the file may be shown from the cache
    public void setRefresh(String refresh) { this.refresh = refresh; }
    public String getValidUntil() { return refresh; }
}
