/*
 * Walks a user through a three-step password reset: send a code to an email address, check that
 * code, then set a new password. Each step reads its input fields, switches to that step's
 * progress layout through showLinearLayout, and posts form parameters through NetworkModel and
 * NetworkManagement. A JSON reply whose status is success and that carries a message moves the
 * screen on to the next step's layout. Any other status, a parse error or a Volley failure returns
 * to the layout the step started from and shows a generic error toast. The email and code typed in
 * step two are sent again by step three, so the steps are meant to run in order.
 */
package com.jaldeza.psdeliveryboyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.utilities.LocaleHelper;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * These are the seven layouts of one screen. showLinearLayout keeps the layout it is given
     * visible and hides the rest, matching them by view id.
     */
    LinearLayout linearLayoutForgetPasswordContainer, linearLayoutResetContainer, linearLayoutSendMail, linearLayoutVerifyCode
            , linearLayoutNewPasswordContainer, linearLayoutSetUpNewPassword, linearLayoutFinalContainer;
    ImageView backImageView;
    /**
     * forgotPasswordEmailEditText feeds step one. resetEmailEditText and resetCodeEditText feed
     * steps two and three. The two password fields feed step three only.
     */
    TextInputEditText forgotPasswordEmailEditText, resetEmailEditText, resetCodeEditText, passwordEditText, confirmPasswordEditText;
    /**
     * Each of the first three buttons triggers one step: sendCodeButton calls sendCodeToMail,
     * nextCodeButton calls verifyCode, and doneButton calls requestResetPassword. logInButton
     * leaves the screen.
     */
    MaterialButton sendCodeButton, nextCodeButton, doneButton, logInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is placed before setContentView, so it runs before the views below are inflated and
        // looked up.
        CommonMethods.setLocaleLayoutDirection(getApplicationContext());
        setContentView(R.layout.activity_forgot_password);
        // Every id looked up below must exist in activity_forgot_password, because
        // showLinearLayout and the click handlers use these fields without null checks.
        linearLayoutForgetPasswordContainer = findViewById(R.id.linearLayoutForgetPasswordContainer);
        linearLayoutResetContainer = findViewById(R.id.linearLayoutResetContainer);
        linearLayoutSendMail = findViewById(R.id.linearLayoutSendMail);
        linearLayoutVerifyCode = findViewById(R.id.linearLayoutVerifyCode);
        linearLayoutNewPasswordContainer = findViewById(R.id.linearLayoutNewPasswordContainer);
        linearLayoutSetUpNewPassword = findViewById(R.id.linearLayoutSetUpNewPassword);
        linearLayoutFinalContainer = findViewById(R.id.linearLayoutFinalContainer);
        backImageView = findViewById(R.id.backImageView);

        forgotPasswordEmailEditText = findViewById(R.id.forgotPasswordEmailEditText);
        resetEmailEditText = findViewById(R.id.resetEmailEditText);
        resetCodeEditText = findViewById(R.id.resetCodeEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);

        sendCodeButton = findViewById(R.id.sendCodeButton);
        nextCodeButton = findViewById(R.id.nextCodeButton);
        doneButton = findViewById(R.id.doneButton);
        logInButton = findViewById(R.id.logInButton);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCodeToMail();

            }
        });

        nextCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestResetPassword();
            }
        });

        // Like the back arrow, this leaves the screen through onBackPressed rather than starting
        // another activity.
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void sendCodeToMail(){
        if(!forgotPasswordEmailEditText.getText().toString().trim().isEmpty()){
            // The sending layout is shown before the request goes out, so the email form stays
            // hidden until a callback picks the next layout.
            showLinearLayout(linearLayoutSendMail);
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("email", forgotPasswordEmailEditText.getText().toString().trim());
            NetworkModel networkModel = new NetworkModel( getApplicationContext()).setURL(Constants.URL_APP_FORGOT_PASSWORD_SEND_CODE).setActivity(ForgotPasswordActivity.this)
                    .setHeaderParams( null).setParams( postParams).setMessage("ForgotPasswordActivity.java - onSendCodeClick- Send code on email")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The step passes only when status equals "success" ignoring case
                                // and a message is present. The server's own message then becomes
                                // the toast text.
                                if(jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")){
                                    if(jsonObject.has("message")){
                                        // The email is copied into the step-two field, so the user
                                        // only has to type the code.
                                        resetEmailEditText.setText(forgotPasswordEmailEditText.getText().toString().trim());
                                        showLinearLayout(linearLayoutResetContainer);
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    // Any status other than success returns to the email form so
                                    // the user can resend.
                                    showLinearLayout(linearLayoutForgetPasswordContainer);
                                    Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Unparsable JSON ends up here and is handled the same way as a
                                // rejected status.
                                showLinearLayout(linearLayoutForgetPasswordContainer);
                                Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailureCallBack(VolleyError error) {
                            // Errors that Volley reports also return to the email form with the
                            // generic toast.
                            showLinearLayout(linearLayoutForgetPasswordContainer);
                            Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    });
            NetworkManagement.getInstance(this).sendStringRequest(networkModel);

        }
    }

    /**
     * Step two. Both email and code must be non-blank after trimming, and both trimmed values are
     * posted to the validate-code endpoint. If either is blank, nothing is sent and nothing is
     * shown.
     */
    public void verifyCode(){
        if(!resetEmailEditText.getText().toString().trim().isEmpty() && !resetCodeEditText.getText().toString().trim().isEmpty()){
            showLinearLayout(linearLayoutVerifyCode);
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("email", resetEmailEditText.getText().toString().trim());
            postParams.put("code", resetCodeEditText.getText().toString().trim());
            NetworkModel networkModel = new NetworkModel( getApplicationContext()).setURL(Constants.URL_APP_FORGOT_PASSWORD_VALIDATE_CODE).setActivity(ForgotPasswordActivity.this)
                    .setHeaderParams( null).setParams( postParams).setMessage("ForgotPasswordActivity.java - onSendCodeClick- Send code on email")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")){
                                    if(jsonObject.has("message")){
                                        // The verified address is the one the reset request sends.
                                        forgotPasswordEmailEditText.setText(resetEmailEditText.getText().toString().trim());
                                        // This moves to the new-password form. The step-two fields
                                        // keep their values, because requestResetPassword reads
                                        // them again.
                                        showLinearLayout(linearLayoutNewPasswordContainer);
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    // A rejected code goes back to the code form with the typed
                                    // values left in place, so the user can correct them and
                                    // retry.
                                    showLinearLayout(linearLayoutResetContainer);
                                    Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                showLinearLayout(linearLayoutResetContainer);
                                Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailureCallBack(VolleyError error) {
                            // Errors that Volley reports are treated like a rejected code and
                            // return to the code form.
                            showLinearLayout(linearLayoutResetContainer);
                            Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    });
            NetworkManagement.getInstance(this).sendStringRequest(networkModel);

        }
    }

    /**
     * Step three. Both passwords must be non-blank and equal after trimming. For example, "abc1 "
     * and "abc1" pass and "abc1" is sent. A mismatch sends nothing and shows no message.
     */
    public void requestResetPassword(){
        if(!passwordEditText.getText().toString().trim().isEmpty() && !confirmPasswordEditText.getText().toString().trim().isEmpty()
                && passwordEditText.getText().toString().trim().equals(confirmPasswordEditText.getText().toString().trim())){
            showLinearLayout(linearLayoutSetUpNewPassword);
            HashMap<String, String> postParams = new HashMap<String, String>();
            // Email and code are read from the step-two fields, so the server receives the same
            // pair it validated in step two, plus the new password.
            postParams.put("email", resetEmailEditText.getText().toString().trim());
            postParams.put("code", resetCodeEditText.getText().toString().trim());
            postParams.put("new_password", passwordEditText.getText().toString().trim());
            NetworkModel networkModel = new NetworkModel( getApplicationContext()).setURL(Constants.URL_APP_RESET_PASSWORD).setActivity(ForgotPasswordActivity.this)
                    .setHeaderParams( null).setParams( postParams).setMessage("ForgotPasswordActivity.java - onSendCodeClick- Send code on email")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")){
                                    if(jsonObject.has("message")){
                                        resetEmailEditText.setText(forgotPasswordEmailEditText.getText().toString().trim());
                                        // On success the final layout is shown and no further
                                        // request is made from this screen.
                                        showLinearLayout(linearLayoutFinalContainer);
                                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    // A failure returns to the password form rather than to the
                                    // code step, so a retry reuses the same email and code.
                                    showLinearLayout(linearLayoutNewPasswordContainer);
                                    Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                showLinearLayout(linearLayoutNewPasswordContainer);
                                Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailureCallBack(VolleyError error) {
                            showLinearLayout(linearLayoutNewPasswordContainer);
                            Toast.makeText(getApplicationContext(), getString(R.string.app_text_something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    });
            NetworkManagement.getInstance(this).sendStringRequest(networkModel);
        }
    }



    // Shows only the given step's layout and hides all the others
    public void showLinearLayout(LinearLayout linearLayout){
        // The comparison is by view id, so the seven layouts need distinct ids in the XML. For
        // example, passing linearLayoutVerifyCode makes it VISIBLE and sets the other six to GONE,
        // which also removes their space from the screen.
        if(linearLayout.getId()== linearLayoutForgetPasswordContainer.getId()){
            linearLayoutForgetPasswordContainer.setVisibility(View.VISIBLE);
        }else{
            linearLayoutForgetPasswordContainer.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutResetContainer.getId()){
            linearLayoutResetContainer.setVisibility(View.VISIBLE);
        }else{
            linearLayoutResetContainer.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutSendMail.getId()){
            linearLayoutSendMail.setVisibility(View.VISIBLE);
        }else{
            linearLayoutSendMail.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutVerifyCode.getId()){
            linearLayoutVerifyCode.setVisibility(View.VISIBLE);
        }else{
            linearLayoutVerifyCode.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutSetUpNewPassword.getId()){
            linearLayoutSetUpNewPassword.setVisibility(View.VISIBLE);
        }else{
            linearLayoutSetUpNewPassword.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutNewPasswordContainer.getId()){
            linearLayoutNewPasswordContainer.setVisibility(View.VISIBLE);
        }else{
            linearLayoutNewPasswordContainer.setVisibility(View.GONE);
        }

        if(linearLayout.getId()== linearLayoutFinalContainer.getId()){
            linearLayoutFinalContainer.setVisibility(View.VISIBLE);
        }else{
            linearLayoutFinalContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so resources
        // such as the toast strings resolve against the locale that updateLocale returns.
        super.attachBaseContext(new LocaleHelper().updateLocale(context));
    }

}
