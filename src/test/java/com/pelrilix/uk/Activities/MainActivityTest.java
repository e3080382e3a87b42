/*
 * Robolectric tests of the main screen after a stubbed login. They cover the seven drawer rows and
 * what each opens, the welcome sheet and exit dialog, the permission settings dialog, logout,
 * loading the make catalogue into SQLite, the invitation list with its verify dialog, and
 * resetting the appraisal wizard. Every test starts with Stub.login, and server state is read or
 * changed through the stub's /_stub endpoints. The static helpers at the end find drawer rows by
 * position and pick out shown dialogs by a view they contain, since several dialogs can be open at
 * once. After each test the API base is restored, because one test points it where requests fail.
 */
package com.pelrilix.uk.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Database.MyDatabase;
import com.pelrilix.uk.Dialogs.WelcomeDialog;
import com.pelrilix.uk.Fragment.Bug_Report_Fragment;
import com.pelrilix.uk.Fragment.HistoryFragment;
import com.pelrilix.uk.Fragment.TabFragment;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.MakeWrapper;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @After
    public void restore() {
        Stub.apiBase(null);
    }

    /** J10 and J8: history first with the drawer open, the version text, and what each of the seven rows opens. */
    @Test
    public void drawerRowsDoTheirJobs() {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.RecyclerView);
        // Expected titles in row order. Positions 0 and 4 both open the invitation list, 3 opens
        // the tutorial, 5 the disclaimer and 6 logout, as the clicks below check.
        int[] titles = {R.string.create_new_appraisal, R.string.appraisal_history, R.string.bug_report_str, R.string.how_to_use,
                R.string.invites, R.string.disclaimer, R.string.logout};
        assertEquals(7, rows.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++)
            assertEquals(main.getString(titles[i]), ((TextView) row(main, i).findViewById(R.id.rowText)).getText().toString());
        // The activity starts on the history fragment with the drawer already open.
        assertTrue(main.fragment instanceof HistoryFragment && main.fragment.isVisible());
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
        assertEquals("Version 2.3", ((TextView) main.findViewById(R.id.version)).getText().toString());

        // Rows 2 and 1 swap the visible fragment inside this activity rather than starting a new
        // screen.
        click(main, 2);
        assertTrue(main.fragment instanceof Bug_Report_Fragment && main.fragment.isVisible());
        click(main, 1);
        assertTrue(main.fragment instanceof HistoryFragment && main.fragment.isVisible());
        click(main, 3);
        Intent howTo = Stub.lastStarted();
        assertEquals(TutorialActivity.class.getName(), howTo.getComponent().getClassName());
        // The tutorial learns which screen opened it through the activity extra.
        assertEquals("MainActivity", howTo.getStringExtra("activity"));
        click(main, 5);
        Intent disclaimer = Stub.lastStarted();
        assertEquals(WebViewActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals(ConstantUtils.DISCLAIMER_LINK, disclaimer.getStringExtra(ConstantUtils.WEB_LINK));
        // Both rows show the same invitation dialog, and it is cancelled each time so the next
        // click starts from the bare screen.
        for (int i : new int[]{0, 4}) {
            click(main, i);
            Dialog list = invitationDialog();
            assertTrue(list.isShowing());
            list.findViewById(R.id.cancel).performClick();
        }
        // Logout first asks for confirmation rather than acting at once.
        click(main, 6);
        assertEquals(main.getString(R.string.Areyousureyouwanttologout),
                SplashActivityTest.message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    /** J10: the welcome sheet until "don't show again" is ticked; back asks before leaving. */
    @Test
    public void welcomeSheetAndExitDialog() {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelcomeDialog welcome = welcome();
        assertTrue(welcome != null && welcome.isShowing());
        ((CheckBox) welcome.findViewById(R.id.dontShowCheckBox)).setChecked(true);
        welcome.findViewById(R.id.continueBtn).performClick();
        assertFalse(welcome.isShowing());
        assertTrue(SharePref.getSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second activity shows no new welcome dialog, so the latest one found is still the
        // first.
        assertSame(welcome, welcome());
        again.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.msg_ask_exit), SplashActivityTest.message(exit));
        // The negative button keeps the activity open; the second back press then confirms with
        // the positive button, and the activity finishes.
        Stub.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(again.isFinishing());
        again.onBackPressed();
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    /** J10: a missing permission brings up the settings dialog on the next resume; its button opens the app's settings. */
    @Test
    public void missingPermissionShowsSettingsDialog() {
        Stub.login();
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears on resume, so the activity is paused and resumed after setup while
        // the permissions are still missing.
        c.pause().resume();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing() && permission.findViewById(R.id.go_to_settings) != null);
        permission.findViewById(R.id.go_to_settings).performClick();
        Intent settings = Stub.lastStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + c.get().getPackageName(), settings.getDataString());

        // Granting camera, storage and audio permissions and then resuming again must not bring up
        // another settings dialog, so the count over all shown dialogs stays at 1.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        c.pause().resume();
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.go_to_settings) != null) shown++;
        assertEquals(1, shown);
    }

    /** J9: logout from the drawer → device_register "0" (the session revoked) → login, preferences cleared, flags kept. */
    @Test
    public void logoutFromDrawer() throws Exception {
        Stub.login();
        // The welcome flag is set beforehand to show that logout keeps it while clearing the rest.
        SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN, true);
        // The customer id, auth value and device token are read before logout, because logout
        // clears them and they are needed to query the stub afterwards.
        String customer = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        String auth = SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, "");
        String token = SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, 6);
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        Intent login = Stub.awaitStarted("the login screen");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, ""));
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""));
        // The default passed is true, so a false result means IS_FIRST_TIME was stored as false
        // and survived the clearing.
        assertFalse(SharePref.getSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, true));
        assertTrue(SharePref.getSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN));
        assertEquals("0", SplashActivityTest.device(customer, token).getString("login_status"));
        // The stub's token table, keyed by the old auth value, marks that session as revoked.
        assertEquals("1", Stub.get("/_stub/state").getJSONObject("tokens").getJSONObject(auth).getString("revoked"));
    }

    /** J11 (mend S1): the first run downloads the catalogue into SQLite, and the open wizard's make list fills with it. */
    @Test
    public void firstRunLoadsCatalogueIntoMakeList() throws Exception {
        Stub.login();
        JSONArray catalogue = Stub.get("/_stub/state").getJSONArray("catalogue");
        // The open extra makes the activity start on the wizard, where the make spinner is.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("open", true)).setup().get();
        Spinner make = main.findViewById(R.id.makeSpn);
        // The adapter holds one more entry than the catalogue has makes. The loop below checks the
        // catalogue makes from position 0 onward, so the extra entry comes last.
        Stub.await("the make list", () -> make.getAdapter() != null && make.getAdapter().getCount() == catalogue.length() + 1);
        for (int i = 0; i < catalogue.length(); i++)
            assertEquals(catalogue.getJSONObject(i).getString("make"), make.getItemAtPosition(i));
        // The first-run flag is cleared once the catalogue has been loaded.
        assertFalse(ApplicationUtils.getfirst());
        MyDatabase db = new MyDatabase(main);
        // Models are stored under a make key, and key 0 holds the first catalogue make, so its
        // model count and its second model must match the catalogue.
        assertEquals(catalogue.getJSONObject(0).getJSONArray("model").length(), db.getModelData("0").size());
        assertEquals(catalogue.getJSONObject(0).getJSONArray("model").getString(1), db.getModelData("0").get(1).getModel_data());
        db.close();
    }

    /** J11: later runs keep the stored catalogue while the server's date is not newer, and reload it when it is. */
    @Test
    public void laterRunsReloadOnlyWhenServerIsNewer() throws Exception {
        Stub.login();
        JSONObject state = Stub.get("/_stub/state");
        String serverDate = state.getJSONObject("config").getString("catalogue_updated");
        // With the first-run flag off, the app compares the stored date with the server's date
        // instead of downloading outright.
        ApplicationUtils.setFirst(false);
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // The stored make carries the server's own date, so the server is not newer and the list
        // must stay as it is.
        db.insertMakeData("0", "Kept", serverDate);
        db.close();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing changes when the list is kept, so there is no condition to wait on, and the
        // await simply lets 2 seconds pass before checking.
        long until = System.currentTimeMillis() + 2000;
        Stub.await("the date check", () -> System.currentTimeMillis() > until);
        assertEquals(List.of("Kept"), makes());

        db.deleteTables();
        // The table now holds one make dated older than the server's date, which must trigger a
        // full reload.
        db.insertMakeData("0", "Old", "2020-01-01 00:00:00");
        db.close();
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONArray catalogue = state.getJSONArray("catalogue");
        // Waits until the number of stored makes matches the catalogue size.
        Stub.await("the reload", () -> makes().size() == catalogue.length());
        assertEquals(catalogue.getJSONObject(0).getString("make"), makes().get(0));
    }

    /** J12: the list shows the customer's invitations, newest first; picking one verifies it and reopens on the wizard. */
    @Test
    public void pickInvitationOpensWizard() throws Exception {
        String number = Stub.login();
        // A second invitation for the same number, from another dealer, is created on the stub,
        // and its code is the one the list should show first.
        String code = Stub.post("/_stub/invitations", new JSONObject().put("dealer_id", "4").put("contact_number", number)
                .put("customer_name", "Test Customer").put("email", number + "@example.ie").put("country_code", "+353").toString())
                .getString("invitation_code");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openInvitations(main, 0);
        // There are two rows, the customer's existing invitation and the new one; newest first
        // puts the new code at index 0.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Bayside Cars", ((TextView) first.itemView.findViewById(R.id.dealersNameTv)).getText().toString());
        assertEquals(code, ((TextView) first.itemView.findViewById(R.id.inviteCodeTv)).getText().toString());
        first.itemView.findViewById(R.id.cell).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals(code, ((EditText) verify.findViewById(R.id.invitation_id)).getText().toString());
        // Submitting the prefilled code verifies it with the server, stores the dealer details,
        // and restarts MainActivity for the wizard while finishing this one.
        verify.findViewById(R.id.submit).performClick();
        Intent reopened = Stub.awaitStarted("the wizard");
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("4", SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID, ""));
        assertEquals("Bayside Cars", SharePref.getSharePrefStringValue(ConstantUtils.DEALERSHIP, ""));
        assertEquals(code, SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE, ""));
        assertEquals("1", ApplicationUtils.getSixImageMandatory()); // Bayside Cars requires all six angles
        assertTrue(main.isFinishing());
        // Building an activity from the captured intent shows that it opens on the wizard's tab
        // fragment.
        MainActivity wizard = Robolectric.buildActivity(MainActivity.class, reopened).setup().get();
        assertTrue(wizard.fragment instanceof TabFragment && wizard.fragment.isVisible());
    }

    /** J12: an empty code → the error toast; a code the server doesn't know → its message. */
    @Test
    public void emptyAndUnknownCodes() {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 4 opens the same list as row 0, and any invitation will do here because its code is
        // overwritten.
        RecyclerView list = openInvitations(main, 4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText code = verify.findViewById(R.id.invitation_id);
        // A code made only of spaces counts as empty: the toast appears and the dialog stays open.
        code.setText("  ");
        verify.findViewById(R.id.submit).performClick();
        assertEquals(main.getString(R.string.please_enter_your_id_no), ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());
        // A code the server does not know closes the dialog, shows the server's message and starts
        // no screen.
        code.setText("XX0000");
        verify.findViewById(R.id.submit).performClick();
        Stub.awaitSnackbar(main, "Invalid invitation code");
        assertFalse(verify.isShowing());
        assertNull(Stub.lastStarted());
    }

    /** J12: when the dealer has withdrawn every invitation of the customer, the list shows its empty state. */
    @Test
    public void noInvitationsShowsEmptyState() throws Exception {
        Stub.login();
        // Marks the customer's invitation inactive on the stub, so the list request finds none.
        Stub.post("/_stub/invitations", new JSONObject().put("invitation_code",
                SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE, "")).put("active", "0").toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, 0);
        Dialog list = invitationDialog();
        // The failure layout serves as the empty state, and the list view itself is hidden.
        Stub.await("the empty state", () -> list.findViewById(R.id.reqFailedLayout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, list.findViewById(R.id.invitesRv).getVisibility());
    }

    /** J12 (mend S2): when the invitation list can't be fetched the spinner stops. */
    @Test
    public void invitationListFailureStopsSpinner() {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The base is changed only after setup, so the screen itself loads normally but the
        // invitation request fails.
        Stub.apiBase("http://127.0.0.1:9/app/apiv1/");
        row(main, 4).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The latest dialog is the spinner rather than the list, because it has no invites list
        // view.
        assertTrue(spinner.isShowing() && spinner.findViewById(R.id.invitesRv) == null);
        Stub.await("the spinner to stop", () -> !spinner.isShowing());
    }

    /** J13: the refresh icon on the wizard asks first; yes gives a fresh wizard with the image counters reset. */
    @Test
    public void resetGivesFreshWizard() {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("open", true)).setup().get();
        // Keeping the old fragment lets the test tell whether the reset replaced it.
        TabFragment old = main.tabFragment;
        main.findViewById(R.id.refreshImage).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.no).performClick();
        assertSame(old, main.tabFragment);

        // A nonzero image counter and a set extra-photos flag give the reset something to clear.
        ApplicationUtils.total_image_count = 4;
        SharePref.saveSharePrefBooleanValue(ConstantUtils.EXTRA_PHOTOS, true);
        main.findViewById(R.id.refreshImage).performClick();
        Stub.tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertNotSame(old, main.tabFragment);
        assertFalse(old.isAdded());
        assertTrue(main.tabFragment.isVisible() && main.fragment == main.tabFragment);
        assertEquals(0, ApplicationUtils.total_image_count);
        assertFalse(SharePref.getSharePrefBooleanValue(ConstantUtils.EXTRA_PHOTOS));
    }

    /** The drawer row's view at this position (scrolled into view). */
    static android.view.View row(MainActivity main, int position) {
        RecyclerView rows = main.findViewById(R.id.RecyclerView);
        // Scrolling and then idling lays the row out, because findViewHolderForAdapterPosition
        // returns null for positions that are not laid out.
        rows.scrollToPosition(position);
        Stub.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(MainActivity main, int position) {
        Stub.tap(row(main, position));
    }

    /** Opens the invitation list from a drawer row and waits for it to fill. */
    static RecyclerView openInvitations(MainActivity main, int position) {
        click(main, position);
        RecyclerView list = invitationDialog().findViewById(R.id.invitesRv);
        // The list fills asynchronously, so the wait needs both an adapter and a laid-out first
        // row.
        Stub.await("the invitations", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The invitation list dialog shown last (the spinner shows over it). */
    static Dialog invitationDialog() {
        Dialog found = null;
        // The loop keeps the last match, which is the most recently shown dialog, and returns null
        // if no dialog has the list view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.invitesRv) != null) found = d;
        return found;
    }

    static WelcomeDialog welcome() {
        WelcomeDialog found = null;
        // The same scan returns the last shown WelcomeDialog, or null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof WelcomeDialog) found = (WelcomeDialog) d;
        return found;
    }

    static List<String> makes() {
        // Reads the make names from SQLite through a fresh helper that is closed afterwards, so
        // the tests see what the activity stored.
        List<String> names = new ArrayList<>();
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        for (MakeWrapper m : db.getMakeData()) names.add(m.getData());
        db.close();
        return names;
    }
}
