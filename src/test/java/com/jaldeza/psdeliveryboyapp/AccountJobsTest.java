/*
 * Robolectric tests that drive the main screen against the store replacement from AppTestBase.
 * They check what the account, statistics and settings screens show, and what the store data holds
 * afterwards. Each test logs in through openMain and navigates by the drawer or bottom menu. It
 * then polls with waitFor, because responses arrive asynchronously on the main looper.
 */
package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.classes.SelectAgainSpinner;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentAccount;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentSettings;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentStatistics;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account, statistics, settings, and a failed settings request. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void accountShowsProfileRowsAndPhoto() {
        MainActivity main = openMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.action_my_account, 0);
        // Fragment swaps are asynchronous, so the test waits until the container holds
        // FragmentAccount before reading its view.
        waitFor(() -> shown(main) instanceof FragmentAccount);
        View account = shown(main).getView();
        // The name appears only after the account request returns, so it is polled rather than
        // asserted at once.
        waitFor(() -> text(account, R.id.textViewName).equals("Demo Rider"));
        assertEquals("demo@demo.com", text(account, R.id.textViewEmail));
        // The child counts check how many rows were built into each details group from the stubbed
        // profile.
        assertEquals(2, ((ViewGroup) account.findViewById(R.id.linearLayoutVehicleDetails)).getChildCount());
        assertEquals(2, ((ViewGroup) account.findViewById(R.id.linearLayoutAccountDetails)).getChildCount());
        ViewGroup personal = account.findViewById(R.id.linearLayoutPersonalDetails);
        assertEquals(3, personal.getChildCount());
        assertEquals("12 Canal Street, Amsterdam", text(personal.getChildAt(1), R.id.textViewValue));
        // The photo arrives after the text, so the test waits until the image view has a drawable.
        waitFor(() -> ((ImageView) account.findViewById(R.id.circleImageViewProfile)).getDrawable() != null);
    }

    @Test
    public void statisticsShowPresetAndCustomRange() {
        MainActivity main = openMain();
        main.bottomNavigationView.setSelectedItemId(R.id.action_statistics);
        waitFor(() -> shown(main) instanceof FragmentStatistics);
        View statistics = shown(main).getView();
        // Before any range is chosen, the x label shows today's date in LocalDate's ISO form.
        waitFor(() -> text(statistics, R.id.textViewXAxisValue).equals(LocalDate.now().toString()));

        ((SelectAgainSpinner) statistics.findViewById(R.id.spinnerStatistics)).setSelection(4);
        ((EditText) main.findViewById(R.id.editTextFromDate)).setText("2026-11-01");
        ((EditText) main.findViewById(R.id.editTextToDate)).setText("2026-11-30");
        // After spinner position 4 is selected, the date fields are looked up on the activity
        // rather than the fragment, and Apply sends that range.
        main.findViewById(R.id.buttonApply).performClick();
        // The expected label is the localized prefix, a colon and the delivered count of 12 for
        // this range.
        String total = app.getString(R.string.app_text_total_order_delivered) + ": 12";
        waitFor(() -> text(statistics, R.id.textViewYAxisValueTotal).equals(total));
        assertEquals("2026-11-01", text(statistics, R.id.textViewXAxisValue));

        View chart = statistics.findViewById(R.id.lineChartData);
        // Width is zero until layout has run, and a tap at width - 1 would then fall at -1.
        waitFor(() -> chart.getWidth() > 0);
        // A tap one pixel inside the right edge at mid-height picks the last point, so the x label
        // moves to the end of the range.
        tap(chart, chart.getWidth() - 1, chart.getHeight() / 2f);
        assertEquals("2026-11-30", text(statistics, R.id.textViewXAxisValue));
    }

    @Test
    public void settingsChangeWorkStatusEmailNoticesAndLanguage() {
        MainActivity main = openMain();
        View settings = openSettings(main);
        // Work status starts on, as openSettings asserts; one press turns it off, and the store
        // record's work_status becomes 0.
        press(settings.findViewById(R.id.switchWorkStatus));
        waitFor(() -> app.getString(R.string.app_text_you_are_now_offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", person("demo@demo.com").get("work_status").getAsString());
        press(settings.findViewById(R.id.switchEmailNotifications));
        waitFor(() -> app.getString(R.string.app_text_email_notifications_disabled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", person("demo@demo.com").get("receive_email").getAsString());

        // List item 1 saves the code ar, and the app restarts into MainActivity.
        settings.findViewById(R.id.languageSelectionDialog).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("ar", LocalSharedPrefrences.getLanguageCode(app));
        MainActivity reloaded = follow(MainActivity.class);
        // The reloaded screen lays out right to left, which shows the saved locale was applied to
        // the new activity.
        assertEquals(View.LAYOUT_DIRECTION_RTL, reloaded.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void failedSettingsRequestFlipsTheSwitchBack() {
        MainActivity main = openMain();
        View settings = openSettings(main);
        // Stopping the store makes the status request fail.
        store.stop();
        CompoundButton workStatus = settings.findViewById(R.id.switchWorkStatus);
        press(workStatus);
        waitFor(() -> app.getString(R.string.app_text_your_status_could_not_be_changed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the switch is back on, and the stored work_status is still 1.
        assertTrue(workStatus.isChecked());
        assertEquals("1", person("demo@demo.com").get("work_status").getAsString());
    }

    private View openSettings(MainActivity main) {
        main.navigationView.getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(() -> shown(main) instanceof FragmentSettings);
        View settings = shown(main).getView();
        // Every settings test relies on the work status switch starting on.
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchWorkStatus)).isChecked());
        return settings;
    }

    /** A user's press: the switch is pressed while it flips. */
    private void press(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }
}
