/*
 * init restores the saved language tag, else the default language, and applies it; setLocale saves
 * the tag, sets the JVM default and updates resources of the given and application contexts only,
 * registering no lifecycle hooks.
 */
package com.yariksoffice.lingver;

// Stand-in for the Lingver locale library (com.yariksoffice.lingver), which no registry serves; written from the app's callers.

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {
    private static final String PREFS = "lingver";
    private static final String KEY_LANGUAGE = "language";
    private static Lingver instance;

    private final Application application;
    private Locale locale;

    private Lingver(Application application, Locale locale) {
        this.application = application;
        this.locale = locale;
    }

    public static Lingver init(Application application, String defaultLanguage) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_LANGUAGE, null);
        Locale locale = stored != null ? Locale.forLanguageTag(stored) : new Locale(defaultLanguage);
        instance = new Lingver(application, locale);
        instance.setLocale(application, locale);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public void setLocale(Context context, Locale newLocale) {
        locale = newLocale;
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, newLocale.toLanguageTag()).apply();
        Locale.setDefault(newLocale);
        apply(context, newLocale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            apply(context.getApplicationContext(), newLocale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
