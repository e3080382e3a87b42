package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.PhotoWizard;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.SharePref;
import com.zentevia.doc.CGlobal;
import com.zentevia.view.galleryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wizard's first page (jobs 14-16): the trade-in form, the registration look-up and the number plate read from
 * a photo. Each test logs in, takes up a new invitation of dealer 3 and lands on the wizard as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTradeInFragmentSalesTest {

    /**
     * Null until openWizard sets it to the reopened MainActivity; snackbar waits, the fragment
     * manager lookup and result hand-back all go through it.
     */
    private MainActivity main;
    /**
     * main's tab fragment; its viewPager's current item is the wizard page (0 trade-in, 1 photos,
     * 2 damage, as the assertions show).
     */
    private TabFragment tab;

    /** Besides what Stub.likeAPhone gives: a phone's spinners report a selection after the next layout, not from setSelection. */
    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
        // With real spinner selection, an onItemSelected callback only fires on a later layout
        // pass, so the tests idle the looper after each setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restore() {
        // System properties are JVM-wide, so without clearing this, test classes run later in the
        // same JVM would keep real spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void tradeInFormFilledByHandMovesOnToThePhotosPage() throws Exception {
        VehicleTradeInFragmentSales f = openWizard();
        // make -> the make's models from SQLite
        f.makeSpn.setSelection(2);
        // Lets the layout pass deliver the make selection, whose listener loads that make's models
        // before the model spinner is read.
        Stub.idle(200);
        assertEquals("Ford", f.data()[1]);
        assertEquals(5, f.modelSpn.getAdapter().getCount());
        assertEquals("Focus", f.modelSpn.getItemAtPosition(1));
        f.modelSpn.setSelection(2);
        f.transmissionSpn.setSelection(1);
        f.fuelTypeSpn.setSelection(1);
        f.bodyTypeSpn.setSelection(1);
        f.ageSpn.setSelection(3);
        f.engineSpn.setSelection(2);
        Stub.idle(200);
        // The age list begins at next year; in year Y, position 0 reads Y+1, while the age saved
        // from position 3 is checked below as Y-1.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), f.ageSpn.getItemAtPosition(0));
        // mileage unit dialog
        f.mileageUnitText.performClick();
        // The latest dialog is the unit chooser that the tap just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.miles).performClick();
        assertEquals("MILES", f.mileageUnitText.getText().toString());
        // NCT date picker: OK takes today's date
        f.nctLayout.performClick();
        Stub.idle(200);
        // The picker is a framework DialogFragment from the material date-time picker library, so
        // it is looked up by tag in the activity's non-support fragment manager.
        android.app.DialogFragment picker = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Builds the expected text the way the page shows it: today's date as dd-MM-yyyy, then
        // passed through ApplicationUtils.format_date.
        assertEquals(ApplicationUtils.format_date(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date())),
                f.nctDate.getText().toString());

        // Save refuses without registration and mileage, and so does the photos header button
        f.saveVehicleTradBtn.performClick();
        // With both fields empty, a single message names both of them.
        Stub.awaitSnackbar(main, "Please enter Registration no, car mileage");
        // The photos header button runs the same check with its own string.
        tab.vehiclePhotos.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.please_enter_vehicle_reg_and_mileage_to_preoceed));
        // Neither refusal moves the pager off the form.
        assertEquals(0, tab.viewPager.getCurrentItem());

        // Entered in lower case; the saved register_no is expected in upper case.
        f.registerNoEdt.setText("191d999");
        f.mileageEdt.setText("82000");
        f.saveVehicleTradBtn.performClick();
        Stub.idle(200);
        // A valid save moves the pager to the photos page.
        assertEquals(1, tab.viewPager.getCurrentItem());
        // The form's values sit under "vehicle_trade" as the display strings of the selected
        // spinner items.
        JSONObject trade = f.getVehicleTradeInData().getJSONObject("vehicle_trade");
        assertEquals("191D999", trade.getString("register_no"));
        assertEquals("Focus", trade.getString("model"));
        assertEquals("Manual", trade.getString("transmission"));
        assertEquals("Petrol", trade.getString("fuel_type"));
        assertEquals("Hatchback", trade.getString("body_type"));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), trade.getString("age"));
        assertEquals("1.0L", trade.getString("engine_size"));
        assertEquals("82000", trade.getString("mileage"));
        assertEquals("MILES", trade.getString("odometer_unit"));
    }

    @Test
    public void formChecksNameTheMissingField() {
        VehicleTradeInFragmentSales f = openWizard();
        f.registerNoEdt.setText("191D999");
        f.saveVehicleTradBtn.performClick();
        // With only the registration filled, the message names just the mileage.
        Stub.awaitSnackbar(main, "Please enter car mileage");
        // Clearing the registration while the mileage is filled shows that field's own message.
        f.registerNoEdt.setText("");
        f.mileageEdt.setText("82000");
        f.saveVehicleTradBtn.performClick();
        Stub.awaitSnackbar(main, "Please enter Registration no");
        assertEquals(0, tab.viewPager.getCurrentItem());
        // with both, the damage header button moves on
        f.registerNoEdt.setText("191D999");
        // Once both fields are filled, the damage header button jumps straight to page 2 without a
        // save.
        tab.vehicleDamage.performClick();
        Stub.idle(200);
        assertEquals(2, tab.viewPager.getCurrentItem());
    }

    @Test
    public void lookUpFillsTheFormFromTheRegistration() {
        VehicleTradeInFragmentSales f = openWizard();
        f.registerNoEdt.setText("151d12345");
        f.lookUp.performClick();
        // The look-up answers asynchronously; deactivateRegNo becoming visible marks the answer as
        // applied, and the idle after it lets the spinner selections settle.
        Stub.await("the look-up", () -> f.deactivateRegNo.getVisibility() == View.VISIBLE);
        Stub.idle(200);
        String[] d = f.data();
        assertEquals("Volkswagen", d[1]);
        assertEquals("Blue", d[2]);
        assertEquals("Golf", d[3]);
        assertEquals("Golf 1.6 TDI SE", d[4]);
        assertEquals("Manual", d[5]);
        assertEquals("Diesel", d[6]);
        assertEquals("Hatchback", d[7]);
        assertEquals("2015", d[8]);
        assertEquals("1.6L", d[10]);
        assertEquals(ApplicationUtils.format_date_ddMMMYYYY("2025-06-30"), d[11]);
        assertEquals(ApplicationUtils.format_date_ddMMMYYYY("2025-03-31"), d[12]);
        assertEquals("109", d[17]);
        assertEquals("B", d[18]);
        assertEquals("190", d[19]);
        // After a successful look-up the registration field is locked.
        assertFalse(f.registerNoEdt.isEnabled());
    }

    @Test
    public void lookUpRefusals() {
        VehicleTradeInFragmentSales f = openWizard();
        f.lookUp.performClick();
        // An empty registration is refused with the regNoEmpty string.
        Stub.awaitSnackbar(main, main.getString(R.string.regNoEmpty));

        f.registerNoEdt.setText("ZZ99ZZZ");
        // A colour is typed first, to show that a not-found answer clears it and leaves the
        // registration editable.
        f.colorEdt.setText("Green");
        f.lookUp.performClick();
        Stub.awaitSnackbar(main, "Vehicle not found");
        assertTrue(f.registerNoEdt.isEnabled());
        assertEquals("", f.colorEdt.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the app reports no connection; this comes last because the
        // network stays off for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        f.lookUp.performClick();
        Stub.awaitSnackbar(main, main.getString(R.string.no_internet_con));
    }

    @Test
    public void plateReadFromAPhotoIsLookedUp() throws Exception {
        VehicleTradeInFragmentSales f = openWizard();
        // With the anpr preference set to the irish_anpr string, the read plate gives country 0;
        // the UK test without it expects 1.
        SharePref.savesharePrefStringValue("anpr", main.getString(R.string.irish_anpr));
        // The drawn plate has dashes; the confirm dialog shows it with them removed, 151D12345.
        Dialog confirm = readPlate(f, "151-D-12345");
        assertEquals(0, CGlobal.g_nCountryID);
        assertEquals("151D12345", ((TextView) confirm.findViewById(R.id.plate_number)).getText().toString());
        // Confirming copies the plate into the registration field and starts the look-up, which is
        // awaited the same way as a tapped look-up.
        confirm.findViewById(R.id.correct).performClick();
        assertEquals("151D12345", f.registerNoEdt.getText().toString());
        Stub.await("the look-up", () -> f.deactivateRegNo.getVisibility() == View.VISIBLE);
        Stub.idle(200);
        assertEquals("Volkswagen", f.data()[1]);
        assertEquals("Golf", f.data()[3]);
    }

    @Test
    public void ukPlateWithTheDefaultSetting() throws Exception {
        VehicleTradeInFragmentSales f = openWizard();
        // No anpr preference is saved here, so the default setting applies; the space in the plate
        // is removed.
        Dialog confirm = readPlate(f, "AB12 CDE");
        assertEquals(1, CGlobal.g_nCountryID);
        assertEquals("AB12CDE", ((TextView) confirm.findViewById(R.id.plate_number)).getText().toString());
    }

    @Test
    public void photoWithoutAPlateAsksForARetake() throws Exception {
        VehicleTradeInFragmentSales f = openWizard();
        // Empty text gives a blank white plate, so no number is found.
        Dialog confirm = readPlate(f, "");
        assertEquals(main.getString(R.string.number_not_detected), ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // When nothing is detected, the confirm button is relabelled as cancel.
        assertEquals(main.getString(R.string.cancel), ((TextView) confirm.findViewById(R.id.correct)).getText().toString());
        confirm.findViewById(R.id.retake).performClick();
        // Retake starts galleryActivity again rather than filling anything in.
        Intent again = Stub.lastStarted();
        assertEquals(galleryActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, CGlobal.g_nCountryID); // the UK setting still holds (S17)
        assertEquals("", f.registerNoEdt.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Logs in, opens the invitation dialog on the new invitation of dealer 3 as its row in the invitation list does,
     * submits it and starts the MainActivity it reopens; returns the wizard's first page once its makes are loaded.
     */
    private VehicleTradeInFragmentSales openWizard() {
        String number = Stub.login();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity loads the catalogue; getfirst turning false is taken as its end.
        Stub.await("the catalogue", () -> !ApplicationUtils.getfirst());
        String code = Stub.invite(number);
        first.createAppraisalDialog(code, "Acme Motors", code);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Stub.await("the invitation check", first::isFinishing);
        Intent open = shadowOf(first).getNextStartedActivity();
        while (!open.getBooleanExtra("open", false)) open = shadowOf(first).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        tab = main.tabFragment;
        Stub.idle(200);
        // Adapter item 0 is the trade-in page.
        VehicleTradeInFragmentSales f = (VehicleTradeInFragmentSales) tab.adapter.getItem(0);
        Stub.await("the make list", () -> f.makeSpn.getAdapter() != null && f.makeSpn.getAdapter().getCount() == 5);
        assertEquals("Acme Motors", f.dealershipName.getText().toString());
        return f;
    }

    /**
     * Taps the plate icon, plays the camera app for galleryActivity (a photo of the plate text, none when empty,
     * at the path it asks for) and hands galleryActivity's result back; returns the confirm dialog.
     */
    private Dialog readPlate(VehicleTradeInFragmentSales f, String plate) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a camera app lets the app find an activity for ACTION_IMAGE_CAPTURE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The provider maps the capture's EXTRA_OUTPUT content uri to a real file, which is where
        // the photo is written.
        Robolectric.buildContentProvider(PhotoWizard.MediaStoreProvider.class).create(MediaStore.AUTHORITY);

        f.alpr.performClick();
        Intent toGallery = Stub.lastStarted();
        assertEquals(galleryActivity.class.getName(), toGallery.getComponent().getClassName());
        galleryActivity gallery = Robolectric.buildActivity(galleryActivity.class, toGallery).setup().get();
        // galleryActivity asks for the capture as soon as it is set up.
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(ImageIO.write(platePhoto(plate), "jpg", PhotoWizard.MediaStoreProvider.file(out)));
        // RESULT_OK with an empty intent, as a camera answers after writing to EXTRA_OUTPUT.
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(gallery.isFinishing());
        // Passing the original intent lets Robolectric match galleryActivity's result to the
        // request that MainActivity made.
        shadowOf(main).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The result handling and plate reading post to the main looper; after them the confirm
        // dialog is the latest dialog.
        Stub.idle(200);
        return ShadowDialog.getLatestDialog();
    }

    /** A camera photo: a white plate with black bold letters (a blank plate when text is empty). */
    private static BufferedImage platePhoto(String text) {
        BufferedImage img = new BufferedImage(520, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 520, 120);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        int w = g.getFontMetrics().stringWidth(text);
        // Centred horizontally: a 300-pixel string starts at (520-300)/2 = 110. The baseline at 60
        // plus half the ascent, less 4, puts the text roughly in the middle vertically; empty text
        // has width 0 and draws nothing.
        g.drawString(text, (520 - w) / 2, 60 + g.getFontMetrics().getAscent() / 2 - 4);
        g.dispose();
        return img;
    }
}
