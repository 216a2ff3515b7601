/*
 * Prepares app-wide state at startup. start broadcasts onAppCreate, then initialize loads the
 * supported languages from the variant config and compares the installed package version code with
 * the one kept in private preferences. On a missing or different stored code it resyncs the shop
 * login state before saving the new code. Finally it localizes the application context to the
 * shop's chosen language. initialize and syncLoginState are synchronized on the instance, so two
 * threads cannot interleave these steps on the same initializer.
 */
package net.valdeza.turunjoukkoliikenne;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.media.session.u;
import android.util.Log;

import app.ShopFacade;
import app.cache.WebServiceCache;
import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class AppInitializer {

    // Applies the given language to the application context if it differs from the current one
    public static boolean applyLanguage(Context ctx, String lang) {
        String sysLang;

        // Null or a one-letter code returns false without touching any context.
        if (lang == null || lang.length() < 2)
            return false;

        // Prefers the application context so the locale applies app-wide; the given context is
        // kept when getApplicationContext returns null.
        Context myContext = ctx.getApplicationContext();
        if (myContext != null)
            ctx = myContext;

        // Returns false when the language already matches, so a true result means a change was
        // requested.
        if (LocaleHelper.getCurrentLanguage().equals(lang))
            return false;

        // android 24 vaatii configin hankkimisen eri tavalla
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            sysLang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage(); // api 24+
        else
            sysLang = Resources.getSystem().getConfiguration().locale.getLanguage(); // deprecated api 23-

        LocaleHelper.createLocalizedContext(ctx, lang);
        return true;
    }

    // Sets up supported languages, syncs the login state after an app update and applies the app language
    public synchronized void initialize(Context ctx) {
        u.U(ctx);

        ShopFacade.getInstance().setSupportedLanguages(VariantConfig.getInstance().getArrayList("APP_LANGUAGES"));

        ctx = ctx.getApplicationContext();
        // synkronoidaan kirjautumistila jos sovellusversio ei ole sama kuin edellisellä käynnistyksellä
        int appVersionCode = -1;
        // appVersionCode stays -1 if the package lookup throws, so a failed lookup is compared and
        // stored like any other code.
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // getLongVersionCode exists from API 28; the int cast keeps its low 32 bits, while
            // older devices use the int field.
            if (Build.VERSION.SDK_INT >= 28)
                appVersionCode = (int) pInfo.getLongVersionCode();
            else
                appVersionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = ctx.getSharedPreferences("AppPackageVersionPreferences", Context.MODE_PRIVATE);
        // No stored code, as on a first launch or after cleared data: the login state is resynced
        // and the current code is saved, for example -1 if the lookup failed.
        if (!prefs.contains("AppPackageVersion")) {
            Log.e("AppInit", "App version missing from preferences. Maybe app has been updated. Clean app data.");
            ctx.getSharedPreferences("SessionCache", Context.MODE_PRIVATE);
            syncLoginState();
            SharedPreferences.Editor ed = prefs.edit();
            // The code is written only after syncLoginState returns, so an exception there leaves
            // the stored value unchanged and the resync is attempted again on the next start.
            ed.putInt("AppPackageVersion", appVersionCode);
            ed.apply();
        } else {
            // contains was true, so the stored value is read; for example, a stored 41 against an
            // installed 42 triggers the same resync and overwrite.
            int oldAppPackageVersion = prefs.getInt("AppPackageVersion", 0);
            if (appVersionCode != oldAppPackageVersion) {
                Log.e("AppInit", "App has been updated. Clean app data.");
                ctx.getSharedPreferences("SessionCache", Context.MODE_PRIVATE);
                syncLoginState();
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("AppPackageVersion", appVersionCode);
                ed.apply();
            }
        }

        ctx.getString(R.string.web_page_error);
        // asetetaan sovelluksen kieli tarvittaessa
        ShopFacade.getInstance().setSupportedLanguages(VariantConfig.getInstance().getArrayList("APP_LANGUAGES"));
        // The shop's stored language drives localization; applyLanguage then returns false if that
        // value is null, too short or already current.
        String lang = ShopFacade.getInstance().getLanguage();
        LocaleHelper.createLocalizedContext(ctx, lang);
        applyLanguage(ctx, lang);
    }

    /**
     * Listeners get onAppCreate before initialize runs, so they see the app before languages and
     * login state are set up.
     */
    public void start(Application app, Context base) {
        AppEventBroadcaster.getInstance().onAppCreate(app, base);
        initialize(base);
    }

    /**
     * Copies the current consumer id into the settings as the virtual user and resets shop data.
     * It then decides from the login and virtual-registration state whether sandbox mode is
     * switched on, and clears the web service cache last.
     */
    private synchronized void syncLoginState() {
        ShopFacade sfc = ShopFacade.getInstance();
        // Debug is switched on here, and isDebugEnabled is read in the branches below.
        sfc.setDebug(true);
        // Read before resetData so the id survives the reset; it must be non-null for the isEmpty
        // check further down.
        String originalUser = ShopFacade.getInstance().getConsumerId();

        ShopFacade.getInstance().getSettings().setVirtualUser(originalUser);
        ShopFacade.getInstance().resetData();

        boolean physical = false;
        // Logged in: physical becomes true for a virtually registered user, or for an unregistered
        // one when debug is enabled (after committing settings); otherwise it stays false.
        if (ShopFacade.getInstance().getSettings().isLoggedIn()) {
            if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                if (!VirtualConsumerManager.getInstance().hasVirtualConsumer()) {
                    if (ShopFacade.getInstance().isSecureConnection())
                        ShopFacade.getInstance().clearLoginData();
                    else
                        Log.e("AppInit","Error, cannot store logged in virtual user!");
                }
                physical = true;
            } else {
                if (!ShopFacade.getInstance().isDebugEnabled()) {
                    Log.e("AppInit","Error, cannot store logged in reg user!");
                }
                else {
                    ShopFacade.getInstance().commitSettings();
                    physical = true;
                }
            }
        } else {
            // Not logged in: physical is true only for a user without virtual registration, on
            // first run, with a non-empty original id.
            boolean isMissingId = false;
            if (!VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                if (!ShopFacade.getInstance().isDebugEnabled()) {
                    Log.e("AppInit","Error, cannot store reg user!");
                }
                if (ShopFacade.getInstance().isFirstRun() && !originalUser.isEmpty())
                    isMissingId = true;
            }
            physical = isMissingId;
        }
        // Sandbox is on when a virtual consumer exists or physical was set. For example, a
        // logged-out user with virtual registration and no virtual consumer gets false.
        ShopFacade.getInstance().setSandbox(VirtualConsumerManager.getInstance().hasVirtualConsumer() || physical);
        WebServiceCache.getInstance().clearAll();
    }
}
