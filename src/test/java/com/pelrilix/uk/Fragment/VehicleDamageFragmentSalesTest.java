/*
 * Robolectric tests for the wizard's vehicle damage page, driven through the PhotoWizard and Stub
 * helpers after Stub.likeAPhone() runs before each test. Each test opens MainActivity, loads the
 * photos page and only then the damage page, then clicks its views and checks three things: the
 * JSON from getVehicleDamageData, the static VehicleDamageFragmentSales.vehicleDamage flag, and
 * the damage slots held in the ImagesDataManager singleton. Media records fetched with
 * PhotoWizard.media show how a damage photo was uploaded.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.PhotoWizard;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.Wrapper.ImagesDataManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDamageFragmentSalesTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, so
     * callers let pending work run (Stub.idle) before reading a row after its data changes.
     */
    private static View slot(VehicleDamageFragmentSales page, int position) {
        return ((RecyclerView) page.getView().findViewById(R.id.tyresImages)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * J21: the damage page (five photo slots, the inventory); a damage photo taken in the camera's damage mode is
     * uploaded as that slot's damage type; with the answers given, save completes the page and goes to the photos
     * page, and the page's data holds the answers, the inventory and the photo's id.
     */
    @Test
    public void damagePhotoAndAnswersCompleteThePage() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        PhotoWizard.photos(main);
        VehicleDamageFragmentSales page = PhotoWizard.damagePage(main);
        // The page's five photo slots live in the ImagesDataManager singleton, not in the
        // fragment, so the count is read there.
        assertEquals(5, ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().size());
        assertEquals(main.getString(R.string.driver_rear_damage),
                ((TextView) slot(page, 1).findViewById(R.id.damage_image_name)).getText().toString());

        // The photo is taken for slot 1, so its upload carries that slot's damage label rather
        // than an angle from the photos page.
        ImageWrapperSales photo = PhotoWizard.damagePhoto(mc, page, 1);
        JSONObject media = PhotoWizard.media(photo.getImage_id());
        assertEquals("TYRES_DAMAGE", media.getString("type"));
        assertEquals("EDITED", media.getString("status"));
        // The expected angle is the slot's label with each space turned into an underscore, so a
        // two-word label becomes one token joined by "_".
        assertEquals(main.getString(R.string.driver_rear_damage).replace(" ", "_"), media.getString("image_angle"));
        // The delete button is checked only after queued work has run, since the row is rebound
        // after the upload completes.
        Stub.idle();
        assertEquals(View.VISIBLE, slot(page, 1).findViewById(R.id.deleteBtn).getVisibility());

        PhotoWizard.answerDamagePage(main);
        PhotoWizard.click(main, R.id.lastServiceDate);
        // The date picker is added through the framework FragmentManager, whose commits are
        // asynchronous; without this call findFragmentByTag would find nothing yet.
        main.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Pressing OK without changing the date keeps the picker's initial day, so the field text
        // only needs to be non-empty.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick(); // today
        String serviced = ((TextView) main.findViewById(R.id.lastServiceDate)).getText().toString();
        assertFalse(serviced.isEmpty());
        PhotoWizard.click(main, R.id.saveVehicleDamageBtn);
        assertTrue(VehicleDamageFragmentSales.vehicleDamage);
        // Position 1 is the photos page and 2 the damage page (see the failing save below), so a
        // completed save moves back one page.
        assertEquals(1, main.tabFragment.viewPager.getCurrentItem());

        JSONObject damage = page.getVehicleDamageData(null).getJSONObject("vehicle_damage");
        assertEquals("2", damage.getString("number_of_keys"));
        assertEquals("Scratch on the door", damage.getString("driver_side"));
        assertEquals(serviced, damage.getString("last_service_date"));
        // The three yes/no answers are sent in this fixed order, each as a type with a "Y" or "N"
        // status.
        assertEquals("[{\"type\":\"TYRES\",\"status\":\"Y\"},{\"type\":\"ALLOYS\",\"status\":\"N\"},{\"type\":\"SERVICE_HISTORY\",\"status\":\"Y\"}]",
                damage.getJSONArray("damage_status").toString());
        JSONArray inventory = damage.getJSONArray("inventory_status");
        assertEquals(1, inventory.length());
        assertEquals("Interior", inventory.getJSONObject(0).getString("inventry_type"));
        assertEquals("Spare wheel", inventory.getJSONObject(0).getString("type"));
        assertEquals("Y", inventory.getJSONObject(0).getString("status"));
        // The single damage photo's id is sent as a plain string, not as an array.
        assertEquals(photo.getImage_id(), damage.getString("image_id"));
    }

    /** The page's checks: save with answers missing marks them and stays; a removed damage photo (confirmed) is not sent. */
    @Test
    public void missingAnswersAreMarkedAndARemovedPhotoIsNotSent() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        PhotoWizard.photos(main);
        VehicleDamageFragmentSales page = PhotoWizard.damagePage(main);
        // Only service history is answered, so the tyres and keys labels must turn red while the
        // answered label keeps its colour.
        PhotoWizard.click(main, R.id.serviceHistoryNo);
        PhotoWizard.click(main, R.id.saveVehicleDamageBtn);
        assertFalse(VehicleDamageFragmentSales.vehicleDamage);
        // A refused save leaves the wizard on the damage page, index 2.
        assertEquals(2, main.tabFragment.viewPager.getCurrentItem());
        assertTrue(Stub.snackbars(main).contains(main.getString(R.string.dmg_missing_answers)));
        int red = main.getResources().getColor(R.color.red);
        assertEquals(red, ((TextView) main.findViewById(R.id.tyresLabel)).getCurrentTextColor());
        assertEquals(red, ((TextView) main.findViewById(R.id.noOfKeysLabel)).getCurrentTextColor());
        assertFalse(red == ((TextView) main.findViewById(R.id.serviceHistoryLabel)).getCurrentTextColor());

        ImageWrapperSales photo = PhotoWizard.damagePhoto(mc, page, 0);
        assertFalse(photo.getImage_id().isEmpty());
        Stub.idle();
        slot(page, 0).findViewById(R.id.deleteBtn).performClick();
        assertEquals(main.getString(R.string.removeImg_), PhotoWizard.alertMessage());
        Stub.press(AlertDialog.BUTTON_POSITIVE);
        // A confirmed removal resets the slot to NEW, and the page's data then sends an empty
        // image_id.
        assertEquals("NEW", photo.getStatus());
        assertEquals("", page.getVehicleDamageData(null).getJSONObject("vehicle_damage").getString("image_id"));
    }

    /** The inventory's answers, Yes on one row and No on the next, show again when the list builds their rows anew. */
    @Test
    public void inventoryRowsBuiltAgainShowTheirAnswers() throws Exception {
        MainActivity main = PhotoWizard.open().get();
        PhotoWizard.photos(main);
        PhotoWizard.damagePage(main);
        PhotoWizard.answerDamagePage(main); // spare wheel: yes
        ListView interior = main.findViewById(R.id.inventoryInteriorList);
        // Passing null as the convertView makes the adapter inflate fresh rows, so the selected
        // backgrounds must come from its stored answers, not from a reused view.
        interior.getAdapter().getView(1, null, interior).findViewById(R.id.no).performClick();
        View yes = interior.getAdapter().getView(0, null, interior), no = interior.getAdapter().getView(1, null, interior);
        // getCreatedFromResId tells which mipmap each background was built from: an answered row
        // shows the selected icon for its answer and the unselected one for the other.
        assertEquals(R.mipmap.ok_select, shadowOf(yes.findViewById(R.id.yes).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.damage_unselect, shadowOf(yes.findViewById(R.id.no).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.ok_unselect, shadowOf(no.findViewById(R.id.yes).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.damage_select, shadowOf(no.findViewById(R.id.no).getBackground()).getCreatedFromResId());
    }
}
