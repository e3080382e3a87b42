/*
 * Exercises Bug_Report_Fragment inside a running MainActivity, against the backend the app talks
 * to. openBugReport logs in, grants permissions, starts MainActivity and taps the drawer's third
 * row. fill types the three text fields. attach plays the gallery pick and the crop screen so that
 * the fragment starts an upload. report looks up a submitted report in the "/_stub/state" JSON.
 * The host controller and activity are kept in fields because attach and the snackbar checks need
 * the activity, and one test destroys it through the controller. Tests that redirect the API with
 * Stub.apiBase reset it to null in a finally block so later requests reach the usual base.
 */
package com.pelrilix.uk.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.crop_lib.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bug report with screenshots (job 32), opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class Bug_Report_FragmentTest {

    /**
     * Set by openBugReport; it lets a test drive the activity's lifecycle, as
     * answersAfterLeavingAreDropped does with pause, stop and destroy.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;

    /** Besides what Stub.likeAPhone gives: a phone's spinners report a selection after the next layout, not from setSelection. */
    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
        // A JVM-wide property, so restore clears it after each test to keep the spinner behaviour
        // from reaching other test classes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void reportWithScreenshotsIsHeldByTheBackend() throws Exception {
        Bug_Report_Fragment f = openBugReport();
        // nanoTime makes the subject unique, so report() finds this test's report and none left by
        // earlier runs.
        String subject = "Crash " + System.nanoTime();
        f.feature.performClick();
        fill(f, "History", subject, "The list goes blank");
        // Spinner index 3 reaches the backend as "High"; the idle that follows lets the spinner
        // report its selection before the submit reads it.
        f.prioritiesSpinner.setSelection(3);
        Stub.idle(200);
        // Only the first and third slots are filled, leaving the second empty; the report must
        // still list the two images in slot order.
        attach(f, f.imageFirstLayout, "shot1.jpg");
        Stub.await("the first upload", () -> !f.id_one.isEmpty());
        attach(f, f.imageThirdLayout, "shot3.jpg");
        Stub.await("the third upload", () -> !f.id_third.isEmpty());
        // Once the third upload's id is set, that slot's loading bar is hidden.
        assertEquals(View.GONE, f.loadingbarThird.getVisibility());

        // The ids are copied before submitting because a successful submit resets the form,
        // including its slots, as the second report's empty image list shows.
        String first = f.id_one, third = f.id_third;
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, "Thank you, your report has been received");
        assertEquals("", f.subjectEdt.getText().toString());
        JSONObject report = report(subject);
        assertEquals("FEATURE", report.getString("type"));
        assertEquals("High", report.getString("priority"));
        assertEquals("History", report.getString("screen_name"));
        JSONArray images = report.getJSONArray("images");
        assertEquals(2, images.length());
        assertEquals(first, images.getJSONObject(0).getString("media_id"));
        assertEquals(third, images.getJSONObject(1).getString("media_id"));
        // the screenshot as the stand-in serves it: compressed and cropped before the upload
        BufferedImage held = ImageIO.read(new URL(images.getJSONObject(0).getString("url")));
        // attach writes a 900 by 1600 picture, so a width and height both strictly smaller show
        // the image was reduced before it was stored.
        assertTrue(held.getWidth() < 900 && held.getHeight() < 1600);

        // the reset form is as at first open: a second report sends the default type and no screenshots
        assertEquals(R.mipmap.bug_report_select, shadowOf(f.bugReport.getDrawable()).getCreatedFromResId());
        String second = "Again " + System.nanoTime();
        fill(f, "Login", second, "The code comes late");
        // Index 1 is sent as "Low"; feature is not tapped this time, so the type is BUG_REPORT,
        // proving the reset also cleared the chosen type.
        f.prioritiesSpinner.setSelection(1);
        Stub.idle(200);
        f.submitBtn.performClick();
        // This waits on the backend's state rather than on the snackbar, which still shows the
        // first report's message.
        Stub.await("the second report", () -> report(second) != null);
        assertEquals("BUG_REPORT", report(second).getString("type"));
        assertEquals("Low", report(second).getString("priority"));
        assertEquals(0, report(second).getJSONArray("images").length());
    }

    @Test
    public void eachRequiredFieldIsAskedFor() {
        Bug_Report_Fragment f = openBugReport();
        // Each submit asks only for the first missing field, in the order screen name, subject,
        // description, priority, so the fields are filled one at a time to reach each message; a
        // priority is never chosen.
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.enter_screen_name));
        f.sceenNameEdt.setText("History");
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.enter_subject));
        f.subjectEdt.setText("Crash");
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.enter_description));
        f.descriptionEdt.setText("The list goes blank");
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.select_priorities));
    }

    /** Failed uploads mark their slots; a retry sends the slot's file again; the report's reset clears every mark. */
    @Test
    public void refusedUploadIsRetriedFromTheSlot() throws Exception {
        Bug_Report_Fragment f = openBugReport();
        // An unreachable base makes both uploads fail; the finally restores the base so that the
        // retry and the report can succeed.
        Stub.apiBase("http://127.0.0.1:9/app/apiv1/");
        try {
            attach(f, f.imageSecondLayout, "shot2.jpg");
            Stub.await("the error overlay", () -> f.errorImageSecond.getVisibility() == View.VISIBLE);
            attach(f, f.imageThirdLayout, "shot3.jpg");
            Stub.await("the third error overlay", () -> f.errorImageThird.getVisibility() == View.VISIBLE);
        } finally {
            Stub.apiBase(null);
        }
        // A failed slot keeps an empty id.
        assertEquals("", f.id_two);
        // Tapping a slot marked as failed opens a dialog; its gallery button sends the slot's file
        // again with no new pick, and the id then fills in.
        f.imageSecondLayout.performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.gallery).performClick();
        Stub.await("the retried upload", () -> !f.id_two.isEmpty());
        assertEquals(View.GONE, f.errorImageSecond.getVisibility());

        String subject = "Retried " + System.nanoTime(), retried = f.id_two;
        fill(f, "Bug report", subject, "The first upload failed");
        f.prioritiesSpinner.setSelection(2);
        Stub.idle(200);
        f.submitBtn.performClick();
        Stub.awaitSnackbar(main, "Thank you, your report has been received");
        // Only the retried second slot reaches the report, since the third failed and was never
        // retried; the submit's reset then hides the third slot's error overlay.
        assertEquals(retried, report(subject).getJSONArray("images").getJSONObject(0).getString("media_id"));
        assertEquals(1, report(subject).getJSONArray("images").length());
        assertEquals(View.GONE, f.errorImageThird.getVisibility());
    }

    /** An upload's answer fills the slot it was started from, though the user has tapped another slot meanwhile. */
    @Test
    public void uploadFillsTheSlotItStartedFrom() throws Exception {
        Bug_Report_Fragment f = openBugReport();
        attach(f, f.imageFirstLayout, "shot1.jpg");
        // attach has already handed back the crop result for slot one; this tap makes slot two the
        // current slot while that upload is still running.
        f.imageSecondLayout.performClick(); // the picker opens for the second slot while the first still uploads
        // The wait accepts either id, so an answer put in the wrong slot fails on the asserts
        // below instead of timing out.
        Stub.await("the upload", () -> !f.id_one.isEmpty() || !f.id_two.isEmpty());
        assertEquals("", f.id_two);
        assertFalse(f.id_one.isEmpty());
    }

    /** The user closes the app before the answers (here errors) to an upload and to the report come: nothing crashes. */
    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        Bug_Report_Fragment f = openBugReport();
        fill(f, "History", "Left " + System.nanoTime(), "Closed the app");
        f.prioritiesSpinner.setSelection(3);
        Stub.idle(200);
        Stub.apiBase(Stub.BASE + "/app/apiv1/gone/"); // every request is answered 404
        try {
            // Both an upload and the report are in flight while every request is answered with
            // 404.
            attach(f, f.imageFirstLayout, "shot1.jpg");
            f.submitBtn.performClick();
            // The dispatchers are read before the activity is destroyed; the wait below ends when
            // neither client has a running call, meaning both error answers came after the
            // fragment was detached.
            Dispatcher media = ((OkHttpClient) ApiClientMedia.getClient().callFactory()).dispatcher();
            Dispatcher api = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
            host.pause().stop().destroy();
            assertFalse(f.isAdded());
            Stub.await("the answers", () -> media.runningCallsCount() + api.runningCallsCount() == 0);
            // Runs the main-thread work the late answers posted; the test passes if none of it
            // throws.
            Stub.idle();
        } finally {
            Stub.apiBase(null);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** Logs in, starts MainActivity and taps the drawer row "bug report". */
    private Bug_Report_Fragment openBugReport() {
        Stub.login();
        // the customer allows storage (and the rest) when MainActivity asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
        Stub.idle(200);
        RecyclerView rows = main.findViewById(R.id.RecyclerView);
        // Adapter position 2 is the drawer's bug report row; the idle after the click lets the
        // fragment replace the history so that main.fragment holds it.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Stub.idle(200);
        assertTrue(main.fragment instanceof Bug_Report_Fragment);
        return (Bug_Report_Fragment) main.fragment;
    }

    private static void fill(Bug_Report_Fragment f, String screen, String subject, String description) {
        f.sceenNameEdt.setText(screen);
        f.subjectEdt.setText(subject);
        f.descriptionEdt.setText(description);
    }

    /**
     * Taps a screenshot slot, plays the gallery app (a new picture file), lets the picker hand it over, plays the
     * crop screen (Save) and hands its result back, which starts the upload.
     */
    private void attach(Bug_Report_Fragment f, View slot, String name) throws Exception {
        slot.performClick();
        // The slot's tap must have started an activity for result (the gallery pick); its intent
        // is the key receiveResult uses to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(pick);
        File shot = new File(Environment.getExternalStorageDirectory(), name);
        // A real 900 by 1600 JPEG with an orange rectangle is written to external storage, so the
        // Uri handed back points to a readable file.
        BufferedImage img = new BufferedImage(900, 1600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(100, 200, 500, 700);
        g.dispose();
        assertTrue(ImageIO.write(img, "jpg", shot));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The crop screen starts only after the pick result has been handled, so the test waits
        // for the next started-for-result intent; the one-element array lets the lambda keep what
        // it found.
        Stub.await("the crop screen", () -> (crop[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(CropImage.class.getName(), crop[0].intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop[0].intent).setup().get();
        cropper.findViewById(R.id.cropSave).performClick();
        // Save must end the crop screen with RESULT_OK; its result intent is returned under the
        // crop request's intent, and that starts the upload.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop[0].intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** The report with this subject as the backend stand-in holds it, or null. */
    private static JSONObject report(String subject) {
        // Returns the first report whose subject matches, which is why callers give subjects a
        // unique suffix.
        JSONArray reports = Stub.get("/_stub/state").optJSONArray("bug_reports");
        for (int i = 0; i < reports.length(); i++) {
            if (subject.equals(reports.optJSONObject(i).optString("subject"))) return reports.optJSONObject(i);
        }
        return null;
    }
}
