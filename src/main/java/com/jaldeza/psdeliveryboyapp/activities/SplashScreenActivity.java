/*
 * Start-up screen that marks the app's first run and reads an order id from either a direct
 * order_id extra or the JSON in a data extra. It then picks the next screen. If the remember-me
 * flag is saved, it logs in at once with the stored email and password and opens MainActivity on
 * success; otherwise it waits three seconds and opens LoginActivity. Both routes forward the order
 * id. Server refusals go to CommonMethods.returnToLoginScreen with the reason. Network failures
 * and unreadable replies show a generic toast and open LoginActivity without the order id.
 */
package com.jaldeza.psdeliveryboyapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.GlobalClass;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.models.account.LoginUser;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.utilities.LocaleHelper;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Empty means no order was named at launch; it is filled from the extras in onCreate and
     * forwarded to the next screen.
     */
    String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
        // Set on every launch through this screen, before any other start-up step.
        globalVariable.setAppFirstRun(true);
        CommonMethods.setLocaleLayoutDirection(getApplicationContext());
        Intent i = getIntent();
        if (i.getExtras() != null) {

            if (i.getExtras().containsKey("order_id")) {
                orderId = i.getExtras().getString("order_id");
            }

            // Only the value "1" (any case) sets the flag; a missing key or any other value clears
            // it. A data payload below can still set it again.
            if (i.getExtras().containsKey("is_from_notification") && i.getExtras().getString("is_from_notification").equalsIgnoreCase("1")) {
                globalVariable.setFromNotification(true);
            } else {
                globalVariable.setFromNotification(false);
            }

            // Notification payloads carry the order id inside the "data" JSON
            if (orderId.trim().isEmpty() && i.getExtras().containsKey("data")) {
                // Consulted only when no order_id extra was given. Example: data {"order_id":"17"}
                // gives orderId "17" and marks the launch as from a notification. If the JSON
                // lacks order_id, getString throws, the flag line is skipped and orderId stays
                // empty.
                try {
                    JSONObject jsonObject = new JSONObject(i.getExtras().getString("data"));
                    orderId = jsonObject.getString("order_id");
                    globalVariable.setFromNotification(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        // This flag is written by LoginActivity only when remember me was ticked at a successful
        // login.
        if (LocalSharedPrefrences.getRememberMeStatus(getApplicationContext())) {
            performLogin(LocalSharedPrefrences.getDeliveryBoyEmail(getApplicationContext()), LocalSharedPrefrences.getDeliveryBoyPassword(getApplicationContext()), getApplicationContext(), SplashScreenActivity.this);
        } else {
            // Handler() binds to the current thread's looper, here the main thread, so the
            // runnable runs on the UI thread after 3000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Open the login screen once the delay is over

                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    Bundle b = new Bundle();
                    if (!orderId.isEmpty()) {
                        b.putString("order_id", orderId);
                    }
                    intent.putExtras(b);
                    startActivity(intent);
                    // close this activity
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * context must be the application object, because it is cast to GlobalClass, and email and
     * password must be non-null. If either value is empty, only a toast appears: no request is
     * sent and this screen stays open. No progress dialog is shown while the request runs.
     */
    public void performLogin(String email, String password, Context context, Activity activity) {
        final GlobalClass globalVariable = (GlobalClass) context;
        if (email.isEmpty()) {
            Toast.makeText(context, getString(R.string.app_text_error_email_empty), Toast.LENGTH_LONG).show();
        } else if (password.isEmpty()) {
            Toast.makeText(context, getString(R.string.app_text_error_password_empty), Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("password", password);

            NetworkModel networkModel = new NetworkModel(context).setURL(Constants.URL_APP_LOGIN)
                    .setActivity(activity).setHeaderParams(null).setParams(params)
                    .setMessage("SplashScreenActivity.java - validateLoginUser- Login user when remember me is checked while login")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                // Same acceptance order as LoginActivity: install_module empty,
                                // is_delivery_boy_disabled "0", then login_user with status
                                // success.
                                if (jsonObject.has("install_module") && jsonObject.getString("install_module").isEmpty()) {
                                    if (jsonObject.has("is_delivery_boy_disabled") && jsonObject.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {
                                        if (jsonObject.has("login_user")) {//Login result with user details is returned
                                            LoginUser loginUser = new Gson().fromJson(jsonObject.getString("login_user"), LoginUser.class);
                                            if (loginUser.getStatus().equalsIgnoreCase("success")) {
                                                globalVariable.setLoginUser(loginUser);
                                                // Unlike the remember-me path in LoginActivity,
                                                // nothing is saved to preferences here; the stored
                                                // credentials are reused as they are.
                                                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                                Bundle b = new Bundle();
                                                if (!orderId.isEmpty()) {
                                                    b.putString("order_id", orderId);
                                                }
                                                intent.putExtras(b);
                                                startActivity(intent);
                                                finish();
                                            } else {//Login failed, show the message returned by the server on the login screen
                                                // The server's own message is passed on, so the
                                                // login screen can show why the saved credentials
                                                // were refused.
                                                CommonMethods.returnToLoginScreen(getApplicationContext(), activity, loginUser.getMessage());
                                            }

                                        } else {
                                            // A missing login_user is turned into an exception so
                                            // the catch below still sends the user to the login
                                            // screen.
                                            throw new JSONException("No login_user");
                                        }
                                    } else {
                                        CommonMethods.returnToLoginScreen(context, activity, getString(R.string.app_text_delivery_boy_disabled));//Show error message
                                    }

                                } else {
                                    CommonMethods.returnToLoginScreen(context, activity, jsonObject.getString("install_module"));//Show error message
                                }

                            } catch (Exception e) {
                                // The stored credentials are kept; the login screen follows.
                                Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                                // orderId is not forwarded on this path or on network failure, so
                                // MainActivity will not receive the order after a manual login.
                                startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                                finish();
                            }

                        }

                        @Override
                        public void onFailureCallBack(VolleyError result) {
                            Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
            NetworkManagement.getInstance(activity).sendStringRequest(networkModel);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before this screen loads any resources.
        super.attachBaseContext(new LocaleHelper().updateLocale(base));
    }
}
