/*
 * Builds a request signature by combining the URL and content with DebugUtils.combine and passing
 * the result to aesCrypto.encrypt. The ticket is the current ServerTime in milliseconds, or 20
 * random letters and digits when that time is 0.
 */
package app.util;

import common.DebugUtils;

import java.security.SecureRandom;

public class SignatureBuilder {
    static SecureRandom rnd = new SecureRandom();
    private AesCrypto aesCrypto = new AesCrypto();

    public String buildSignature(String url, String content) {
        ServerTime serverTime = ServerTime.getInstance();
        long timeStamp = serverTime.now();
        String signTicket;
        if (timeStamp != 0) {
            signTicket = String.valueOf(timeStamp);
        } else {
            StringBuilder sb = new StringBuilder(20);
            String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            for( int i = 0; i < 20; i++ )
                sb.append( AB.charAt( rnd.nextInt(AB.length())) );
            signTicket = sb.toString();
        }
        String signature = DebugUtils.combine(url, content);
        String phone = aesCrypto.encrypt(signature, signTicket);
        // Only ASCII letters and digits are kept in the returned string.
        phone = phone.replaceAll("[^a-zA-Z0-9]", "");
        return phone;
    }
}
