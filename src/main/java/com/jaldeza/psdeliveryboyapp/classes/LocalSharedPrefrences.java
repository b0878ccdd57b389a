/*
 * Stores and reads login and settings values in one private SharedPreferences file,
 * "AppPrefrences": the store URL, the delivery boy's email and password, the remember-me flag, the
 * language code and the privacy policy URL. Each save opens an editor and calls commit, which
 * writes synchronously before it returns. Each getter supplies its own default when the key is
 * absent. CommonMethods resets the email, password and remember-me values through these setters on
 * logout and on returnToLoginScreen.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSharedPrefrences {
    private static final String strSharedPrefName = "AppPrefrences";
    private static final String strDeliveryBoyEmail = "deliveryBoyEmail";
    private static final String strDeliveryBoyPassword = "deliveryBoyPassword";
    private static final String strRememberMeStatus = "rememberMeStatus";
    private static final String strLanguageCode = "languageCode";
    private static final String strPrivacyPolicyURL = "privacyPolicyURL";

    public static void saveStoreURL(Context context, String value) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        // The store URL key is a literal rather than one of the constants above, so saveStoreURL
        // and getStoreURL must keep the same string.
        PrefrenceEditor.putString("viewStoreURL", value);
        PrefrenceEditor.commit();
    }

    public static String getStoreURL(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        String defaultBaseURL = "  https://store.example/3.0/deliveryboy/  ";
        defaultBaseURL = defaultBaseURL.trim();
        return appSharedPref.getString("viewStoreURL", defaultBaseURL);
    }

    public static void saveDeliveryBoyEmail(Context context, String value) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        PrefrenceEditor.putString(strDeliveryBoyEmail, value);
        PrefrenceEditor.commit();
    }

    public static String getDeliveryBoyEmail(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        // Returns the empty string, not null, when no email is saved, so logout can put the value
        // into its request params without a null check.
        return appSharedPref.getString(strDeliveryBoyEmail, "");
    }

    public static void saveDeliveryBoyPassword(Context context, String value) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        PrefrenceEditor.putString(strDeliveryBoyPassword, value);
        PrefrenceEditor.commit();
    }

    public static String getDeliveryBoyPassword(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        // Uses the same empty-string default as the email.
        return appSharedPref.getString(strDeliveryBoyPassword, "");
    }

    public static void saveRememberMeStatus(Context context, Boolean status) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        PrefrenceEditor.putBoolean(strRememberMeStatus, status);
        PrefrenceEditor.commit();
    }

    public static Boolean getRememberMeStatus(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        // Defaults to false, so remember-me stays off until a save turns it on.
        return appSharedPref.getBoolean(strRememberMeStatus, false);
    }

    public static void saveLanguageCode(Context context, String value) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        PrefrenceEditor.putString(strLanguageCode, value);
        PrefrenceEditor.commit();
    }

    public static String getLanguageCode(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        // Defaults to "en", which is index 0 in the language list. With no saved choice, the
        // picker therefore shows English and the layout check reports LTR.
        return appSharedPref.getString(strLanguageCode, "en");
    }

    public static void savePrivacyPolicyURL(Context context, String value) {
        SharedPreferences.Editor PrefrenceEditor = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE).edit();
        PrefrenceEditor.putString(strPrivacyPolicyURL, value);
        PrefrenceEditor.commit();
    }

    public static String getPrivacyPolicyURL(Context context) {
        SharedPreferences appSharedPref = context.getSharedPreferences(strSharedPrefName, Context.MODE_PRIVATE);
        // Unlike the other string getters, this one defaults to null, so callers must handle null
        // when no URL has been saved.
        return appSharedPref.getString(strPrivacyPolicyURL, null);
    }

}
