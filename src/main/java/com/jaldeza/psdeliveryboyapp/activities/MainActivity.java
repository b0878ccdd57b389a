/*
 * Runs the main screen of the delivery app: a side drawer and a bottom bar choose which fragment
 * fills a single container, and the device location is streamed to a Firebase Realtime Database
 * node. On creation it subscribes to an FCM topic built from the stored email, wires up the
 * navigation views, and then starts a location flow: permission check, explanation dialog,
 * permission request, location settings check, and continuous updates. The first fragment appears
 * only after the settings check succeeds. It shows order details if the app was opened from a
 * notification with an order id, and the dashboard otherwise. Every screen switch goes through a
 * replaceFragment method that checks connectivity first, falls back to a no-internet fragment, and
 * pushes a back stack entry that onBackPressed depends on.
 */
package com.jaldeza.psdeliveryboyapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.GlobalClass;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentAccount;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentDashboard;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentNoInternet;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentNotifications;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrderDetails;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrdersListing;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentSettings;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentStatistics;
import com.jaldeza.psdeliveryboyapp.utilities.LocaleHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Hosts every fragment inside frameLayoutFragmentContainers and handles drawer item clicks through
 * the NavigationView listener interface. Its public fields and methods expose the bottom bar, the
 * title view, the loading animation and the fragment switches to other classes.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public BottomNavigationView bottomNavigationView;
    public TextView textViewTopActionTitle;
    private View topActionBar;
    public GlobalClass globalVariable;
    private DrawerLayout drawerLayout;
    public NavigationView navigationView;
    private ImageView imageViewDrawerIcon;
    private FrameLayout frameLayoutFragmentContainers;
    private ImageView imageViewNotification;
    private FragmentDashboard fragmentDashboard;
    public LottieAnimationView loadingAnimation;
    /**
     * Request code used both for the runtime permission request and for launching the app details
     * settings screen. The two results arrive through different callbacks,
     * onRequestPermissionsResult and onActivityResult, so they do not collide.
     */
    private static final int ACCESS_LOCATION_REQUEST_CODE = 1001;
    /**
     * Reason codes that are passed only to onLocationNotAvailable, which maps each one to its
     * dialog. They are never sent to the system as request codes.
     */
    private static final int LOCATION_NOT_AVAILABLE_DENIED = 101;
    private static final int LOCATION_NOT_AVAILABLE_DENIED_PERMANENTLY = 102;
    private static final int LOCATION_NOT_AVAILABLE_NOT_ENABLED = 103;
    /**
     * Request code for the system dialog that asks the user to change device location settings;
     * onActivityResult handles its answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1002;
    /**
     * Defaults to an empty string, so when the launching intent carries no "order_id" extra, the
     * isEmpty check in displayFragmentsAfterLocationProvided works without a null test.
     */
    public String orderId = "";
    int deviceWidth;
    /**
     * Last nonzero fix written by the location callback. Both fields start at 0.0, and
     * animateMapToCurrentLocation reads that value as no fix yet.
     */
    private double curLatitude;
    private double curLongitude;
    /**
     * Assigned in getCurrentLocation. mLocationCallback is set only later, in
     * startLocationUpdates, so wherever the callback is non-null this client already exists.
     */
    public FusedLocationProviderClient fusedLocationProviderClient;
    FirebaseDatabase database;
    /**
     * Points at the "locations" node. Each update writes latitude and longitude under a child
     * keyed by the stored email.
     */
    DatabaseReference databaseReference;
    private boolean isAppFirstRun = true;
    /**
     * The one registered update callback. It is kept so it can be removed before a new one is
     * registered and when the activity is destroyed.
     */
    private LocationCallback mLocationCallback;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the locale from LocaleHelper before any resources are
        // read, so strings and layouts resolve in the stored language.
        super.attachBaseContext(new LocaleHelper().updateLocale(newBase));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The database reference must exist before any location update tries to write to it. It is
        // set here, ahead of checkPermissions, which is what eventually starts the updates.
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference("locations");
        initializeFirebaseMessage();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("order_id")) {
            orderId = getIntent().getExtras().getString("order_id");
        }
        // The application object is cast to GlobalClass. This class later reads the logged-in
        // user, the from-notification flag and the admin phone number from it.
        globalVariable = (GlobalClass) getApplicationContext();
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setItemIconTintList(null);
        imageViewDrawerIcon = findViewById(R.id.imageViewDrawerIcon);
        frameLayoutFragmentContainers = findViewById(R.id.frameLayoutFragmentContainers);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in pixels of the default display, stored on the global object so other code can
        // read it.
        deviceWidth = displayMetrics.widthPixels;
        globalVariable.setDeviceWidth(deviceWidth);
        topActionBar = findViewById(R.id.topActionBar);
        textViewTopActionTitle = topActionBar.findViewById(R.id.textViewTopActionTitle);
        imageViewNotification = topActionBar.findViewById(R.id.imageViewNotification);
        imageViewNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragmentNotifications("", "Notifications");
            }
        });
        loadingAnimation = findViewById(R.id.loadingAnimation);
        // Drawer setup, click listeners and header filling all use views found above, so they must
        // run after those findViewById calls.
        initNavigationDrawer();

        setClickListeners();
        fillDataInNavigationHeader();

        // Starts the location flow. No fragment is added until that flow reaches a successful
        // settings check, so the container stays empty until then.
        checkPermissions();

        // Handle the selection of the bottom nav bar items.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.action_home) {
                    replaceFragmentDashboard("Dashboard");
                } else if (item.getItemId() == R.id.action_orders) {
                    // The popup is anchored to the Orders tab view and lists the three order types
                    // to choose from.
                    PopupMenu popup = new PopupMenu(MainActivity.this, findViewById(R.id.action_orders));
                    popup.getMenuInflater().inflate(R.menu.menu_orders_item, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getItemId() == R.id.action_assigned) {
                                replaceFragmentOrderListing(Constants.ORDER_TYPE_ASSIGNED, getString(R.string.app_text_assigned));
                                return true;
                            } else if (item.getItemId() == R.id.action_in_progress) {
                                replaceFragmentOrderListing(Constants.ORDER_TYPE_IN_PROGRESS, getString(R.string.app_text_inprogress));
                                return true;
                            } else if (item.getItemId() == R.id.action_delivered) {
                                replaceFragmentOrderListing(Constants.ORDER_TYPE_DELIVERED, getString(R.string.app_text_delivered));
                                return true;
                            } else {
                                // Any other popup item is also reported as handled, but no screen
                                // change happens.
                                return true;
                            }
                        }
                    });
                    popup.show();
                    // Returning false keeps the Orders tab from being marked as selected. The tab
                    // only opens the popup, and the real navigation happens when a list is picked
                    // from it.
                    return false;
                } else if (item.getItemId() == R.id.action_my_account) {
                    replaceFragmentAccount("10", "");
                } else if (item.getItemId() == R.id.action_statistics) {
                    replaceFragmentStatistics(getString(R.string.app_text_statistics));
                }

                // For the handled tabs, and for any id not matched above, true marks the tapped
                // tab as selected.
                return true;
            }
        });
    }


    /**
     * Returning true marks the tapped drawer item as checked. Logout, contact admin and privacy
     * policy return false because they act outside the fragment container.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        if (item.getItemId() == R.id.action_logout) {
            // Returns right after logout without closing the drawer.
            CommonMethods.logout(getApplicationContext(), MainActivity.this);
            return false;
        } else if (item.getItemId() == R.id.action_home) {
            replaceFragmentDashboard(getString(R.string.app_text_dashboard));
        } else if (item.getItemId() == R.id.action_assigned) {
            replaceFragmentOrderListing(Constants.ORDER_TYPE_ASSIGNED, getString(R.string.app_text_assigned));
        } else if (item.getItemId() == R.id.action_settings) {
            replaceFragmentSettings(getString(R.string.app_text_settings));
        } else if (item.getItemId() == R.id.action_in_progress) {
            replaceFragmentOrderListing(Constants.ORDER_TYPE_IN_PROGRESS, getString(R.string.app_text_inprogress));
        } else if (item.getItemId() == R.id.action_delivered) {
            replaceFragmentOrderListing(Constants.ORDER_TYPE_DELIVERED, getString(R.string.app_text_delivered));
        } else if (item.getItemId() == R.id.action_my_account) {
            replaceFragmentAccount("10", "");
        } else if (item.getItemId() == R.id.action_statistics) {
            replaceFragmentStatistics(getString(R.string.app_text_statistics));
        } else if (item.getItemId() == R.id.action_contact_admin) {
            showPopupForCallOrMessage();
            closeDrawer();
            return false;
        } else if (item.getItemId() == R.id.action_privacy_policy) {
            // The stored URL is read again for each check. A null or blank value shows a toast
            // instead of opening a browser.
            if (LocalSharedPrefrences.getPrivacyPolicyURL(MainActivity.this) != null
                    && !LocalSharedPrefrences.getPrivacyPolicyURL(MainActivity.this).trim().isEmpty()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LocalSharedPrefrences.getPrivacyPolicyURL(MainActivity.this)));
                startActivity(browserIntent);
            } else {
                Toast.makeText(this, R.string.app_text_privacy_policy_not_available, Toast.LENGTH_LONG).show();
            }
            closeDrawer();
            return false;

        }
        closeDrawer();
        return true;
    }

    private void toggleDrawer() {
        // isDrawerVisible is also true while the drawer is partly slid out, so a tap during the
        // animation closes it.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonMethods.setLocaleLayoutDirection(getApplicationContext());
        // On the first run with Arabic ("ar") as the stored language, the activity reloads once so
        // its layout picks up that locale. The flag is cleared before the reload, so the reloaded
        // instance's onResume does not reload again.
        if (globalVariable.isAppFirstRun() && LocalSharedPrefrences.getLanguageCode(getApplicationContext()).equalsIgnoreCase("ar")) {
            globalVariable.setAppFirstRun(false);
            CommonMethods.reloadActivity(MainActivity.this);
        }

    }

    @Override
    protected void onDestroy() {
        // The location updates are released with the activity that asked for them.
        if (mLocationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void initNavigationDrawer() {
        // Raises the navigation view above its siblings in drawing order, so touches on the open
        // drawer reach it rather than the container underneath.
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        // Home starts checked, which matches the dashboard shown first when no notification order
        // applies.
        navigationView.setCheckedItem(R.id.action_home);

        animateNavigationDrawer();

    }

    private void animateNavigationDrawer() {
        // With a transparent scrim, the content behind the open drawer is not dimmed.
        drawerLayout.setScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTransparent));
    }

    private void setClickListeners() {
        imageViewDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
    }

    private void fillDataInNavigationHeader() {
        // The header is the first header view of the navigation view. Each text field is set only
        // when the user value is non-null; otherwise the layout's own text stays.
        View hView = navigationView.getHeaderView(0);
        TextView textViewName = hView.findViewById(R.id.textViewName);
        TextView textViewEmail = hView.findViewById(R.id.textViewEmail);
        CircleImageView imageViewProfile = hView.findViewById(R.id.imageViewProfile);
        LinearLayout linearLayoutStatus = hView.findViewById(R.id.linearLayoutStatus);
        TextView textViewStatus = hView.findViewById(R.id.textViewStatus);
        if (globalVariable.getLoginUser() != null) {
            if (globalVariable.getLoginUser().getDeliveryBoyName() != null)
                textViewName.setText(globalVariable.getLoginUser().getDeliveryBoyName());
            if (globalVariable.getLoginUser().getEmail() != null)
                textViewEmail.setText(globalVariable.getLoginUser().getEmail());
            if (globalVariable.getLoginUser().getSrc() != null && !globalVariable.getLoginUser().getSrc().isEmpty()) {
                // fit() waits until the circle view has been measured before resizing, and
                // centerCrop fills it. Both callbacks are empty, so neither success nor failure
                // triggers any action.
                Picasso.get()
                        .load(globalVariable.getLoginUser().getSrc()).centerCrop().fit()
                        .into(imageViewProfile, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        }

        // Only the value "1" counts as online. Any other status, or no logged-in user, shows offline.
        if (globalVariable.getLoginUser() != null && "1".equalsIgnoreCase(globalVariable.getLoginUser().getWorkStatus())) {
            linearLayoutStatus.setBackgroundResource(R.drawable.green_online_circle);
            textViewStatus.setText(getString(R.string.app_text_online));
        } else {
            linearLayoutStatus.setBackgroundResource(R.drawable.red_offline_circle);
            textViewStatus.setText(getString(R.string.app_text_offline));
        }
    }

    @Override
    public void onBackPressed() {
        // When the app was launched from a notification, the first back press switches to the
        // dashboard and clears the flag. The next press then follows the normal path below.
        if (!globalVariable.getFromNotification()) {
            FragmentManager fm = getSupportFragmentManager();

            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                closeDrawer();
            } else if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            } else if (fm.getBackStackEntryCount() == 1) {
                // With one entry left, popping it would leave an empty container, so every
                // activity in the task is finished instead.
                finishAffinity();
            } else {
                // With zero entries, such as before the location flow has shown any fragment, the
                // default handling runs and finishes the activity.
                super.onBackPressed();
            }
        } else {
            globalVariable.setFromNotification(false);
            replaceFragmentDashboard(getString(R.string.app_text_dashboard));

        }

    }

    /**
     * Keeps the new instance in fragmentDashboard so that animateMapToCurrentLocation can move its
     * map when fixes arrive.
     */
    public void replaceFragmentDashboard(String titleTopBar) {
        // Offline, the no-internet fragment replaces the container instead, and the dashboard is
        // not created.
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            fragmentDashboard = new FragmentDashboard();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentDashboard, "fragmentDashboard");
            trans.addToBackStack("fragmentDashboard");
            trans.commit();
        } else {
            replaceFragmentNoInternet();
        }
    }

    /**
     * The chosen order type reaches the listing through its arguments under the key "order_type".
     */
    public void replaceFragmentOrderListing(String orderStatus, String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentOrdersListing fragmentOrdersListing = new FragmentOrdersListing();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("order_type", orderStatus);
            fragmentOrdersListing.setArguments(bundle);
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentOrdersListing, "fragmentOrdersListing");
            trans.addToBackStack("fragmentOrdersListing");
            trans.commit();
        } else {
            replaceFragmentNoInternet();
        }
    }

    /**
     * The order id is passed under Constants.ORDER_ID. The tag "fragmentOrdersDetails" differs
     * from the back stack name "fragmentOrderDetails", so a findFragmentByTag lookup must use the
     * tag.
     */
    public void replaceFragmentOrderDetails(String orderId, String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentOrderDetails fragmentOrderDetail = new FragmentOrderDetails();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.ORDER_ID, orderId);
            fragmentOrderDetail.setArguments(bundle);
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentOrderDetail, "fragmentOrdersDetails");
            trans.addToBackStack("fragmentOrderDetails");
            trans.commit();
        } else {
            replaceFragmentNoInternet();
        }
    }

    public void replaceFragmentNotifications(String orderId, String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentNotifications fragmentNotifications = new FragmentNotifications();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentNotifications, "fragmentNotifications");
            trans.addToBackStack("fragmentNotifications");
            trans.commit();
        } else {
            replaceFragmentNoInternet();
        }
    }

    /**
     * Puts the given orderId string under Constants.ORDER_ID in the arguments. Both callers in
     * this class pass the literal "10".
     */
    public void replaceFragmentAccount(String orderId, String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentAccount fragmentAccount = new FragmentAccount();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.ORDER_ID, orderId);
            fragmentAccount.setArguments(bundle);
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentAccount, "fragmentAccount");
            trans.addToBackStack("fragmentAccount");
            trans.commit();

        } else {
            replaceFragmentNoInternet();
        }


    }


    /**
     * Same pattern as the other switches, with no arguments: replace the container, push the entry
     * "fragmentStatistics", and commit.
     */
    public void replaceFragmentStatistics(String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentStatistics fragmentStatistics = new FragmentStatistics();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentStatistics, "fragmentStatistics");
            trans.addToBackStack("fragmentStatistics");
            trans.commit();

        } else {
            replaceFragmentNoInternet();
        }
    }


    public void replaceFragmentSettings(String title) {
        if (CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentSettings fragmentSettings = new FragmentSettings();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(frameLayoutFragmentContainers.getId(), fragmentSettings, "fragmentSettings");
            trans.addToBackStack("fragmentSettings");
            trans.commit();
        } else {
            replaceFragmentNoInternet();
        }
    }

    /**
     * Connectivity is checked again here, so a direct call while online does nothing.
     */
    public void replaceFragmentNoInternet() {
        if (!CommonMethods.isConnectingToInternet(getApplicationContext())) {
            FragmentNoInternet fragmentNoInternet = (FragmentNoInternet) getSupportFragmentManager().findFragmentByTag("fragmentNoInternet");
            // A no-internet fragment that is already visible is left in place. This way repeated
            // failed switches do not stack copies on the back stack.
            if (fragmentNoInternet == null || !fragmentNoInternet.isVisible()) {
                fragmentNoInternet = new FragmentNoInternet();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(frameLayoutFragmentContainers.getId(), fragmentNoInternet, "fragmentNoInternet");
                trans.addToBackStack("fragmentNoInternet");
                trans.commit();
            }
        }
    }

    /**
     * Hides the fragment container while the animation plays. The WithBackground pair below only
     * toggles the animation and leaves the container visible underneath.
     */
    public void showLoadingAnimation() {
        frameLayoutFragmentContainers.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.VISIBLE);
    }

    public void hideLoadingAnimation() {
        frameLayoutFragmentContainers.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.GONE);
    }

    public void showLoadingAnimationWithBackground() {
        loadingAnimation.setVisibility(View.VISIBLE);
    }

    public void hideLoadingAnimationWithBackground() {
        loadingAnimation.setVisibility(View.GONE);
    }

    public void closeKeyBoard() {

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The resulting exception is
            // caught and ignored, so the call then does nothing.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void initializeFirebaseMessage() {

        // FCM topic names cannot contain '@', so it is replaced by two underscores; for example
        // "a@b" becomes the topic "a__b". The completion listener is empty, so a failed
        // subscription is not acted on.
        String emailId = LocalSharedPrefrences.getDeliveryBoyEmail(getApplicationContext()).replace("@", "__");
        FirebaseMessaging.getInstance().subscribeToTopic(emailId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    // Check for permission to access location

    /**
     * This method is used to initiate the location gathering process.
     * It checks if the permissions dealing with locations were provided
     * and if not, it ask for them.
     */
    public void checkPermissions() {
        // Both fine and coarse location must already be granted to skip the dialog. If either is
        // missing, the explanation dialog appears first, and its accept button requests both
        // together.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both permissions are provided, thus, getting the current location.
            getCurrentLocation();
        } else {
            // Explain the need for location access, then request permissions
            displayDialogAskingForLocation(R.string.app_text_location_access_reason,
                    R.string.app_text_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestLocationPermissions();
                        }
                    });

        }
    }

    /**
     * This method is used to request the permission for location both from the GPS
     * and the network so that coarse and precise location can be gathered.
     */
    private void requestLocationPermissions() {
        // The user's answer arrives in onRequestPermissionsResult with
        // ACCESS_LOCATION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, ACCESS_LOCATION_REQUEST_CODE);
    }

    /**
     * This method shows the order details when opened from a notification with an order id,
     * otherwise the dashboard.
     */
    private void displayFragmentsAfterLocationProvided() {

        // Order details are shown only when the app was opened from a notification with a
        // non-empty id. The flag stays set until onBackPressed clears it.
        if (globalVariable.getFromNotification() && !orderId.isEmpty()) {
            replaceFragmentOrderDetails(orderId, "Notifications");
        } else {
            replaceFragmentDashboard("Dashboard");
        }
    }

    /**
     * This method is used to handle the acceptance or deny of the location permissions.
     * If the user rejects one of those permissions, a dialog will be displayed for the user
     * to understand the necessity of such permissions use.
     */

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // Runtime permissions exist only from API 23. Below that level this override takes no
        // action, since permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (requestCode == ACCESS_LOCATION_REQUEST_CODE) {

                boolean isPermissionGranted = true;
                for (int permissionIndex = 0; permissionIndex < permissions.length; permissionIndex++) {

                    // If one of the location permissions is denied
                    if (grantResults[permissionIndex] == PackageManager.PERMISSION_DENIED) {
                        isPermissionGranted = false;
                        // Check if the user denied the permissions temporarily
                        if (shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                            onLocationNotAvailable(LOCATION_NOT_AVAILABLE_DENIED);
                            // The user denied the permissions permanently
                        } else {
                            onLocationNotAvailable(LOCATION_NOT_AVAILABLE_DENIED_PERMANENTLY);
                        }
                        // Only the first denied permission decides which dialog appears, so at
                        // most one dialog is shown per result.
                        break;
                    }
                }

                if (isPermissionGranted) {
                    getCurrentLocation(); // Both permissions were granted by the user

                }
            }
        }
    }

    /**
     * This method is used to display another dialog in case the user denied the
     * location permissions' request permanently. It explains to the user the mandatory use of such
     * permissions and a button to open the app's settings screen so that they can provide the permissions
     * for the application.
     */
    private void onLocationPermissionsDeniedPermanently() {
        displayDialogAskingForLocation(R.string.app_text_location_permissions_permanent_denied_message,
                R.string.app_text_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's details page in system settings, where the user can
                        // grant location. The return lands in onActivityResult under
                        // ACCESS_LOCATION_REQUEST_CODE.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, ACCESS_LOCATION_REQUEST_CODE);
                    }
                });
    }

    /**
     * This method handles the return from the location settings dialog and from the
     * app's settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    // The user accepted the settings change, so the whole settings check runs
                    // again. On success it starts updates and shows the first fragment.
                    getCurrentLocation();
                } else {
                    // A declined settings dialog shows the not-enabled dialog, whose retry
                    // restarts the flow at checkPermissions.
                    onLocationNotAvailable(LOCATION_NOT_AVAILABLE_NOT_ENABLED);
                }
                break;
            case ACCESS_LOCATION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    getCurrentLocation();
                } else {
                    // Any other result from the settings screen leads back to the permission
                    // check, which either continues to location or shows the explanation dialog
                    // again.
                    checkPermissions();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * This method is called when the location permission has been provided. It uses the helper
     * classes and methods provided by Google Play services in order to fetch the user's location.
     * It first creates a location request and then checks whether the user's settings will need
     * any change in order to fulfill that request or not.
     */
    private void getCurrentLocation() {
        // A new client is obtained on each run of the flow. startLocationUpdates removes an
        // earlier callback before registering a new one.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates are wanted about every 6000 ms, accepted as often as every 1000 ms, and
        // delivered only after the device has moved at least 5 m.
        mLocationRequest.setInterval(6000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setSmallestDisplacement(5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        // Asks whether the device's current location settings can satisfy this request before any
        // updates are registered.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // Both listeners are bound to the activity, so they are removed when it stops and do not
        // fire into a stopped screen.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {

            /**
             * This method is called when the user has enabled the GPS used for gathering the location
             * of the user
             */
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // GPS is enabled
                startLocationUpdates(mLocationRequest);
                // This is the only place the first fragment is chosen, so the container stays
                // empty until the settings check succeeds.
                displayFragmentsAfterLocationProvided();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {


            /**
             * This method is called when the user has not enabled the GPS used for gathering
             * the user's location
             */
            @Override
            public void onFailure(Exception e) {
                // GPS not enabled
                if (e instanceof ResolvableApiException) {
                    // Show the location GPS settings dialog
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Shows the system dialog for changing the setting. Its answer returns
                        // through onActivityResult as REQUEST_CHECK_SETTINGS.
                        resolvable.startResolutionForResult(MainActivity.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                } else {
                    // A failure that cannot be resolved by a dialog goes straight to the
                    // not-enabled message.
                    onLocationNotAvailable(LOCATION_NOT_AVAILABLE_NOT_ENABLED);
                }
            }
        });
    }

    /**
     * This method is used to call the appropriate method for every error when getting the current
     * location of the user.
     */
    private void onLocationNotAvailable(int reason) {
        // Unknown reason codes match no case, and no dialog is shown.
        switch (reason) {
            case LOCATION_NOT_AVAILABLE_DENIED:
                onLocationPermissionsDeniedTemporarily();
                break;
            case LOCATION_NOT_AVAILABLE_DENIED_PERMANENTLY:
                onLocationPermissionsDeniedPermanently();
                break;
            case LOCATION_NOT_AVAILABLE_NOT_ENABLED:
                onLocationNotEnabled();
                break;
        }
    }

    /**
     * This method is used to display an error message to the user to enable the
     * GPS module in order to proceed using the application and provide the required
     * permissions too.
     */
    private void onLocationNotEnabled() {
        // Retry restarts at checkPermissions rather than only the settings check, so a permission
        // revoked in the meantime is caught again.
        displayDialogAskingForLocation(R.string.app_text_location_not_enabled_message,
                R.string.app_text_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPermissions();
                    }
                });

    }

    /**
     * This method is called to display a dialog asking the user to provide the permissions
     * used by the application.
     */
    private void onLocationPermissionsDeniedTemporarily() {
        // Retry goes back through checkPermissions, which shows the explanation dialog once more
        // before the permissions are requested again.
        displayDialogAskingForLocation(R.string.app_text_location_permissions_denied_message,
                R.string.app_text_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPermissions();
                    }
                });
    }

    /**
     * This method is called to display a non-cancelable dialog explaining that location access
     * is needed, with the given action and a button to quit the application.
     */
    private void displayDialogAskingForLocation(int message, int actionButtonText,
                                                DialogInterface.OnClickListener onClickListener) {

        // The dialog cannot be dismissed by back or an outside tap, so the user must pick either
        // the given action or Quit. Quit finishes every activity in the task.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.app_text_location_access_needed)
                .setMessage(message)
                .setPositiveButton(actionButtonText, onClickListener)
                .setNegativeButton(R.string.app_text_quit, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.finishAffinity(MainActivity.this);
                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_baseline_location_off_24)
                .create();
        dialog.show();
        // Dialog buttons exist only once the dialog has been shown, so the negative button is
        // colored after show() and not on the builder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorError));
    }


    public void animateMapToCurrentLocation() {
        if (fragmentDashboard != null) {
            // Both coordinates must be nonzero. Until the first usable fix arrives, or before any
            // dashboard has been created, the map is not moved.
            if (curLatitude != 0 && curLongitude != 0) {

                fragmentDashboard.animateMapToCurrentLocation(curLatitude, curLongitude);

            }
        }
    }

    /**
     * The lint suppression covers the requestLocationUpdates call below, which is guarded by an
     * explicit check of both permissions. Without both grants, no updates are requested, although
     * the new callback is still stored.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates(LocationRequest mLocationRequest) {
        // A callback from an earlier run of the location flow is replaced, not added to.
        if (mLocationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                // A null result is skipped; otherwise every location in the batch is processed in
                // order, and the last one ends up in curLatitude and curLongitude.
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // A fix whose latitude or longitude is exactly zero is skipped: it is neither
                    // written to the database nor sent to the map.
                    if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                        // Realtime Database keys cannot contain '.', so dots become underscores;
                        // for example "a.b" becomes "a_b". The '@' is kept here, unlike in the FCM
                        // topic.
                        String emailId = LocalSharedPrefrences.getDeliveryBoyEmail(getApplicationContext()).replace(".", "_");
                        // Latitude and longitude are written as two separate setValue calls under
                        // the same child.
                        databaseReference.child(emailId).child("latitude").setValue(location.getLatitude());
                        databaseReference.child(emailId).child("longitude").setValue(location.getLongitude());
                        curLatitude = location.getLatitude();
                        curLongitude = location.getLongitude();
                        animateMapToCurrentLocation();
                    }
                }
            }
        };

        // If both permissions were granted by the user
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Callbacks run on the main looper, so the map animation in the dashboard fragment can
            // be triggered directly from them.
            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    Looper.getMainLooper());
        }
    }

    public void showPopupForCallOrMessage() {
        // Only a non-null, non-empty admin number opens the chooser; otherwise a toast reports
        // that no contact number was provided.
        if (globalVariable.getAdminPhoneNumber() != null && !globalVariable.getAdminPhoneNumber().isEmpty()) {
            final String phoneNumber = globalVariable.getAdminPhoneNumber();

            String[] values = {getString(R.string.app_text_call),
                    getString(R.string.app_text_message)};
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle(getString(R.string.app_text_contact_Admin))
                    .setItems(values, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The indices follow the order of the values array: 0 is call and 1 is
                            // message.
                            switch (which) {
                                case 0:
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call, so no call permission is needed.
                                    Intent intentCall = new Intent(Intent.ACTION_DIAL);
                                    intentCall.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(intentCall);
                                    break;

                                case 1:
                                    Intent intentMessage = new Intent(Intent.ACTION_VIEW);
                                    // The "sms:" URI with ACTION_VIEW opens a messaging app
                                    // addressed to the admin number.
                                    intentMessage.setData(Uri.parse("sms:" + phoneNumber));
                                    startActivity(intentMessage);
                                    break;
                            }
                        }
                    });

            materialAlertDialogBuilder.show();
        } else {
            Toast.makeText(this, R.string.app_text_contact_not_provided_by_admin, Toast.LENGTH_LONG).show();
        }


    }
}
