package app.api.parse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Consumer;
import app.model.ConsumerAccount;

public class ConsumerParser extends BaseResponseParser {
    @Override
    public Consumer parse(JSONObject json) {
        Consumer consumer = new Consumer();
        consumer.setEmail(json.optString("login_identity"));
        consumer.setFirstName(json.optString("consumer_str_firstname"));
        consumer.setLastName(json.optString("consumer_str_lastname"));
        consumer.setActive(json.optBoolean("consumer_active"));
        consumer.setRegistration(json.optString("consumer_registration"));

        boolean lostpassword = json.optBoolean("lostpassword_used", false);
        boolean receiptDelivery = json.optBoolean("consumer_bool_receipt");
        consumer.setLocale(json.optString("consumer_str_language"));

        String timezone = json.optString("consumer_str_timezone");
        consumer.setCountry(json.optString("consumer_str_country"));

        String state = json.optString("consumer_str_state");
        consumer.setCity(json.optString("consumer_str_city"));
        consumer.setAddress(json.optString("consumer_str_address1"));
        String address2 = json.optString("consumer_str_address2");
        consumer.setZip(json.optString("consumer_str_zip"));
        consumer.setPhone(json.optString("consumer_str_telephone"));
        String accountNumber = json.optString("consumer_number");
        String registrationStatus = json.optString("consumer_registration_status");
        consumer.setSsn(json.optString("consumer_str_ssn"));
        consumer.setPendingTelephone(json.optString("consumer_pending_str_telephone"));
        JSONArray accounts = json.optJSONArray("consumer_account");
        ArrayList<ConsumerAccount> accountList = new ArrayList<>();
        if (accounts != null) {
            for (int i = 0; i < accounts.length(); i++) {
                ConsumerAccount account = new ConsumerAccount();
                JSONObject jsonAcct = accounts.optJSONObject(i);
                account.setAccountType(jsonAcct.optString("type"));
                account.setAccountNumber(jsonAcct.optString("number"));
                account.setLimited(jsonAcct.has("left"));
                double left = jsonAcct.optDouble("left");
                account.setLimit(left);
                double limit = jsonAcct.optDouble("limit");
                boolean sign = jsonAcct.optBoolean("sign", true);
                account.setSign(sign);
                account.setDisplayName(jsonAcct.optString("description"));
                String unfinished = jsonAcct.optString("unfinished");
                if (unfinished != null)
                    try {
                        account.setUnfinished(Boolean.valueOf(unfinished));
                    } catch (Exception e) {
                    }
                account.setIndex(i);
                accountList.add(account);
            }
        }
        consumer.setAccounts(accountList);

        JSONObject consumerDictKeystore = json.optJSONObject("consumer_dict_keystore");
        if (consumerDictKeystore != null) {
            Iterator<String> iterator = consumerDictKeystore.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                consumer.putExtra(key, consumerDictKeystore.optString(key));
            }
        }

        ArrayList<String> loyaltyCards = new ArrayList<>();
        JSONArray loyaltyCardsJa = json.optJSONArray("consumer_list_externalid");
        if (loyaltyCardsJa != null) {
            for (int i = 0; i < loyaltyCardsJa.length(); i++) {
                String loyaltyCard = loyaltyCardsJa.optString(i);
                if (loyaltyCard != null) {
                    loyaltyCards.add(loyaltyCard);
                }
            }
            consumer.setExternalIds(loyaltyCards);
        }

        ArrayList<String> flags = new ArrayList<>();
        JSONArray flagsJa = json.optJSONArray("flags");
        if (flagsJa != null) {
            for (int i = 0; i < flagsJa.length(); i++) {
                flags.add(flagsJa.optString(i));
            }
            consumer.setOptions(flags);
        }

        ArrayList<String> pendingRegistrations = new ArrayList<>();
        JSONArray pendingRegistrationsJa = json.optJSONArray("consumer_registration_pending");
        if (pendingRegistrationsJa != null) {
            for (int i = 0; i < pendingRegistrationsJa.length(); i++) {
                String pendingRegistration = pendingRegistrationsJa.optString(i);
                if (pendingRegistration != null) {
                    pendingRegistrations.add(pendingRegistration);
                }
            }
        }
        consumer.setPendingRegistrations(pendingRegistrations);

        return consumer;
    }
}
