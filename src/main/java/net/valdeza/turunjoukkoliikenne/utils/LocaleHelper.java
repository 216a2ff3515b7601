/*
 * Builds a Context whose resources use a chosen language, and remembers that language in a static
 * field so wrapContext can apply it again to later contexts. createLocalizedContext also sets the
 * JVM default locale and updates the given context's resources in place before returning a
 * configuration context. An empty language leaves the context unchanged.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * To set locale and layout direction for a context
 */
public class LocaleHelper  {
    /**
     * Stays empty until a non-empty language is applied; until then wrapContext returns its
     * argument unchanged.
     */
    static String currentLanguage = "";

    public static Context wrapContext(Context context) {
        return createLocalizedContext(context, currentLanguage);
    }

    public static Context createLocalizedContext(Context context, String languageStr) {
        if (languageStr.isEmpty())
            return context;

        // Stored before any step that can throw, so a language whose setup fails is still
        // remembered.
        currentLanguage = languageStr;

        try {
            Locale locale = null;
            // Built from the language alone, so for example "fi" gives a locale with no country.
            locale = new Locale(languageStr);
            Locale.setDefault(locale);

            Resources resources = context.getResources();
            final Configuration configuration = new Configuration(resources.getConfiguration());

            // the selected locale comes first, the default locales are kept after it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A LinkedHashSet keeps insertion order and drops duplicates, so the chosen locale
                // stays first even if it already appears in the defaults.
                Set<Locale> locales = new LinkedHashSet<>();
                locales.add(locale);
                LocaleList localeList = LocaleList.getDefault();

                for (int i = 0; i < localeList.size(); i++)
                    locales.add(localeList.get(i));

                Locale[] l = locales.toArray(new Locale[0]);
                LocaleList newLocales = new LocaleList(l);
                configuration.setLocales(newLocales);
            }
            else  {
                // Before API 24 a single locale and its layout direction are set; the newer branch
                // sets no layout direction here.
                configuration.locale = locale;
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
            }

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            context = context.createConfigurationContext(configuration);

        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        return context;
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }
}
