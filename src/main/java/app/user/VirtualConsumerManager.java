/*
 * Creates and signs in a generated "virtual" consumer account. get() chooses one of three paths: a
 * consumer request for an already stored virtual login, a sign-in with the stored virtual
 * credentials through fetchConsumer, or a new registration through register. register builds a
 * consumerset request with a login formed from the secure token and a random password, and stores
 * that password encrypted through ShopFacade. A login counts as virtual when it contains both
 * markers checked by isVirtualLogin. The singleton instance and the forceNewVirtual flag are
 * shared across these calls; get() resets the flag so register reuses an existing virtual login.
 */
package app.user;

import android.util.Log;

import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.cache.ResponseCache;
import app.cache.WebServiceCache;
import app.model.Consumer;
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import app.util.AesCrypto;
import common.DebugUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VirtualConsumerManager {
    private static VirtualConsumerManager instance;
    boolean forceNewVirtual = false;

    /**
     * Stores the consumer's username as the settings phone when it has at least 2 characters. It
     * skips this only when a pending state exists and the session error text already contains that
     * username. The manager argument is not used.
     */
    static void storeLoginFromResponse(VirtualConsumerManager manager, Consumer consumer) {
        String login;

        if (consumer != null && (login = consumer.getUsername()) != null && login.length() >= 2) {
            if (!ShopFacade.getInstance().getSettings().hasPendingState() || !ShopFacade.getInstance().getSettings().getSessionError().contains(login)) {
                ShopFacade.getInstance().getSettings().setPhone(login);
            }
        }

    }

    /**
     * Both the login and the password come from ShopFacade. The password is the value from
     * getAppName decrypted with the app version, and it stays empty when either value is missing.
     * Without a virtual consumer, this registers when consumerSwitchEnabled is set and otherwise
     * answers the handler with code 5.
     */
    final void fetchConsumer(ConsumerResultHandler handler, String language, boolean consumerSwitchEnabled) {
        String reg_phone = ShopFacade.getInstance().getVirtualLogin();
        String login = ShopFacade.getInstance().getVirtualLogin();
        final String str = ShopFacade.getInstance().getAppName();
        String reg_otp = "";
        if (!str.isEmpty()) {
            if (!login.isEmpty()) {
                reg_otp = new AesCrypto().decrypt(str, ShopFacade.getInstance().getAppVersion());
            } else {
                Log.e("virtualConsumerManager", "LOGIN_VIRTUAL empty. Cannot recover virtual consu's password!");
            }
        }
        if (hasVirtualConsumer()) {
            ShopFacade.getInstance().setLoginId(reg_phone);
            ShopFacade.getInstance().getSettings().storePassword(reg_otp);
            ShopFacade.getInstance().requestWithParams(new RetryingResultHandler(this, handler, consumerSwitchEnabled, language), reg_phone, reg_otp, null);
        } else if (consumerSwitchEnabled) {
            register(handler, language, null);
        } else {
            handler.handle(new Response("consumerget", 5, ""));
        }
    }

    /**
     * A locale that is not supported goes straight to register, but since forceNewVirtual was just
     * cleared, register reuses any existing virtual login instead of creating a new one.
     */
    public synchronized void get(ConsumerResultHandler handler, String language) {
        forceNewVirtual = false;
        if (ShopFacade.getInstance().isSupportedLocale()) {

            if (ShopFacade.getInstance().getSettings().hasStoredLogin() && isVirtualRegistered() && hasVirtualConsumer()) {
                ShopFacade.getInstance().sendConsumerRequest(new LoginCallback(this, new ConsumerCallbackAdapter(this, handler, language)), null, "force_skip_cache", false);
                return;
            } else if (this.hasVirtualConsumer()) {
                fetchConsumer(handler, language, true);
                return;
            }
        }

        register(handler, language, null);
    }

    /**
     * A login is created only when no virtual login exists or forceNewVirtual is set. If the
     * secure token is also empty, phoneNumber stays empty and the handler gets code 8 for
     * consumerset. An existing login first has its web service cache cleared.
     */
    public void register(ConsumerResultHandler handler, String language, HashMap feature) {
        String phoneNumber = ShopFacade.getInstance().getVirtualLogin();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            WebServiceCache.getInstance().clearForUser(phoneNumber);
        }
        if (phoneNumber == null || phoneNumber.isEmpty() || forceNewVirtual) {
            String secureToken = ShopFacade.getInstance().getSecureToken();
            phoneNumber = "";
            if (secureToken != null && !secureToken.isEmpty()) {
                phoneNumber = DebugUtils.concat("virtual+", secureToken, "@virtual.accounts.example");
                ShopFacade.getInstance().setPhoneNumber(phoneNumber);
            }

            if (phoneNumber.isEmpty()) {
                Log.e("virtualConsumerManager", "Error, cannot create virtual customer");
            } else {
                ShopFacade.getInstance().setLoginId(phoneNumber);
            }
        }

        if (!phoneNumber.isEmpty()) {
            String regId = ShopFacade.getInstance().getConsumerId();
            ShopFacade.getInstance().getSettings().setSessionEmail(regId);

            ShopFacade.getInstance().setLoginId(phoneNumber);
            ShopFacade.getInstance().setPhoneNumber(phoneNumber);
            ShopFacade.getInstance().setTestMode(false);

            HashMap<String, Object> params = new HashMap<>(1);
            params.put("_TERMS", "{timestamp}");

            JsonRequestBuilder builder = new JsonRequestBuilder();

            builder.reset();
            for (Map.Entry<String, Object> next : params.entrySet()) {
                builder.put(next.getKey(), next.getValue());
            }
            HashMap<String, Object> consumerParams = new HashMap<>();
            consumerParams.put("consumer_dict_keystore", builder.getJson());

            ApiRequest request = new ApiRequest("consumerset", new JsonRequestBuilder(), new ConsumerParser(), "force_skip_cache", null);
            request.setStatus("register");
            request.setShopId(ShopFacade.getInstance().getMerchantAddress());
            request.setShopPassword(ShopFacade.getInstance().getMerchantEmail());

            request.putParam("consumer_str_firstname", "");
            request.putParam("consumer_str_lastname", "");
            request.putAllParams(consumerParams);

            HashMap<String, Object> consumerAccounts = new HashMap<>();
            Transaction shop = ResponseCache.getShopInfo();
            if (shop != null) {
                // ArrayList.remove(Object) drops only the first IQ_BONUS entry. An account is
                // added only if exactly one type remains. Example: {IQ_BONUS, X} leaves [X], which
                // is sent with index "+" and number "0"; two remaining types send no account.
                String[] keys = shop.getMerchant().getVirtualAccountTypes();
                ArrayList<String> keyList = new ArrayList<>(Arrays.asList(keys));
                keyList.remove("IQ_BONUS");
                if (keyList.size() == 1) {
                    String type = keyList.get(0);
                    if (type != null && !type.isEmpty()) {
                        JsonRequestBuilder accountBuilder = new JsonRequestBuilder();
                        accountBuilder.reset();
                        accountBuilder.put("index", "+");
                        accountBuilder.put("type", type);
                        accountBuilder.put("number", "0");
                        consumerAccounts.put("consumer_account", accountBuilder.getJson());
                    }
                }
            }

            request.putAllParams(consumerAccounts);
            request.putParam("consumer_str_email", phoneNumber);

            // The alphabet has 36 characters, so each of the 8 positions is drawn uniformly from
            // 36 values by SecureRandom.
            String alphabet = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9";
            char[] allowedCharacters = alphabet.toCharArray();
            StringBuilder password = new StringBuilder();
            SecureRandom rand = new SecureRandom();
            for (int i = 0; i < 8; i++) {
                password.append(allowedCharacters[rand.nextInt(allowedCharacters.length)]);
            }
            String reg_password = password.toString();

            if (reg_password != null && !reg_password.isEmpty()) {
                // The encrypted copy is handed to setCustomerId, while the plain password goes
                // into the request below.
                String encrypted = new AesCrypto().encrypt(reg_password, ShopFacade.getInstance().getAppVersion());
                ShopFacade.getInstance().setCustomerId(encrypted);
            } else {
                Log.e("virtualConsumerManager", "LOGIN_VIRTUAL empty. Cannot store virtual consu's password!");
            }
            request.putParam("consumer_str_password", reg_password);

            request.putParam("consumer_str_language", language);

            HttpRequestTask requestTask = new HttpRequestTask(ShopFacade.getInstance().getShopId(), new VirtualRegistrationCallback(this, handler, language));
            requestTask.execute(new ApiRequest[]{request});
            return;
        }
        Log.e("virtualConsumerManager", "failed to create virtual consumer");
        handler.handle(new Response("consumerset", 8, ""));
    }

    /**
     * Requires a non-null virtual login, since isVirtualLogin calls contains on it. Returns true
     * only for a login in virtual form whose getAppName value is non-empty and decrypts to a
     * non-empty string.
     */
    public boolean hasVirtualConsumer() {
        String vit_phone = ShopFacade.getInstance().getVirtualLogin();
        String str = ShopFacade.getInstance().getAppName();
        boolean valid = isVirtualLogin(vit_phone);
        if (valid) {
            valid = str != null && !str.isEmpty() && !vit_phone.isEmpty()
                    && !new AesCrypto().decrypt(str, ShopFacade.getInstance().getAppVersion()).isEmpty();
        }
        return valid;
    }

    /**
     * A static synchronized method already locks the class object, so the inner block reenters the
     * same monitor; only the first call creates the instance.
     */
    public static synchronized VirtualConsumerManager getInstance() {
        VirtualConsumerManager manager;

        synchronized (VirtualConsumerManager.class) {
            if (instance == null) {
                instance = new VirtualConsumerManager();
            }

            manager = instance;
        }

        return manager;
    }

    /**
     * Checks that both markers appear anywhere in the string, not that the login starts with one
     * and ends with the other; a null login throws.
     */
    public boolean isVirtualLogin(String login) {
        return login.contains("virtual+") && login.contains("@virtual.accounts.example");
    }

    /**
     * Tests the consumer ID that register also copies into the settings session email. An empty ID
     * is logged and treated as not registered.
     */
    public boolean isVirtualRegistered() {
        String login = ShopFacade.getInstance().getConsumerId();
        if (!login.isEmpty()) {
            if (isVirtualLogin(login)) {
                return true;
            }
        } else {
            Log.e("virtualConsumerManager", "Error, login missing");
        }
        return false;
    }
}
