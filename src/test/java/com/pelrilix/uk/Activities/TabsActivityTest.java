/*
 * Checks that a row in MainActivity's history opens TabsActivity with the saved appraisal spread
 * over its trade-in, damage and images pages. Each test logs in first. The first test seeds an
 * appraisal with two uploaded photos, a video and a tyre-damage image, then moves through the
 * pages by tapping the tab icons and checks fields, lists and icon backgrounds. The demo row and
 * an unknown appraisal id are checked on their own. open drives MainActivity to a row click and
 * builds the TabsActivity from the intent it starts, and background reports which drawable
 * resource a tab's background came from.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Wrapper.ImageWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import static com.pelrilix.uk.Fragment.HistoryFragmentTest.appraisal;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.click;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.history;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.rows;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.text;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.upload;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.uploadVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J24: a history row opens the saved appraisal in TabsActivity (trade_detail, or the demo row's own data). */
@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @Test
    public void aHistoryRowShowsTheSavedAppraisalOnThreePages() throws Exception {
        Stub.login();
        // Each upload returns a value, and the two are joined with a comma into the photo
        // argument; the video and the single tyre image go in as separate arguments.
        String photos = upload(Stub.jpeg("front"), "DEFAULT_IMAGE", "Front") + "," + upload(Stub.jpeg("rear"), "DEFAULT_IMAGE", "Rear");
        String id = appraisal("151D12345", "Volkswagen", "Golf", photos, uploadVideo(mp4(), Stub.jpeg("thumb")),
                upload(Stub.jpeg("tyre"), "TYRES_DAMAGE", "Front_Left"));
        // The history then holds the new appraisal at row 0 and the demo row after it, hence n of
        // 2; the demo test, which seeds nothing, sees one row.
        TabsActivity tabs = open(0, 2);
        assertEquals(id, tabs.appraisal_id);
        View trade = tabs.vehicleTradeInFragment.getView();
        assertEquals("151D12345", text(trade, R.id.registerNoTxt));
        assertEquals("Volkswagen", text(trade, R.id.makeTxt));
        assertEquals("Acme Motors", text(trade, R.id.dealershipName));

        // Tapping the damage icon moves the pager to page 1 and switches that icon to its yellow
        // drawable.
        Stub.tap(tabs.vehicleDamage);
        assertEquals(1, tabs.viewpager.getCurrentItem());
        assertEquals(R.mipmap.icn_vehicle_damage_yellow, background(tabs.vehicleDamage));
        View damage = tabs.vehicleDamageFragment.getView();
        assertEquals("Dent in the front door", text(damage, R.id.driverSideTxt));
        assertEquals("2", text(damage, R.id.noOfKeysTxt));
        assertEquals("Yes", text(damage, R.id.tyresTxt));
        assertEquals("No", text(damage, R.id.alloysTxt));
        assertEquals("Yes", text(damage, R.id.serviceHistoryTxt));
        // One TYRES_DAMAGE image was uploaded, so the tyre list holds exactly one item.
        assertEquals(1, ((RecyclerView) damage.findViewById(R.id.tyres_Images)).getAdapter().getItemCount());
        ListView interior = damage.findViewById(R.id.inventoryInteriorList), exterior = damage.findViewById(R.id.inventoryExteriorList);
        // Rows are built straight from each list's adapter with getView rather than read from the
        // ListView's laid-out children.
        assertEquals("Spare wheel", text(interior.getAdapter().getView(0, null, interior), R.id.inventory_name));
        assertEquals("Tow bar", text(exterior.getAdapter().getView(0, null, exterior), R.id.inventory_name));
        // dummyImage is hidden for a real appraisal; the demo test expects it visible on all three
        // pages.
        assertEquals(View.GONE, damage.findViewById(R.id.dummyImage).getVisibility());

        Stub.tap(tabs.image);
        assertEquals(2, tabs.viewpager.getCurrentItem());
        assertEquals(R.mipmap.icn_image_yellow, background(tabs.image));
        GridView grid = tabs.imagesFragment.getView().findViewById(R.id.gridview_photos);
        assertEquals(3, grid.getAdapter().getCount()); // two photos, then the video
        // Index 2, after the two photos, is the video, told apart by its type.
        assertEquals("DEFAULT_VIDEO", ((ImageWrapper) grid.getAdapter().getItem(2)).type);

        tabs.viewpager.setCurrentItem(0, true); // where a swipe to the first page ends
        // The return to page 0 came from the pager and not from a tap, yet the trade-in icon turns
        // yellow and the images icon goes back to green, so the icons follow the current page.
        assertEquals(R.mipmap.icn_vehicle_tradein_yellow, background(tabs.vehicleTadeIn));
        assertEquals(R.mipmap.icn_image_green, background(tabs.image));
    }

    @Test
    public void theDemoRowShowsTheDemoAppraisal() throws Exception {
        Stub.login();
        TabsActivity tabs = open(0, 1);
        assertEquals("142D9876", text(tabs.vehicleTradeInFragment.getView(), R.id.registerNoTxt));
        View damage = tabs.vehicleDamageFragment.getView();
        assertEquals("Scratch on the rear door", text(damage, R.id.driverSideTxt));
        assertEquals("No", text(damage, R.id.tyresTxt));
        for (View page : new View[]{tabs.vehicleTradeInFragment.getView(), damage, tabs.imagesFragment.getView()}) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.dummyImage).getVisibility());
            assertEquals("Acme Motors", text(page, R.id.dealershipName));
        }
    }

    @Test
    public void anUnknownAppraisalSaysNoHistory() {
        Stub.login();
        // The server holds no appraisal with this id, so the activity shows the no-history
        // snackbar and never sets an adapter on the pager.
        Intent i = new Intent().putExtra("appraisal_id", "999999").putExtra("carname", "").putExtra("model", "");
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, i).setup().get();
        Stub.awaitSnackbar(tabs, tabs.getString(R.string.error_nohistory));
        assertNull(tabs.viewpager.getAdapter());
    }

    /** MainActivity's history (of n rows) → row i → the TabsActivity it starts, with its three pages made. */
    static TabsActivity open(int i, int n) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the history shows exactly n rows, so the click lands on a filled list and
        // row i exists.
        Stub.await("the history", () -> rows(history(main)) == n);
        click(main, i);
        // Robolectric records the started intent without launching it, so TabsActivity is built
        // from that intent below.
        Intent intent = Stub.lastStarted();
        assertEquals(TabsActivity.class.getName(), intent.getComponent().getClassName());
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
        // Fragment views can appear after setup returns, so all three are awaited; imagesFragment
        // is checked for null first, since the chain reads its view before the other two.
        Stub.await("the three pages", () -> tabs.imagesFragment != null && tabs.imagesFragment.getView() != null
                && tabs.vehicleDamageFragment.getView() != null && tabs.vehicleTradeInFragment.getView() != null);
        return tabs;
    }

    static int background(View v) {
        // Gives the resource id the view's background drawable was loaded from, so tests can
        // compare it with R.mipmap ids.
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A recorded clip as the video recorder leaves it (the player is the host's). */
    static File mp4() throws Exception {
        File f = File.createTempFile("clip", ".mp4");
        // The temporary file is removed when the JVM exits.
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return f;
    }
}
