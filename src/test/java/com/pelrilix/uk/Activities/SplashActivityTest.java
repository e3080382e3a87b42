package com.pelrilix.uk.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @After
    public void restore() {
        Stub.apiBase(null);
    }

    /** The launcher entry starts the splash; with no server reachable a new user lands on login by the logout path. */
    @Test
    public void launcherReachesLoginWithoutServer() {
        Stub.apiBase("http://127.0.0.1:9/app/apiv1/");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(LoginActivity.class.getName(), Stub.awaitStarted("login screen").getComponent().getClassName());
    }

    /** J1: the version the server accepts and no stored login → straight to login (not the logout path). */
    @Test
    public void newUserGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Stub.awaitStarted("login screen");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(splash.isFinishing());
    }

    /** J1: a splash left within the two seconds sends no check; the check runs once the screen is back. */
    @Test
    public void leftSplashChecksOnlyWhenBack() throws Exception {
        org.robolectric.android.controller.ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        Stub.idle(2500);
        Thread.sleep(1500);
        Stub.idle();
        assertNull(Stub.lastStarted());
        splash.resume();
        assertEquals(LoginActivity.class.getName(), Stub.awaitStarted("login screen").getComponent().getClassName());
    }

    /** J1: a version below the server's minimum gets the blocking dialog: Update opens the link, or Ok closes the app. */
    @Test
    public void requiredVersionShowsUpdateDialog() throws Exception {
        JSONObject seed = Stub.get("/_stub/state").getJSONObject("config");
        try {
            Stub.post("/_stub/config", "{\"min_version_code\":\"12\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog update = awaitAlert();
            assertEquals("Update Available", title(update));
            assertEquals(seed.getString("update_message"), message(update));
            assertFalse(Shadows.shadowOf(update).isCancelable());
            Stub.press(DialogInterface.BUTTON_POSITIVE);
            Intent store = Stub.lastStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(seed.getString("update_link"), store.getDataString());

            Stub.post("/_stub/config", "{\"update_link\":\"\"}");
            SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog ok = awaitAlert();
            assertEquals("Message", title(ok));
            assertEquals("Ok", ok.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            Stub.press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(second.isFinishing());
            assertEquals(null, Stub.lastStarted());
        } finally {
            Stub.post("/_stub/config", new JSONObject().put("min_version_code", seed.getString("min_version_code"))
                    .put("update_link", seed.getString("update_link")).toString());
        }
    }

    /** J1: offline → the Retry/Cancel dialog; Retry runs the check again, and once online it goes on to login. */
    @Test
    public void offlineShowsRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog retry = awaitAlert();
        assertEquals(splash.getString(com.pelrilix.uk.R.string.no_internet_con), message(retry));
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        awaitAlert();
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Stub.awaitStarted("login screen").getComponent().getClassName());

        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitAlert();
        Stub.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
    }

    /**
     * J2: a stored login is checked (auth_validate), the device registered with the push token the registration
     * service stored (signed, so the server accepted the HMAC), then the main screen opens.
     */
    @Test
    public void storedLoginReachesMainAndRegistersDevice() throws Exception {
        String number = Stub.login();
        Robolectric.buildIntentService(com.pelrilix.uk.fcm.RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        Stub.await("push token", () -> !SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN, "").isEmpty());
        String token = SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN, "");
        String customer = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, "");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Stub.awaitStarted("main screen").getComponent().getClassName());
        assertEquals("3", SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID, ""));
        JSONObject device = device(customer, token);
        assertEquals("1", device.getString("login_status"));
        assertEquals(number, customerOf(customer).getString("contact_number"));
    }

    /** J2: the host has no Play services, so the splash takes its own branch: no registration service is started. */
    @Test
    public void withoutPlayServicesNoTokenService() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedService());
    }

    /** J2: a session the server refuses → its message, then OK logs out locally and opens login with preferences cleared. */
    @Test
    public void refusedSessionLogsOut() {
        Stub.login();
        SharePref.savesharePrefStringValue(ConstantUtils.LOGIN_AUTH, "0000000000000000000000000000000000000000");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog refused = awaitAlert();
        assertEquals("Login expired. Please log in again.", message(refused));
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Stub.lastStarted().getComponent().getClassName());
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, ""));
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""));
        assertTrue(splash.isFinishing());
    }

    /** J2: a token check that the server answers with an HTTP error → the logout path → login, preferences cleared. */
    @Test
    public void failedTokenCheckLogsOut() {
        Stub.login();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Stub.idle(2000); // the version check is sent; the token check after it goes to an address that answers 404
        Stub.apiBase(Stub.BASE + "/app/none/");
        assertEquals(LoginActivity.class.getName(), Stub.awaitStarted("login screen").getComponent().getClassName());
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, ""));
        assertTrue(splash.isFinishing());
    }

    /** Waits for a new androidx AlertDialog to show and returns it. */
    static AlertDialog awaitAlert() {
        Dialog before = ShadowDialog.getLatestDialog();
        Stub.await("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static JSONObject device(String customer, String token) throws Exception {
        JSONArray devices = Stub.get("/_stub/state").getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (d.getString("customer_id").equals(customer) && d.getString("device_token").equals(token)) return d;
        }
        throw new AssertionError("no device row for customer " + customer);
    }

    static JSONObject customerOf(String id) throws Exception {
        JSONArray customers = Stub.get("/_stub/state").getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) if (customers.getJSONObject(i).getString("customer_id").equals(id)) return customers.getJSONObject(i);
        throw new AssertionError("no customer " + id);
    }
}
