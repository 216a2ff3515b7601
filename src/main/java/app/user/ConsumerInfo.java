/*
 * Read-only view of a consumer's credentials, session, status, language and accounts, plus a key
 * check and a virtual flag.
 */
package app.user;

import java.util.ArrayList;

public interface ConsumerInfo {
    ArrayList getAccountList();

    String getCode();

    String getLanguage();

    String getLoginName();

    String getPassword();

    String getSessionId();

    String getStatus();

    String getToken();

    String getUsername();

    boolean hasKey(String key);

    boolean isVirtual();
}
