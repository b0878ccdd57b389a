/*
 * Gathers static helpers used across screens: correlation and device ids, API URL building, one
 * shared progress dialog, logout and forced return to login, connectivity and layout-direction
 * checks, order-status classification and language lists. API URLs combine the store URL and
 * language code from LocalSharedPrefrences with the route prefix from Constants. logout and
 * returnToLoginScreen both clear the same three stored values (password, email and remember-me),
 * then start LoginActivity and finish the current activity. The progress dialog lives in one
 * static field, so each showProgressDialog must be paired with a hideProgressDialog.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.LoginActivity;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.models.settings.LanguageOption;
import com.jaldeza.psdeliveryboyapp.utilities.LocaleHelper;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class CommonMethods {

    /**
     * Holds at most one dialog. It is created for the activity of the first showProgressDialog
     * after a hide. Later shows reuse it, even from another activity, until hideProgressDialog
     * clears it.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Builds a 10-character string, with each character drawn at random from the 62 letters and
     * digits in chars.
     */
    public static String getCorrelationId() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";

        while (builder.length() < 10) {
            // Scales a float in [0, 1) to an index into chars. For example, 0.5f × 62 = 31, which
            // picks '6'.
            int index = (int) (random.nextFloat() * chars.length());
            builder.append(chars.charAt(index));
        }
        return builder.toString();
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            // Any exception while reading ANDROID_ID is caught, and the method then returns the
            // empty string it started with.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return deviceId;
    }

    /**
     * This method generates the URL from the Base URL.
     *
     * @param context    - Application context.
     * @param methodName - Name of the URL/Method.
     * @return - Complete API URL.
     */
    public static String generateAPIUrl(Context context, String methodName) {
        String baseUrl = LocalSharedPrefrences.getStoreURL(context);
        // Concatenates store URL, route prefix, method name and language code with nothing
        // inserted between them. For example, method "appLogin" with language "en" ends in
        // "&method=appLogin&iso_code=en".
        return baseUrl + Constants.getConstantRequestParam() + methodName +
                "&iso_code=" + LocalSharedPrefrences.getLanguageCode(context);
    }

    public static void showProgressDialog(Activity activity) {
        // Any exception from creating or showing the dialog is caught, so this call never throws
        // to its caller.
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("Please wait");
                mProgressDialog.setCancelable(false);
                mProgressDialog.setIndeterminate(true);
            }
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void hideProgressDialog() {
        try {
            // The dialog is dismissed and let go, so the next screen that shows one gets its own.
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    public static boolean isDemoApp() {
        // Returns true on every call; nothing at run time can change it.
        return true;
    }

    /**
     * Sends the stored email to the logout method and acts only on the reply. The stored values
     * are cleared only when status is "success", so a failed request or a network error leaves
     * them in place.
     */
    public static void logout(final Context context, final Activity activity) {

        HashMap<String, String> params = new HashMap<>();
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(context));

        NetworkModel networkModel = new NetworkModel(context)
                .setURL(Constants.URL_APP_LOGOUT)
                .setActivity(activity)
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("CommonMethods.java - appLogout - LogoutUser from the app.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply with no status key, or with a status other than success or
                            // failure, is ignored. Invalid JSON, or a failure reply with no
                            // message key, falls into the catch and shows the generic error toast.
                            if (jsonObject.has("status")) {
                                if (jsonObject.getString("status").equalsIgnoreCase("success")) {


                                    // Clearing the stored credentials.
                                    LocalSharedPrefrences.saveDeliveryBoyPassword(context, "");
                                    LocalSharedPrefrences.saveDeliveryBoyEmail(context, "");
                                    LocalSharedPrefrences.saveRememberMeStatus(context, false);

                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();

                                } else if (jsonObject.getString("status").equalsIgnoreCase("failure")) {
                                    Toast.makeText(context,
                                            jsonObject.getString("message"),
                                            Toast.LENGTH_LONG).show();

                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {

                    }
                });

        // Queues the request on the NetworkManagement instance obtained for this activity; the
        // callbacks above run when it completes.
        NetworkManagement.getInstance(activity).sendStringRequest(networkModel);
    }

    /**
     * This method checks that whether the mobile phone has internet connectivity or not.
     *
     * @return - boolean value.
     */
    public static boolean isConnectingToInternet(Context context) {
        // Returns true as soon as any network from getAllNetworkInfo is CONNECTED. Returns false
        // when the service or the array is null, or when no network is connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void setLocaleLayoutDirection(final Context context) {
        // Makes the same LocaleHelper call that GlobalClass makes on create and on each
        // configuration change.
        new LocaleHelper().updateLocale(context);
    }



    public static boolean isLayoutRTLDirection(Context context) {
        // Direction follows the stored language code, which defaults to "en". For example, "ar"
        // gives RTL, while "en" and "nl" give LTR.
        Locale locale = new Locale(LocalSharedPrefrences.getLanguageCode(context));
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static void reloadActivity(Activity activity) {
        // Finishes this instance, then starts a new one from the same intent, so the new screen
        // gets the same extras.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }


    /**
     * Shows the message, then clears the same stored values a successful logout clears, without
     * any server call, and opens LoginActivity in place of the current screen.
     */
    public static void returnToLoginScreen(Context context, Activity activity, String message) {

        Toast.makeText(context,
                message,
                Toast.LENGTH_LONG).show();

        LocalSharedPrefrences.saveDeliveryBoyPassword(context, "");
        LocalSharedPrefrences.saveDeliveryBoyEmail(context, "");
        LocalSharedPrefrences.saveRememberMeStatus(context, false);


        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Accepted orders count as assigned, and case is ignored. A null orderType throws
     * NullPointerException.
     */
    public static boolean isOrderStatusAssigned(String orderType) {
        if (orderType.equalsIgnoreCase(Constants.ORDER_TYPE_ASSIGNED) ||
                orderType.equalsIgnoreCase(Constants.ORDER_TYPE_ACCEPTED)) {
            return true;
        }
        return false;
    }

    /**
     * The picked-up value contains a space and capitals; because case is ignored, "picked up" also
     * matches.
     */
    public static boolean isOrderStatusInProgress(String orderType) {
        if (orderType.equalsIgnoreCase(Constants.ORDER_TYPE_IN_PROGRESS) ||
                orderType.equalsIgnoreCase(Constants.ORDER_TYPE_PICKED_UP)) {
            return true;
        }
        return false;
    }

    /**
     * Matches only "delivered", in any letter case.
     */
    public static boolean isOrderStatusDelivered(String orderType) {
        if (orderType.equalsIgnoreCase(Constants.ORDER_TYPE_DELIVERED)) {
            return true;
        }
        return false;
    }

    /**
     * Names keep the order of Constants.getLanguagesList, so index i here matches index i in
     * getSelectedLanguageIndex.
     */
    public static String[] getLanguageNamesArray() {
        List<LanguageOption> languages = Constants.getLanguagesList();
        String[] arrayNames = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            arrayNames[i] = languages.get(i).getName();
        }
        return arrayNames;
    }

    /**
     * Returns the list position of the stored code, for example 2 for "nl". A code not in the list
     * falls back to 0, the first entry.
     */
    public static int getSelectedLanguageIndex(Context context) {
        List<LanguageOption> languages = Constants.getLanguagesList();
        String languageCode = LocalSharedPrefrences.getLanguageCode(context);
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getCode().equalsIgnoreCase(languageCode)) {
                return i;
            }
        }
        return 0;
    }
}
