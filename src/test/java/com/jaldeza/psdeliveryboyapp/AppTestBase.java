package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.activities.SplashScreenActivity;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import store.StoreServer;

/**
 * Does the host's part for each test: a fresh store replacement on a free port that the app's
 * store URL setting points at, the manifest's providers, the location permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected StoreServer store;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = NetworkManagement.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        store = new StoreServer(Paths.get("stubs/store-data.json"));
        LocalSharedPrefrences.saveStoreURL(app, "http://127.0.0.1:" + store.start(0) + "/");
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopHost() {
        store.stop();
    }

    /** Starts the stopped store again on the port the app's store URL setting points at. */
    protected void restartStore() throws Exception {
        store.start(URI.create(LocalSharedPrefrences.getStoreURL(app)).getPort());
    }

    /** Runs the main looper, 100 ms of clock at a time, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity the app asked for last, as the system would. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return followController(expected).get();
    }

    protected <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** With remembered credentials, the splash logs in and opens the main screen. */
    protected MainActivity openMain(Intent splashIntent) {
        MainActivity main = startMain(splashIntent);
        waitFor(() -> shown(main) != null);
        return main;
    }

    protected MainActivity startMain(Intent splashIntent) {
        startSplashRemembered(splashIntent);
        return follow(MainActivity.class);
    }

    /** Stores the demo account as remembered and starts the splash, which logs in with it. */
    protected void startSplashRemembered(Intent splashIntent) {
        LocalSharedPrefrences.saveDeliveryBoyEmail(app, "demo@demo.com");
        LocalSharedPrefrences.saveDeliveryBoyPassword(app, "Demo1234@");
        LocalSharedPrefrences.saveRememberMeStatus(app, true);
        Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup();
    }

    protected MainActivity openMain() {
        return openMain(new Intent(app, SplashScreenActivity.class));
    }

    /** What the store now holds for a delivery person or an order. */
    protected JsonObject person(String email) {
        return find("delivery_boys", "email", email);
    }

    protected JsonObject order(String orderId) {
        return find("orders", "order_id", orderId);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : store.data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError(value + " not in " + list);
    }

    protected Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainers);
    }

    /** A tap outside an open DialogPlus closes it, as a user would. */
    protected void tapOutsideDialog(Activity activity) {
        tap(activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container), 0, 0);
        waitFor(() -> activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) == null);
    }

    protected void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
