package com.jaldeza.psdeliveryboyapp.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;

import java.util.Locale;

/**
 * Applies the saved language as the locale and layout direction (Arabic is right-to-left).
 */
public class LocaleHelper {

    /**
     * The given context's resources take the locale too, and the returned context carries it for
     * an activity's attachBaseContext.
     */
    public Context updateLocale(Context context) {
        Locale locale = new Locale(LocalSharedPrefrences.getLanguageCode(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
