/*
 * Holds one process-wide table of feature flags and lists keyed by string. The private constructor
 * builds the table once and the typed getters read it. Defaults are written first, and a later
 * block overwrites some keys, so the last put wins for each key. getInstance creates the single
 * instance lazily under a lock. Each getter returns a fallback when a key is absent or holds
 * another type.
 */
package net.valdeza.turunjoukkoliikenne.config;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class VariantConfig {

    private static VariantConfig instance;

    /**
     * Mixes Boolean and ArrayList values; each getter checks the runtime type, so a key stored
     * with the wrong type reads as the fallback instead of throwing.
     */
    private HashMap values = new HashMap();

    private VariantConfig() {
        values.put("SHOW_SERVICE_INFO", Boolean.FALSE);
        values.put("HIDE_MAIN_TITLE", Boolean.FALSE);
        values.put("SHOW_PAYIQ_LOGO_IN_SETTINGS", Boolean.TRUE);
        values.put("NATIVE_SHOP", Boolean.FALSE);
        values.put("USE_WEB_BG_IMAGE", Boolean.FALSE);
        values.put("SHOW_MAP_VIEW", Boolean.FALSE);
        values.put("SHOW_MAP_WARNING", Boolean.FALSE);
        values.put("HIDE_VIRTUAL_LOGIN", Boolean.FALSE);
        values.put("HIDE_COUPON_CODE_SETTING", Boolean.FALSE);
        values.put("HIDE_TICKET_CODE_SETTING", Boolean.FALSE);
        values.put("HIDE_VAT_ELEMENTS", Boolean.FALSE);
        values.put("SHOW_PARTNER_LOGO", Boolean.FALSE);

        // Replaced further down by the two-language list, so getList("APP_LANGUAGES") returns [en,
        // ru], not these four.
        ArrayList langs = new ArrayList();
        langs.add("en");
        langs.add("fi");
        langs.add("sv");
        langs.add("ru");
        values.put("APP_LANGUAGES", langs);

        // service info tabs: own subjects, traffic announcements, news
        ArrayList serviceInfoTabs = new ArrayList();
        serviceInfoTabs.add(0);
        serviceInfoTabs.add(1);
        serviceInfoTabs.add(2);
        values.put("SERVICE_INFO_TABS", serviceInfoTabs);

        // Variant-specific overrides of the defaults above
        values.put("HIDE_VIRTUAL_LOGIN", Boolean.TRUE);
        // Together with the put above, these replace the FALSE defaults; HashMap.put keeps only
        // the last value per key, so getBoolean("HIDE_VAT_ELEMENTS") returns true.
        values.put("HIDE_COUPON_CODE_SETTING", Boolean.TRUE);
        values.put("HIDE_TICKET_CODE_SETTING", Boolean.TRUE);
        values.put("HIDE_VAT_ELEMENTS", Boolean.TRUE);
        ArrayList variantLanguages = new ArrayList();
        variantLanguages.add("en");
        variantLanguages.add("ru");
        values.put("APP_LANGUAGES", variantLanguages);
    }

    /**
     * synchronized makes the null check and creation one step, so concurrent first calls still
     * build a single instance.
     */
    public synchronized static VariantConfig getInstance() {
        if (instance == null) {
            instance = new VariantConfig();
        }
        return instance;
    }

    /**
     * Returns false for a missing key and for a non-Boolean value, e.g.
     * getBoolean("SERVICE_INFO_TABS") is false because that value is a list.
     */
    public boolean getBoolean(String key) {
        try {
            Object value = values.get(key);
            if (value != null) {
                if (value instanceof Boolean) {
                    Boolean b = (Boolean) value;
                    return b;
                }
            }
        } catch (Exception e) {
            Log.e("VariantConfig", "Error reading boolean for key" + key);
        }
        return false;
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it are seen by every
     * later reader; a missing or non-list key gives null.
     */
    public ArrayList getList(String key) {
        try {
            Object value = values.get(key);
            if (value != null) {
                if (value instanceof ArrayList) {
                    ArrayList list = (ArrayList) value;
                    return list;
                }
            }
        } catch (Exception e) {
            Log.e("VariantConfig", "Error reading ArrayList for key" + key);
        }
        return null;
    }

    /**
     * Same lookup and null fallback as getList.
     */
    public ArrayList getArrayList(String key) {
        try {
            Object value = values.get(key);
            if (value != null) {
                if (value instanceof ArrayList) {
                    ArrayList list = (ArrayList) value;
                    return list;
                }
            }
        } catch (Exception e) {
            Log.e("VariantConfig", "Error reading ArrayList for key" + key);
        }
        return null;
    }
}
