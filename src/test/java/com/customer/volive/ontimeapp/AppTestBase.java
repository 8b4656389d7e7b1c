package com.customer.volive.ontimeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts a fresh backend stand-in on a free loopback port for each test and points the app at it;
 * the device's geocoder starts with no places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected BackendServer server;
    private static NetworkInfo network;

    @Before
    public void startBackend() throws Exception {
        DeviceGeocoder.reset();
        network = connectivity().getActiveNetworkInfo();
        server = BackendServer.start(0);
        ApiUrl.strBaseUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopBackend() {
        BackendServer.billing = transactionId -> false;
        server.stop();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Takes the device's network away (false) or gives it back (true). */
    protected static void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Waits for the activity to start another screen and returns that intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the backend as the app does (1 GET, 2 POST form) and parses its answer. */
    protected static JSONObject call(String path, int method, JSONObject params) throws Exception {
        return new JSONObject(new ServiceHandler().callToServer(ApiUrl.strBaseUrl + path, method, params));
    }

    /** Registers a user through the backend's endpoints (optionally invited) and logs it in as the app does. */
    protected String logIn(String mobile, String invite) throws Exception {
        JSONObject p = new JSONObject().put("mobile", mobile).put("country_code", "SA").put("phone_code", "966");
        String id = call(ApiUrl.strSendOtp, 2, p).getString("user_id");
        call(ApiUrl.strVerifiyOtp, 2, p.put("otp", server.lastOtp("966", mobile)));
        call(ApiUrl.strUserRegister, 2, new JSONObject().put("user_id", id).put("email", mobile + "@mail.test")
                .put("password", "secret1").put("name", "Sara").put("invitation_code", invite));
        session().createLoginSession(id, mobile + "@mail.test", "Sara", "secret1", mobile, true);
        session().setLanguage("1");
        return id;
    }

    protected static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }
}
