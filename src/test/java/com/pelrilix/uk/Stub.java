package com.pelrilix.uk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelrilix.uk.Activities.LoginActivity;
import com.pelrilix.uk.Utils.AbsGenericActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * What the job tests share: waiting on the main looper while the backend stand-in answers, its control
 * endpoints (stubs/backend, started by stubs/start-servers.sh) and the app's own client settings.
 */
public final class Stub {
    public static final String BASE = System.getProperty("pmc.stub.base", "http://127.0.0.1:8765");
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    private Stub() {
    }

    /** Runs the main looper (and its delayed tasks) until cond holds; network callbacks arrive there. */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            main.idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity from) {
        return Shadows.shadowOf(from).peekNextStartedActivity();
    }

    /** A phone number no earlier test used (digits only, no leading 0). */
    public static String newNumber() {
        return "87" + String.format("%07d", numbers.incrementAndGet() * 7 % 10000000);
    }

    public static JSONObject get(String path) {
        return call("GET", path, null);
    }

    public static JSONObject post(String path, String json) {
        return call("POST", path, json);
    }

    /** A dealer (seed dealer "3", Acme Motors) invites this number; returns the invitation code. */
    public static String invite(String number) {
        try {
            return post("/_stub/invitations", new JSONObject().put("dealer_id", "3").put("contact_number", number)
                    .put("customer_name", "Test Customer").put("email", number + "@example.ie").put("country_code", "+353")
                    .toString()).getString("invitation_code");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The one-time code in the last SMS the stand-in "sent" to this number. */
    public static String smsCode(String number) {
        try {
            return get("/_stub/sms?to=" + number).getString("code");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A dealer invites a new number, and the customer logs in with it through LoginActivity as a user does (code
     * from the stand-in's SMS, terms ticked); the preferences then hold the session. Returns the number.
     */
    public static String login() {
        AbsGenericActivity.releaseConnection(); // an earlier test's chat connection belongs to another customer
        String number = newNumber();
        invite(number);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumberEdt)).setText(number);
        login.findViewById(R.id.loginBtn).performClick();
        await("the code step", () -> login.findViewById(R.id.stepTwoLayout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.oneTimePasscodeEdt)).setText(smsCode(number));
        login.findViewById(R.id.loginBtn).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.termsCheckbox)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacyCheckbox)).setChecked(true);
        terms.findViewById(R.id.accept).performClick();
        await("the next screen after login", () -> started(login) != null);
        return number;
    }

    /** Points the app's REST clients at another base URL (e.g. a closed port); null restores the stand-in. */
    public static void apiBase(String base) {
        String url = base != null ? base : BASE + "/app/apiv1/";
        System.setProperty("pmc.api.base", url);
        for (String c : new String[]{"com.pelrilix.uk.Utils.ApiClient", "com.pelrilix.uk.Utils.ApiClientMedia"}) {
            try {
                Field f = Class.forName(c).getDeclaredField("retrofit");
                f.setAccessible(true);
                f.set(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static JSONObject call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new JSONObject(b.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(method + " " + path, e);
        }
    }
}
