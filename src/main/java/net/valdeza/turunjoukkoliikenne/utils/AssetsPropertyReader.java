/*
 * Reads Java properties files from the app's assets and keeps one shared set of them. load lists
 * every root asset whose name matches a pattern and keeps those that have a "region" key as the
 * region list. It then loads one main file as the current properties, which getApiUrl,
 * getPhonePrefix and getProperties serve. Every file goes through loadProperties, which decodes
 * rot13 fields, may rewrite the port in api_url and records the file name. findPropertiesForRegion
 * searches the region list and falls back to the main properties. The loaded state is guarded by
 * the instance monitor, and load must run before the getters return file values.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * Singleton that reads region property files from the assets. It can be loaded
 * again with another file pattern and main file, e.g. when the region is changed.
 */
public class AssetsPropertyReader {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static AssetsPropertyReader instance = null;
    /**
     * The main file's properties. load replaces this field with the result of loadProperties,
     * which is null when the main file cannot be read; that is why the getters check for null.
     */
    private Properties properties = new Properties();
    /**
     * Holds one Properties per matching asset that has a "region" key, in the order
     * AssetManager.list returned the files. load fills it and findPropertiesForRegion searches it.
     */
    private ArrayList regionProperties = new ArrayList();
    /**
     * Pattern and main file of the last load. Both start empty, so the first real load never takes
     * load's early return.
     */
    private String filePattern = "";
    private String mainFile = "";


