package com.pelrilix.uk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrilix.uk.Activities.LoginActivity;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;

/**
 * What the job tests share: waiting on the main looper while the backend stand-in answers, its control
 * endpoints (stubs/backend, started by stubs/start-servers.sh) and the app's own client settings.
 */
public final class Stub {
    public static final String BASE = System.getProperty("pmc.stub.base", "http://127.0.0.1:8765");
    private static final SecureRandom RANDOM = new SecureRandom();

    private Stub() {
    }

    /**
     * What a phone has at app start and the host lacks; every test class calls it before each test. ButterKnife's
     * click debouncer re-enables clicks from a message posted to the main looper, which the host drops when a test
     * ends on a click (every later bound click would be swallowed); and Android creates the manifest's content
     * providers at process start, Robolectric only on first use (Picasso.get needs its own).
     */
    public static void likeAPhone() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "uk.pricemycar.app.com.squareup.picasso");
    }

    /** Runs the main looper (and its delayed tasks) until cond holds; network callbacks arrive there. */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            main.idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper's due tasks (a tap's listeners, a snackbar's showing). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on by that many ms of the fake clock (layout passes and their callbacks come in frames). */
    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap, then the main looper runs (ButterKnife's listeners take no second tap before it has). */
    public static void tap(View v) {
        v.performClick();
        idle();
    }

    /** Presses a button of the latest dialog, an AlertDialog (BUTTON_POSITIVE, ...); its listener runs from the main looper. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * The screen started last (the host's queue is app-wide and holds every start of the test), or null; the queue
     * is emptied, so the next call sees only later starts.
     */
    public static Intent lastStarted() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent last = app.peekNextStartedActivity(); // the host's queue is a stack: the newest first
        app.clearNextStartedActivities();
        return last;
    }

    /** Waits until a screen is started; the one started last (see lastStarted). */
    public static Intent awaitStarted(String what) {
        Intent[] started = new Intent[1];
        await(what, () -> (started[0] = lastStarted()) != null);
        return started[0];
    }

    /** The texts of the snackbars showing in the activity (the main looper is run first: a snackbar shows from there). */
    public static List<String> snackbars(Activity a) {
        idle();
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Waits until a snackbar with this text shows in the activity. */
    public static void awaitSnackbar(Activity a, String text) {
        await("snackbar \"" + text + "\"", () -> snackbars(a).contains(text));
    }

    /** A phone number for this test alone (digits only, no leading 0): random, so runs in other processes don't share it. */
    public static String newNumber() {
        return "87" + String.format("%07d", RANDOM.nextInt(10000000));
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
        likeAPhone();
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
        awaitStarted("the next screen after login");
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

    /** A small real JPEG (what the camera device or the gallery holds). */
    public static File jpeg(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(40, 90, 160));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            File f = File.createTempFile(name, ".jpg");
            f.deleteOnExit();
            ImageIO.write(img, "jpg", f);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The bytes served at a URL the stand-in returned. */
    public static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new RuntimeException(url, e);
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
