/*
 * Login screen that collects an email and password, posts them to the login URL and, when the
 * reply is accepted, stores the user in the application-wide GlobalClass and opens MainActivity.
 * An order id from the launching intent is kept in orderId and passed on to MainActivity. The
 * reply is checked in a fixed order: install_module must be present and empty,
 * is_delivery_boy_disabled must be "0", then login_user must report status success. A toast
 * explains a refusal at each of these steps. The locale is applied when the base context is
 * attached, and again on create and on every resume.
 */
package com.jaldeza.psdeliveryboyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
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

import org.json.JSONObject;

/**
 * This is the starting point of the application after the splash screen
 */
public class LoginActivity extends AppCompatActivity {

    LinearLayout linearLayoutLoginFormContainer;
    TextView textViewForgotPassword;
    TextInputEditText loginEmailEditText, loginPasswordEditText;
    MaterialButton loginButton;
    /**
     * Application object, cast from getApplicationContext(); the logged-in user is stored on it so
     * later screens can read it.
     */
    GlobalClass globalVariable;
    CheckBox rememberMeCheckBox;
    /**
     * Stays empty unless the launching intent carries an order_id extra; after a successful login
     * it is forwarded to MainActivity.
     */
    String orderId = "";


    /**
     * Initialization Function
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout direction is already set when the layout is
        // inflated.
        CommonMethods.setLocaleLayoutDirection(getApplicationContext());
        setContentView(R.layout.activity_login);
        // The cast only works while the manifest's application class is GlobalClass; any other
        // class throws ClassCastException here.
        globalVariable = (GlobalClass) getApplicationContext();
        Intent i = getIntent();
        if (i.getExtras() != null) {
            if (i.getExtras().containsKey("order_id")) {
                orderId = i.getExtras().getString("order_id");
            }
        }
        linearLayoutLoginFormContainer = findViewById(R.id.linearLayoutLoginFormContainer);
        textViewForgotPassword = findViewById(R.id.textViewForgotPassword);
        loginEmailEditText = findViewById(R.id.loginEmailEditText);
        loginPasswordEditText = findViewById(R.id.loginPasswordEditText);
        loginButton = findViewById(R.id.loginButton);
        rememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);

        // Demo builds prefill the form and tick remember me, so one tap on the login button logs
        // in and the credentials are kept for the next start.
        if (CommonMethods.isDemoApp()) {
            loginEmailEditText.setText("demo@demo.com");
            loginPasswordEditText.setText("Demo1234@");
            rememberMeCheckBox.setChecked(true);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {//Listener for login button click

            @Override
            public void onClick(View v) {
                performLogin();
            }
        });

        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {//Listener for forgot password button click

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * This function performs login operation when login button is pressed
     */
    public void performLogin() {

        // Both fields are trimmed before this check and again before sending. Whitespace-only
        // input therefore counts as empty, and leading or trailing spaces never reach the server.
        if (!loginEmailEditText.getText().toString().trim().isEmpty() && !loginPasswordEditText.getText().toString().trim().isEmpty()) {

            // The dialog stays visible until a callback hides it; the success and failure paths
            // each call hideProgressDialog.
            CommonMethods.showProgressDialog(LoginActivity.this);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", loginEmailEditText.getText().toString().trim());
            params.put("password", loginPasswordEditText.getText().toString().trim());

            // The request is only built here and is sent by sendStringRequest at the end of this
            // branch; the callback then picks the next screen from the JSON reply.
            NetworkModel networkModel = new NetworkModel(getApplicationContext()).setURL(Constants.URL_APP_LOGIN)
                    .setActivity(LoginActivity.this).setHeaderParams(null).setParams(params)
                    .setMessage("LoginActivity.java - onLoginButtonClick- Login Account")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            // Hidden before parsing so the dialog is gone whichever branch runs
                            // next, including the catch.
                            CommonMethods.hideProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Any non-empty install_module text is shown to the user as the
                                // reason in the matching else branch.
                                if (jsonObject.has("install_module") && jsonObject.getString("install_module").isEmpty()) {

                                    if (jsonObject.has("is_delivery_boy_disabled") && jsonObject.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {

                                        // If login_user is absent, no message appears and the user
                                        // stays on this screen; only the privacy policy URL may
                                        // still be saved.
                                        if (jsonObject.has("login_user")) {//Login result with user details is returned
                                            LoginUser loginUser = new Gson().fromJson(jsonObject.getString("login_user"), LoginUser.class);
                                            if (loginUser.getStatus().equalsIgnoreCase("success")) {

                                                // The email is saved on every successful login. The
                                                // password and remember-me flag are saved only when
                                                // the box is ticked, and SplashScreenActivity reads
                                                // them on the next start to log in automatically. An
                                                // unticked box does not clear values saved earlier.
                                                LocalSharedPrefrences.saveDeliveryBoyEmail(getApplicationContext(), loginEmailEditText.getText().toString().trim());
                                                if (rememberMeCheckBox.isChecked()) {
                                                    LocalSharedPrefrences.saveRememberMeStatus(getApplicationContext(), true);
                                                    LocalSharedPrefrences.saveDeliveryBoyPassword(getApplicationContext(), loginPasswordEditText.getText().toString().trim());
                                                }
                                                globalVariable.setLoginUser(loginUser);
                                                Toast.makeText(getApplicationContext(), loginUser.getMessage(), Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                Bundle b = new Bundle();
                                                // Example: launched with order_id "42", MainActivity
                                                // receives order_id "42"; with no order id, an empty
                                                // bundle is attached.
                                                if (!orderId.isEmpty()) {
                                                    b.putString("order_id", orderId);
                                                }
                                                intent.putExtras(b);

                                                // Started before finish() so the new screen is
                                                // already queued when this one closes.
                                                startActivity(intent);
                                                //Redirect user to main activity
                                                finish();//Finish this current activity so that if the user tries to press back after reaching the MainActivity, our app closes.
                                            } else {//Login failed, show the message returned by the server
                                                Toast.makeText(getApplicationContext(), loginUser.getMessage(), Toast.LENGTH_LONG).show();
                                            }

                                        }

                                    } else {

                                        Toast.makeText(getApplicationContext(), getString(R.string.app_text_delivery_boy_disabled), Toast.LENGTH_LONG).show();//Show error message
                                    }

                                    // Saved whenever install_module is empty, even if the account
                                    // is disabled or the login status is not success.
                                    if (jsonObject.has("privacy_policy_url")) {
                                        LocalSharedPrefrences.savePrivacyPolicyURL(getApplicationContext(), jsonObject.getString("privacy_policy_url"));
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("install_module"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Reached on malformed JSON, on a getString for a missing key, or
                                // when the parsed status is null.
                                Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailureCallBack(VolleyError result) {
                            Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            CommonMethods.hideProgressDialog();
                        }
                    });
            NetworkManagement.getInstance(this).sendStringRequest(networkModel);

        } else {
            Toast.makeText(getApplicationContext(), "Please fill both the fields", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on resume so the layout direction follows any locale change made while this
        // screen was in the background.
        CommonMethods.setLocaleLayoutDirection(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the one LocaleHelper returns, so this activity's
        // resources load in that locale.
        super.attachBaseContext(new LocaleHelper().updateLocale(base));
    }
}