    /**
     * Return name of region. For an ISO-3166 region code the country name in the
     * given language is used, otherwise the name comes from the string resource
     * named by "region_string".
     * @param ctx
     * @param region name of the property file in the assets
     * @param lang
     * @return name of the region or an empty string
     */
    public String getRegionName(Context ctx, String region, String lang) {
        String regionStr = "";
        // The local variable shadows the field, so this method reads the file afresh and never
        // touches the shared loaded state.
        Properties properties = loadProperties(ctx.getAssets(), region);
        if (properties != null) {
            String p_reg = properties.getProperty("region");
            // A two-character value is taken as a country code. getDisplayCountry() with no
            // argument names the country in the default display locale; lang only helps build the
            // Locale.
            if (p_reg.length() == 2) { //if is ISO-3166
                Locale l = new Locale(lang, p_reg);
                regionStr = l.getDisplayCountry();
            } else {
                synchronized (this) {
                    regionStr = properties.getProperty("region_string");// get String resource name
                    try {
                        String packname = ctx.getPackageName();
                        // getIdentifier returns 0 when no string resource has that name, and
                        // getString(0) then throws. The catch below turns that into the fallback.
                        int resId = ctx.getResources().getIdentifier(regionStr ,  "string", packname);
                        regionStr = ctx.getString(resId);
                    }catch (Exception e) {
                        // On any failure the raw "region" value is used instead, and an empty
                        // string if that is missing too.
                        regionStr = null;
                    }

                    if (regionStr == null)
                        regionStr = properties.getProperty("region");
                    if (regionStr == null)
                        regionStr = "";
                }
            }
        }

        return regionStr;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AssetsPropertyReader() {
        if (properties == null) properties = new Properties();
        else properties.clear();
    }


    public static synchronized AssetsPropertyReader getInstance() {
        if (instance == null) {
            instance = new AssetsPropertyReader();
        }
        return instance;
    }

    /**
     * Returns the rot13-decoded URL. It returns null when the key is absent or before any load,
     * and an empty string only after a main file failed to load.
     */
    public synchronized String getApiUrl() {
        if (properties == null)
            return "";
        return properties.getProperty("api_url");
    }

    /**
     * Returns the live shared object, not a copy, so a caller's changes alter what the other
     * getters see.
     */
    public synchronized Properties getProperties() {
        if (properties == null)
            return new Properties();
        return properties;
    }

    public synchronized String getPhonePrefix() {
        if (properties == null)
            return "";
        return properties.getProperty("phone_prefix");
    }

    /**
     * For each entry in list order, tries an exact "region" match and then the comma-separated
     * "countries" value, split without trimming. For example, "FI,SE" matches "SE", but "FI, SE"
     * yields " SE", which does not. A null country or no match returns the main properties.
     */
    public synchronized Properties findPropertiesForRegion(String country) {
        if (country == null)
            return properties;
        for (Iterator<Properties> iter = regionProperties.iterator(); iter.hasNext();) {
            Properties p = (Properties) iter.next();
            String country_code = p.getProperty("region");
            if (country_code != null && country_code.equals(country)) {
                return p;
            }else{
                country_code = p.getProperty("countries");
                if (country_code != null) {
                    String[] countries = country_code.split(",");
                    for (String sc : countries) {
                        if (sc.equals(country))
                            return p;
                    }
                }else {
                    // An entry whose region differs and that has no countries list is logged and
                    // skipped.
                    Log.e("AssetsPropertyReader","NO countrystring for property : " +  p.getProperty("description"));
                }
            }
        }
        return properties;
    }

    /**
     * Returns the live list without locking, while load may clear and refill it under the monitor.
     */
    public ArrayList getRegionList() {
        return regionProperties;
    }

    /**
     * load all platform props and main region
     * @param am
     * @param pattern asset file name pattern, "**" matches any text
     * @param FILENAME main property file
     */
    public synchronized void load(AssetManager am,String pattern,  String FILENAME) {
        // The same pair reloads nothing, so a region switch needs a different pattern or main
        // file.
        if (mainFile.equals(FILENAME) && filePattern.equals(pattern))
            return;

        properties.clear();
        regionProperties.clear();
        mainFile = FILENAME;
        filePattern = pattern;
        properties = new Properties();

        // search and load files which matches the pattern
        String tmp = pattern.replaceAll("\\*\\*",".*" );


        try {
            // Only the root of the assets is listed. Each name must match the whole regex built
            // from the pattern, where "**" became ".*" and the other characters keep their regex
            // meaning. For example, "reg_**.properties" becomes "reg_.*.properties", which matches
            // "reg_fi.properties".
            String[] filesToLoad = am.list("");
            for (String f : filesToLoad) {
                if (f.matches(tmp)) {
                    Properties props = loadProperties(am, f);
                    if (props != null) {
                        String region = props.getProperty("region");
                        // Files without a "region" key are read but left out of the region list.
                        if (region != null)
                        regionProperties.add(props);
                    }

                }
            }

        } catch (IOException e) {
            // If listing fails, the region list stays partly filled or empty, but the main file is
            // still loaded below.
            e.printStackTrace();
        }

        // The main file is loaded last as its own object, even if it also matched the pattern. The
        // result is null if it cannot be read.
        properties = loadProperties(am, FILENAME);


    }

    /**
     * Returns null when either argument is null or when any step throws; every failure is only
     * logged.
     */
    public Properties loadProperties(AssetManager am, String FILENAME) {
        if (FILENAME ==  null || am ==  null)
            return null;
        Properties prop = null;
        InputStream inputStream = null;
        try {
            inputStream = am.open(FILENAME);
            if (inputStream != null) {
                Properties loaded = new Properties();
                loaded.load(inputStream);

                // these values are stored rot13 encoded
                loaded.setProperty("shop_id", rot13(loaded.getProperty("shop_id")));
                // rot13 throws on a missing value, and the generic catch below then makes the
                // whole file load as null. So each file needs the shop_id, shop_password and
                // api_url keys.
                loaded.setProperty("shop_password", rot13(loaded.getProperty("shop_password")));
                loaded.setProperty("api_url", rot13(loaded.getProperty("api_url")));
                // the backend's port is a setting: system property backend.port replaces the file's port
                String port = System.getProperty("backend.port");
                if (port != null && !port.isEmpty())
                    loaded.setProperty("api_url", loaded.getProperty("api_url").replaceFirst(":\\d+/", ":" + port + "/"));
                // Records which asset the set came from, because region entries carry no other
                // link to their file.
                loaded.setProperty("filename",FILENAME);

                inputStream.close();
                prop = loaded;
            }
        } catch (IOException e) {
            Log.e("AssetsPropertyReader", "IOException when loading file. " + FILENAME);
        }
        catch (Exception e) {
            Log.e("AssetsPropertyReader","Error loading properties", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return prop;
    }

    public void inspectProperties(Properties props) {
        if (props == null)
            return;
        String str = props.getProperty("version");
        str = props.getProperty("description");
        str = props.getProperty("api_url");
        str = props.getProperty("shop_id");
    }

    /**
     * Shifts ASCII letters 13 places within their case and keeps every other character, so
     * applying it twice restores the input. For example, "Nop" becomes "Abc". A null input throws.
     */
    public String rot13(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if      (c >= 'a' && c <= 'm') c += 13;
            else if (c >= 'A' && c <= 'M') c += 13;
            else if (c >= 'n' && c <= 'z') c -= 13;
            else if (c >= 'N' && c <= 'Z') c -= 13;
            builder.append(c);
        }

        return builder.toString();
    }
}
