/*
 * Drives MainActivity under Robolectric against the test's store data to check the main screen:
 * the drawer header, dashboard counts and map, location fixes logged as Firebase writes, drawer
 * and bottom navigation with Back, contact admin, privacy policy, logout and the offline screen.
 * Each test opens or rebuilds the screen through AppTestBase helpers, acts through menu items,
 * clicks or shadow system services, then waits on the shown fragment or asserts on views, toasts,
 * started intents, saved preferences and the store's JSON. Shadow state set before the screen
 * opens, such as denied permissions, disabled location or an installed package, decides which path
 * the screen takes.
 */
package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jaldeza.psdeliveryboyapp.activities.LoginActivity;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.activities.SplashScreenActivity;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentDashboard;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentNoInternet;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrdersListing;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentSettings;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentStatistics;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Main screen, dashboard, contact admin, privacy policy, log out, no internet. */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * The header must show the signed-in email and the online status, a simulated fix must reach
     * both the map text and the location write, and Back after a bottom-bar switch must return to
     * the drawer's Settings page with its title.
     */
    @Test
    public void mainScreenNavigatesAndStreamsLocation() {
        MainActivity main = openMain();
        View header = main.navigationView.getHeaderView(0);
        assertEquals("demo@demo.com", text(header, R.id.textViewEmail));
        assertEquals(app.getString(R.string.app_text_online), text(header, R.id.textViewStatus));
        FragmentDashboard dashboard = (FragmentDashboard) shown(main);
        // The map fragment's view must have more than its first child before a fix is simulated,
        // so the fix is not sent before the dashboard is ready for it.
        waitFor(() -> mapView(dashboard).getChildCount() > 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.3702);
        fix.setLongitude(4.8952);
        // The shadow LocationManager hands this fix to the listeners the screen registered, as a
        // real provider update would.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> ((TextView) mapView(dashboard).getChildAt(0)).getText().toString().contains("52.3702"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseDatabase").stream()
                .anyMatch(log -> log.msg.equals("locations/demo@demo_com/latitude = 52.3702")));

        // performIdentifierAction runs the drawer item as if it were tapped.
        main.navigationView.getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(() -> shown(main) instanceof FragmentSettings);
        main.bottomNavigationView.setSelectedItemId(R.id.action_statistics);
        waitFor(() -> shown(main) instanceof FragmentStatistics);
        // Back must land on Settings, not leave the screen, so the bottom-bar switch to Statistics
        // has to sit on the back stack; the title assertion checks it is restored too.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof FragmentSettings);
        assertEquals(app.getString(R.string.app_text_settings), main.textViewTopActionTitle.getText().toString());
    }

    /**
     * After a recreate with no logged-in user in memory, the header reads offline, yet the fix is
     * still written exactly once; a count of 2 would mean both the old and the new screen are
     * streaming.
     */
    @Test
    public void recreatedMainScreenWithoutItsUserStreamsEachFixOnce() {
        // Starting from the splash screen and keeping MainActivity's controller lets the same
        // activity be recreated below.
        startSplashRemembered(new Intent(app, SplashScreenActivity.class));
        ActivityController<MainActivity> controller = followController(MainActivity.class);
        waitFor(() -> shown(controller.get()) instanceof FragmentDashboard);
        // a process restart: the logged-in user is gone from memory when the screen is made again
        controller.get().globalVariable.setLoginUser(null);
        controller.recreate();
        MainActivity main = controller.get();
        waitFor(() -> shown(main) instanceof FragmentDashboard);
        assertEquals(app.getString(R.string.app_text_offline), text(main.navigationView.getHeaderView(0), R.id.textViewStatus));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.9244);
        fix.setLongitude(4.4777);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running every posted main-looper task first means a second, delayed write would already
        // be in the log when the count is taken.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseDatabase").stream()
                .filter(log -> log.msg.equals("locations/demo@demo_com/latitude = 51.9244")).count());
    }

    /**
     * With both location permissions denied and location off, the screen shows a reason dialog
     * instead of the dashboard; its positive button asks for permissions with request code 1001,
     * and a grant then leads to the not-enabled dialog while still no fragment is shown.
     */
    @Test
    public void withoutLocationTheMainScreenAsksInsteadOfShowingTheDashboard() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MainActivity main = startMain(new Intent(app, SplashScreenActivity.class));
        assertEquals(app.getString(R.string.app_text_location_access_reason), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is fed to onRequestPermissionsResult by hand, with the same code 1001 and both
        // permissions granted.
        main.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> app.getString(R.string.app_text_location_not_enabled_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // null means the dashboard was never added while location stayed off.
        assertNull(shown(main));
    }

    /**
     * The dashboard must show 3 assigned, 2 in progress and 12 delivered orders; the map marker at
     * child 1 opens order 4's name, its pin starts a geo: intent, and the delivered card opens
     * that list.
     */
    @Test
    public void dashboardShowsCountsMarkersAndOpensLists() {
        // A package under this name is registered with the shadow package manager before the
        // screen opens; the pin click later is expected to start an activity.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        MainActivity main = openMain();
        FragmentDashboard dashboard = (FragmentDashboard) shown(main);
        // The counts read "0" until the store's answer is bound, so waiting on the delivered count
        // keeps the other two assertions from reading early values.
        waitFor(() -> !text(dashboard.getView(), R.id.textViewDeliveredCount).equals("0"));
        assertEquals("3", text(dashboard.getView(), R.id.textViewAssignedCount));
        assertEquals("2", text(dashboard.getView(), R.id.textViewInProgressCount));
        assertEquals("12", text(dashboard.getView(), R.id.textViewDeliveredCount));

        waitFor(() -> mapView(dashboard).getChildCount() == 3);
        mapView(dashboard).getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.imageViewLocationPin) != null);
        JsonObject address = order("4").getAsJsonObject("shipping_address");
        // The name is built from order 4's shipping address as first name, a space, then last
        // name.
        assertEquals(address.get("firstname").getAsString() + " " + address.get("lastname").getAsString(),
                text(main.getWindow().getDecorView(), R.id.textViewFullName));
        main.findViewById(R.id.imageViewLocationPin).performClick();
        Intent pin = shadowOf(app).getNextStartedActivity();
        // The query holds the address's latitude and longitude joined by a comma after a fixed
        // "geo:0,0?q=".
        assertEquals("geo:0,0?q=" + address.get("latitude").getAsString() + "," + address.get("longitude").getAsString(),
                pin.getDataString());

        dashboard.getView().findViewById(R.id.cardViewDeliveredOrders).performClick();
        waitFor(() -> shown(main) instanceof FragmentOrdersListing);
        assertEquals(app.getString(R.string.app_text_delivered), main.textViewTopActionTitle.getText().toString());
    }

    /**
     * An empty admin_phone_number gives a toast; once the store has a number and the dashboard
     * reloads it, contact admin opens a list whose first item dials that number as given, spaces
     * included.
     */
    @Test
    public void contactAdminDialsTheStoreNumberOrSaysThereIsNone() {
        store.data.getAsJsonObject("store").addProperty("admin_phone_number", "");
        MainActivity main = openMain();
        // Waiting for the dashboard's data ensures the empty phone number has already been read
        // before contact admin is tapped.
        waitFor(() -> !text(shown(main).getView(), R.id.textViewDeliveredCount).equals("0"));
        main.navigationView.getMenu().performIdentifierAction(R.id.action_contact_admin, 0);
        assertEquals(app.getString(R.string.app_text_contact_not_provided_by_admin), ShadowToast.getTextOfLatestToast());

        store.data.getAsJsonObject("store").addProperty("admin_phone_number", "+1 555 0100");
        // Going home again makes the dashboard fetch the store data anew, which picks up the new
        // number; the wait below checks it was stored in globalVariable.
        main.navigationView.getMenu().performIdentifierAction(R.id.action_home, 0);
        waitFor(() -> main.globalVariable.getAdminPhoneNumber() != null);
        main.navigationView.getMenu().performIdentifierAction(R.id.action_contact_admin, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getData().toString());
    }

    /**
     * With no saved URL a toast is shown; once a URL is saved the same menu item opens it with
     * ACTION_VIEW, so the URL is read at tap time and the screen needs no restart.
     */
    @Test
    public void privacyPolicyOpensItsUrlOrSaysThereIsNone() {
        MainActivity main = openMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.action_privacy_policy, 0);
        assertEquals(app.getString(R.string.app_text_privacy_policy_not_available), ShadowToast.getTextOfLatestToast());

        LocalSharedPrefrences.savePrivacyPolicyURL(app, "https://store.example/privacy-policy");
        main.navigationView.getMenu().performIdentifierAction(R.id.action_privacy_policy, 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/privacy-policy", browser.getDataString());
    }

    /**
     * Logout must start LoginActivity, finish the main screen, blank the saved email and password
     * to "" and turn remember-me off.
     */
    @Test
    public void logoutClearsCredentialsAndReturnsToLogin() {
        MainActivity main = openMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.action_logout, 0);
        follow(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", LocalSharedPrefrences.getDeliveryBoyEmail(app));
        assertEquals("", LocalSharedPrefrences.getDeliveryBoyPassword(app));
        assertTrue(!LocalSharedPrefrences.getRememberMeStatus(app));
    }

    /**
     * With the default network inactive, choosing Assigned must show the no-internet fragment and
     * its title, and the orders listing fragment must not be added under its tag.
     */
    @Test
    public void navigatingOfflineShowsTheNoInternetScreen() {
        MainActivity main = openMain();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        main.navigationView.getMenu().performIdentifierAction(R.id.action_assigned, 0);
        waitFor(() -> shown(main) instanceof FragmentNoInternet);
        assertEquals(app.getString(R.string.app_text_msg_no_internet_title), main.textViewTopActionTitle.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragmentOrdersListing"));
    }

    /**
     * The dashboard's map is the child fragment at R.id.mapFragment; its root view is cast to
     * ViewGroup so the tests can count and read its children, and a missing map fragment ends in a
     * NullPointerException.
     */
    private ViewGroup mapView(Fragment dashboard) {
        return (ViewGroup) dashboard.getChildFragmentManager().findFragmentById(R.id.mapFragment).getView();
    }
}
