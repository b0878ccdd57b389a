/*
 * Robolectric tests of the way into the app: splash routing, login and its remembered credentials,
 * the password reset flow, and the paths that send a user back to login. Tests read the store
 * replacement's data directly, both to find the reset code the store made and to check what a
 * request changed. follow asserts which activity the app started next.
 */
package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaldeza.psdeliveryboyapp.activities.ForgotPasswordActivity;
import com.jaldeza.psdeliveryboyapp.activities.LoginActivity;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.activities.SplashScreenActivity;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentDashboard;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Splash, log in, forgot password, sent back to login, and the login error paths. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterItsDelayOrMainWhenRemembered() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 2.9 s of clock is not enough for the splash to start anything; follow then keeps running
        // the looper until login opens after the longer delay.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
        follow(LoginActivity.class);
        // The splash finishes itself when it moves on to login.
        assertTrue(splash.isFinishing());

        MainActivity main = openMain();
        // With remembered credentials, the main screen opens on the dashboard.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainers) instanceof FragmentDashboard);
    }

    @Test
    public void splashGoesToLoginWhenTheRememberedLoginFails() throws Exception {
        // With the store stopped, the remembered login fails at the network level.
        store.stop();
        startSplashRemembered(new Intent(app, SplashScreenActivity.class));
        follow(LoginActivity.class);
        // A network failure leaves the remember-me flag set.
        assertTrue(LocalSharedPrefrences.getRememberMeStatus(app));

        restartStore();
        // After the restart the store itself rejects the saved password, so the splash shows the
        // store's message and clears the saved password instead of keeping it.
        LocalSharedPrefrences.saveDeliveryBoyPassword(app, "changed elsewhere");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        follow(LoginActivity.class);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalSharedPrefrences.getDeliveryBoyPassword(app));
    }

    @Test
    public void loginRemembersCredentialsAndKeepsPrivacyPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        // Kept so the test can check later that this first progress dialog has closed.
        Dialog firstProgress = ShadowDialog.getLatestDialog();
        MainActivity main = follow(MainActivity.class);

        assertTrue(LocalSharedPrefrences.getRememberMeStatus(app));
        assertEquals("demo@demo.com", LocalSharedPrefrences.getDeliveryBoyEmail(app));
        assertEquals("Demo1234@", LocalSharedPrefrences.getDeliveryBoyPassword(app));
        // The privacy policy URL from the login response is saved as well.
        assertEquals("https://store.example/privacy-policy", LocalSharedPrefrences.getPrivacyPolicyURL(app));
        assertEquals("Demo Rider", text(main.navigationView.getHeaderView(0), R.id.textViewName));

        // logged out and in again: the new login screen shows a progress dialog of its own
        main.navigationView.getMenu().performIdentifierAction(R.id.action_logout, 0);
        LoginActivity again = follow(LoginActivity.class);
        again.findViewById(R.id.loginButton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && !firstProgress.isShowing());
        // Its base context is the new login activity, so the dialog belongs to that screen and not
        // to the one the user logged out from.
        assertSame(again, ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    @Test
    public void forgotPasswordSetsNewPasswordWithTheMailedCode() {
        ForgotPasswordActivity forgot = openForgotPassword();
        String code = sendCode(forgot);

        ((EditText) forgot.findViewById(R.id.resetCodeEditText)).setText(code);
        forgot.findViewById(R.id.nextCodeButton).performClick();
        // Each step of the reset form shows the next container only after the store replies, so
        // every step is polled.
        waitFor(() -> forgot.findViewById(R.id.linearLayoutNewPasswordContainer).getVisibility() == View.VISIBLE);
        ((EditText) forgot.findViewById(R.id.passwordEditText)).setText("NewPass9!");
        ((EditText) forgot.findViewById(R.id.confirmPasswordEditText)).setText("NewPass9!");
        forgot.findViewById(R.id.doneButton).performClick();
        waitFor(() -> forgot.findViewById(R.id.linearLayoutFinalContainer).getVisibility() == View.VISIBLE);

        // The store now holds the new password for the account.
        assertEquals("NewPass9!", person("demo@demo.com").get("password").getAsString());
        forgot.findViewById(R.id.logInButton).performClick();
        // Log in on the final step just closes this activity.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void disabledAccountOrStoreMessageSendsBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmailEditText)).setText("disabled@demo.com");
        login.findViewById(R.id.loginButton).performClick();
        String disabled = app.getString(R.string.app_text_delivery_boy_disabled);
        waitFor(() -> disabled.equals(ShadowToast.getTextOfLatestToast()));
        // A disabled account gets its toast, and no activity is started.
        assertNull(shadowOf(app).peekNextStartedActivity());

        MainActivity main = openMain();
        // With install_module set in the store data, the next request from the account menu
        // returns that message. The app shows it, goes back to login and clears the saved email.
        store.data.getAsJsonObject("store").addProperty("install_module", "The store is being updated");
        main.navigationView.getMenu().performIdentifierAction(R.id.action_my_account, 0);
        follow(LoginActivity.class);
        assertEquals("The store is being updated", ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalSharedPrefrences.getDeliveryBoyEmail(app));
    }

    @Test
    public void loginErrorsAreShownAndGoNowhere() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.loginPasswordEditText);
        // A single space counts as empty, so no request is sent and the toast appears at once with
        // no waiting.
        password.setText(" ");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please fill both the fields", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password needs the store's reply, so this toast is polled.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void wrongResetCodeKeepsTheCodeForm() {
        ForgotPasswordActivity forgot = openForgotPassword();
        sendCode(forgot);
        // Clearing earlier toasts makes the wait below stop at the toast for this code.
        ShadowToast.reset();
        ((EditText) forgot.findViewById(R.id.resetCodeEditText)).setText("000000x");
        forgot.findViewById(R.id.nextCodeButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // A wrong code shows the generic error toast and leaves the reset form visible, with the
        // password unchanged.
        assertEquals(app.getString(R.string.app_text_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.linearLayoutResetContainer).getVisibility());
        assertEquals("Demo1234@", person("demo@demo.com").get("password").getAsString());
    }

    private ForgotPasswordActivity openForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textViewForgotPassword).performClick();
        // The forgot password link starts ForgotPasswordActivity, which follow asserts.
        return follow(ForgotPasswordActivity.class);
    }

    /** Sends the code to demo@demo.com and returns the code the store made (there is no mail server). */
    private String sendCode(ForgotPasswordActivity forgot) {
        ((EditText) forgot.findViewById(R.id.forgotPasswordEmailEditText)).setText("demo@demo.com");
        forgot.findViewById(R.id.sendCodeButton).performClick();
        waitFor(() -> forgot.findViewById(R.id.linearLayoutResetContainer).getVisibility() == View.VISIBLE);
        assertEquals("demo@demo.com", ((EditText) forgot.findViewById(R.id.resetEmailEditText)).getText().toString());
        // The store writes reset_code on the account record, and the test reads the code from
        // there.
        return person("demo@demo.com").get("reset_code").getAsString();
    }
}
