/*
 * Chooses the locale for the app's resources from a stored setting that is "en", "zh" or "Follow
 * System". getSetLocale maps the setting to a Locale, preferring a matching entry from the
 * system's locale list so region variants are kept. setLocale applies that locale to a context's
 * resources in place, and on Android N and above attachBaseContext wraps a context in a new
 * configuration. getlocale reports the language code the setting resolves to.
 */
package com.alvevel.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    public static final String LAUGUAGE_SYSTEM = "Follow System";
    public static final String LAUGUAGE_EN = "en";
    public static final String LAUGUAGE_ZH = "zh";

    /**
     * Starts from the first system locale. For "zh" or "en" on N and above it switches to the
     * first system locale with that language, keeping the first system locale if none matches;
     * below N it uses Locale.CHINA or Locale.ENGLISH. Any other setting, including "Follow
     * System", keeps the system locale, and a null setting throws NullPointerException.
     */
    private static Locale getSetLocale(String laug){
        Locale myLocale = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            myLocale = localeList.get(0);
        } else {
            myLocale = Locale.getDefault();
        }

        if(laug.equals(LAUGUAGE_ZH)){
            String lan;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleList.getDefault();
                for (int i = 0; i < localeList.size(); i++) {
                    Locale locale = localeList.get(i);
                    lan = locale.getLanguage();
                    if (lan.equals(LAUGUAGE_ZH)) {
                        myLocale = locale;
                        break;
                    }
                }
            } else {
                myLocale = Locale.CHINA;
            }
        }else if(laug.equals(LAUGUAGE_EN)){
            String lan;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleList.getDefault();
                for (int i = 0; i < localeList.size(); i++) {
                    Locale locale = localeList.get(i);
                    lan = locale.getLanguage();
                    if (lan.equals(LAUGUAGE_EN)) {
                        myLocale = locale;
                        break;
                    }
                }
            } else {
                myLocale = Locale.ENGLISH;
            }
        }

        return myLocale;
    }
    /**
     * Returns the system language code only for "Follow System" and returns any other setting
     * unchanged, so "en" gives "en" without being checked.
     */
    public static String getlocale(String laug){
        Locale myLocale,systemlocal = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            systemlocal = localeList.get(0);
        } else {
            systemlocal = Locale.getDefault();
        }
        if(laug.equals(LAUGUAGE_SYSTEM)){
            myLocale = systemlocal;
        }else {
            return laug;
        }

        return myLocale.getLanguage();
    }
    /**
     * Changes the configuration of the context's Resources in place through the deprecated
     * updateConfiguration, so only strings loaded afterwards use the new locale.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context mcontext, String laug)
    {

        Resources resources = mcontext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();

        Locale myLocale = getSetLocale(laug);

        conf.setLocale(myLocale);
        resources.updateConfiguration(conf, dm);
    }

    /**
     * Below N the context comes back unchanged, so there setLocale is the only way the setting
     * takes effect.
     */
    public static Context attachBaseContext(Context mcontext, String language) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return mcontext;
        }else {
            return updateResources(mcontext,language);
        }

    }

    /**
     * setLocales with a one-entry list makes the chosen locale the only one the returned context
     * resolves resources against. The caller must use the returned context, because the original
     * keeps its own resources.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources res = context.getResources();
        Locale locale = getSetLocale(language);

        Configuration configuration = res.getConfiguration();

        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
