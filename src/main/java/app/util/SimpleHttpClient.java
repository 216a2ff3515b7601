/*
 * Performs HTTP GET and JSON POST requests with retries, reporting each outcome as a list that
 * holds "ok" followed by the body, or a single "fail" or "cancel". fetch and postJson pack a
 * request into a parameter map for executeWithRetry, which calls doGet or doPost, adjusts timeouts
 * and waits after exceptions, and stops early on abort or cancellation. Cancellation comes from
 * the Condition given to the constructor: while it reports enabled, requests stop. Error text,
 * last exception, last status code and the abort flag from the most recent call stay readable
 * through the getters.
 */
package app.util;

import android.util.Log;

import app.callbacks.Condition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleHttpClient implements Condition {

    /**
     * Starting connect timeout in milliseconds; the read timeout used is this value or 60 s,
     * whichever is larger.
     */
    private int baseTimeout = 70*1000;

    private int lastResponseCode = 0;
    private String errorMessage = null;
    private Condition cancelChecker;
    private String userAgent = null;
    private boolean aborted = false;
    /**
     * Number of retries after the first attempt, so the default allows up to three attempts.
     */
    private int maxRetries = 2;
    private Exception lastException = null;
    private boolean shortTimeouts = false;
    /**
     * Only doGet reads this; doPost always disables caching.
     */
    public boolean useCache = false;

    public SimpleHttpClient(Condition cancelCheck) {
        cancelChecker = cancelCheck;
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {

        try {
            // Copies in 1024-byte chunks until end of stream; both streams are closed even when a
            // read or write throws.
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while (( bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        }
        finally {
            input.close();
            output.close();
        }
    }

    private List doGet(String toLoad, int timeout0, int timeout1) throws IOException {
        ArrayList response = new ArrayList();
        URL url = new URL(toLoad);
        String body = null;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Cancellation is checked before any request is sent; openConnection alone does not
        // contact the server.
        if (this.isEnabled()) {
            conn.disconnect();
            response.add("cancel");
            return response;
        }
        if (conn==null) {
            response.add("fail");
            return response;
        }
        try {
            if (userAgent!=null && !userAgent.isEmpty()) {
                conn.setRequestProperty ( "User-Agent", userAgent );
            }
            conn.setReadTimeout(timeout1);
            conn.setConnectTimeout(timeout0);
            conn.setRequestProperty("Accept", "*/*");
            conn.setUseCaches(useCache);
            if (useCache) {
                conn.addRequestProperty("Cache-Control", "max-stale=54000"); // 15 hrs, in seconds
            }
            else {
                conn.addRequestProperty("Cache-Control", "no-cache");
            }
            // getResponseCode sends the request; the status is kept in a field so executeWithRetry
            // and getLastResponseCode can see it even if later steps throw.
            lastResponseCode = conn.getResponseCode();
            // any other response code is an error.
            if (lastResponseCode==200) {
                BufferedInputStream resp = new BufferedInputStream(conn.getInputStream());

                ByteArrayOutputStream dos = new ByteArrayOutputStream();
                copyStream(resp,dos);
                response.add("ok");
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                body = dos.toString();
                response.add(body);
            }
        } finally {
            conn.disconnect();
        }
        // check for a positive or negative condition
        if (body==null) {
            // A non-200 status gives a single "fail" without an exception, so executeWithRetry
            // counts the attempt as done and does not retry.
            response.add("fail");
        }
        return response;
    }

    private List doPost(String toLoad, String postData, String contentType, int timeout0, int timeout1) throws IOException {
        ArrayList response = new ArrayList();
        URL url = new URL(toLoad);
        String body = null;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (this.isEnabled()) {
            conn.disconnect();
            response.add("cancel");
            return response;
        }
        if (conn==null) {
            response.add("fail");
            return response;
        }
        try {
            if (userAgent!=null && !userAgent.isEmpty()) {
                conn.setRequestProperty ( "User-Agent", userAgent );
            }
            conn.setInstanceFollowRedirects(true);
            conn.setReadTimeout(timeout1);
            conn.setConnectTimeout(timeout0);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The fixed length must be the byte count, not the character count, and it matches the
            // bytes written below since both use the same default-charset encoding.
            conn.setFixedLengthStreamingMode(postData.getBytes().length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setUseCaches(false);

            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(postData.getBytes());
            out.flush();

            // did the remote server actually respond?
            lastResponseCode = conn.getResponseCode();
            if (lastResponseCode== HttpURLConnection.HTTP_OK) {
                // Get Response
                BufferedInputStream resp = new BufferedInputStream(conn.getInputStream());

                ByteArrayOutputStream dos = new ByteArrayOutputStream();
                copyStream(resp,dos);
                response.add("ok");
                body = dos.toString();
                response.add(body);
            }
        } finally {
            conn.disconnect();
        }
        // check for a positive or negative condition
        if (body==null) {
            response.add("fail");
        }
        return response;
    }

    public void setBaseTimeout(int tmo) {
        baseTimeout = tmo;
    }

    public void setMaxRetries(int tries) {
        maxRetries = tries;
    }

    public void setShortTimeouts(boolean shortWait) {
        shortTimeouts = shortWait;
    }

    public void setUserAgent(String uaString) {
        userAgent = uaString;
    }

    /**
     * Synchronized so one request runs at a time per client; the status fields are reset here and
     * describe only this call.
     */
    private synchronized List executeWithRetry(HashMap params) {
        // initial backoff of two seconds before a retry.
        // failures adjust the backoff and the timeouts.
        int currentTmo = baseTimeout;
        int connTmout = baseTimeout;
        int sleepSecs = 2000;
        int numTries = 0;
        List result = null;
        lastException = null;
        errorMessage = null;
        lastResponseCode = 0;
        this.aborted = false;

        // Example: a base timeout of 30 s still gets a 60 s read timeout, while 70 s stays 70 s.
        if (connTmout < 60*1000) {
            connTmout = 60*1000;
        }
        // Short timeouts replace the first connect timeout with 20 s regardless of the base value.
        if (shortTimeouts) {
            currentTmo = 20*1000;
        }

        // numTries runs from 0 to maxRetries inclusive, giving maxRetries + 1 attempts.
        while (numTries <= maxRetries ) {
            boolean success = false;
            try {
                // sleep before a retry
                if (numTries>0) {
                    // Before each retry's wait, a cancellation returns "cancel" in place of any
                    // missing result.
                    if (isEnabled()) {
                        if (result == null) {
                            result = new ArrayList();
                            result.add("cancel");
                        }
                        return result;
                    }
                    Thread.sleep(sleepSecs);
                }

                // perform the transaction.
                if (params.get("type").equals("POST")) {
                    result = this.doPost((String) params.get("url"), (String) params.get("body"), (String) params.get("content_type"), currentTmo, connTmout);
                }
                else if (params.get("type").equals("GET")) {
                    result = this.doGet((String) params.get("url"), currentTmo, connTmout);
                }

                success = true;
            } catch (InterruptedException e) {
                Log.w("SimpleHttpClient", "InterruptedException:"+e.getLocalizedMessage());
                errorMessage = e.getLocalizedMessage();
                break;
            } catch (Exception e) {
                lastException = e;
                // a FileNotFoundException will not go away on retry, so abort.
                if (e.getClass()== FileNotFoundException.class) {
                    Log.e("SimpleHttpClient", "FilenotFoundException from connection, aborting");
                    aborted = true;
                }
                if (e.getClass()== SocketTimeoutException.class ||
                        e.getClass()== UnknownHostException.class) {
                    // With short timeouts, a timeout or unknown host does not abort, so the loop
                    // retries it.
                    if (!shortTimeouts) {
                        if (e.getClass() == SocketTimeoutException.class) {
                            Log.e("SimpleHttpClient", "SocketTimeoutException");
                        } else if (e.getClass() == UnknownHostException.class) {
                            Log.e("SimpleHttpClient", "UnknownHostException");
                        }
                        Log.e("SimpleHttpClient", "TimeoutException from connection, aborting");
                        aborted = true;

                    }
                }
                if (e.getClass()== InterruptedIOException.class) {
                    Log.e("SimpleHttpClient", "Interrupted");
                    aborted = true;
                }
                Log.w("SimpleHttpClient", "Exception class: "+e.getClass()+" message: "+e.getLocalizedMessage());
                Log.w("SimpleHttpClient", "Connection status:"+lastResponseCode);
                errorMessage = e.getLocalizedMessage();
                // wait 5 secs before the retry
                sleepSecs = 5000;
                // A status above 0 means the server answered before the exception was thrown; with
                // none, as when connecting fails under a 70 s timeout, the next attempt gets 80 s
                // after a 1 s wait instead of 5 s.
                if (lastResponseCode>0) {
                    switch(lastResponseCode) {
                        case 404:
                        case 408:
                            // not found or request timeout, use a short timeout
                            currentTmo = 20*1000;
                            break;
                        case 502:
                        case 503:
                        case 504:
                            // server timeout, only need a short timeout
                            currentTmo = 20*1000;
                            break;
                        // Example: a 500 status on a 70 s connect timeout raises it to 90 s before
                        // the next attempt.
                        default:
                            // others? for now add more 20 secs
                            currentTmo += 20*1000;
                    }
                }
                else {
                    // others? for now add more 10 secs
                    currentTmo += 10*1000;
                    // wait 1 sec
                    sleepSecs = 1000;
                }
            }

            // An abort ends the loop even if retries remain; an exception without abort falls
            // through to another attempt.
            if (success || aborted ||
                    numTries>maxRetries) break;
            // was the request cancelled by someone, somewhere? If so, stop
            if (this.isEnabled()) break;
            // try again
            numTries++;
        }

        // Reached when every attempt threw or an interrupt broke the loop, so callers always get a
        // non-empty list.
        if (result==null) {
            result = new ArrayList();
            result.add("fail");
        }
        return result;
    }

    /**
     * Returns "ok" with the body, or "fail" or "cancel", after any retries.
     */
    public List fetch(String url) {
        HashMap params = new HashMap();
        params.put("url", url);
        params.put("type", "GET");
        return executeWithRetry(params);
    }

    /**
     * Sends postData as a JSON body; failures and non-200 statuses come back as a single "fail".
     */
    public List postJson(String url, String postData) {
        HashMap params = new HashMap();
        params.put("url", url);
        params.put("body", postData);
        params.put("type", "POST");
        params.put("content_type", "application/json; charset=utf-8");
        return executeWithRetry(params);
    }

    @Override
    public boolean isEnabled() {
        // With no checker the client can never be cancelled.
        if (cancelChecker!=null) {
            return cancelChecker.isEnabled();
        }
        return false;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * Holds the exception from the latest failed attempt of the last call, or null if none threw.
     */
    public Exception getLastException() { return lastException; }
    public int getLastResponseCode() { return lastResponseCode; }
    public boolean isAborted() { return aborted; }
}
