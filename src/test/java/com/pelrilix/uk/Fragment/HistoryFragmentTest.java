/*
 * Tests HistoryFragment, the appraisal list MainActivity shows first, with appraisals created
 * beforehand through the app's own Retrofit interfaces. upload and uploadVideo post multipart
 * media and return their ids. appraisal builds the create_appraisal JSON and signs it with
 * hmacSha1Digest. Once MainActivity is built, history finds the fragment in containerView, and
 * rows, row, text and icon read its adapter and bind rows to check their text and drawable
 * resources. pull calls the refresh layout's listener directly with a direction. The helpers are
 * static and mostly public because ViewImageActivityTest imports them.
 */
package com.pelrilix.uk.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import static com.pelrilix.uk.Activities.ChatActivityTest.dealerSays;
import static com.pelrilix.uk.Activities.ChatActivityTest.finalPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * J23: the appraisal history MainActivity shows first, against the backend stand-in. The appraisals are made
 * through the stand-in's REST API as the wizard makes them (E11 uploads, E13 create_appraisal signed with the
 * customer's key); the seed's demo appraisal shows for every customer.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @Test
    public void historyShowsTheAppraisalsWithStatusThumbnailAndUnreadCount() throws Exception {
        Stub.login();
        // One front photo id gives the row a thumbnail to load, which the test waits for below.
        String id = appraisal("151D12345", "Volkswagen", "Golf", upload(Stub.jpeg("front"), "DEFAULT_IMAGE", "Front"), "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        // Two rows: the appraisal just created, then the demo appraisal.
        Stub.await("two rows", () -> rows(f) == 2);

        View row = row(f, 0);
        assertEquals("151D12345", text(row, R.id.regNoTx));
        // The car name joins make, model and the colour appraisal() always sends, "Blue".
        assertEquals("Volkswagen Golf Blue", text(row, R.id.carName));
        assertEquals("APPR ID - " + id, text(row, R.id.appraisal_id));
        assertEquals("Acme Motors", text(row, R.id.managerTx));
        // A new appraisal shows the in-progress icon, while the demo shows completed; icon
        // compares the drawables' resource ids.
        assertEquals(R.mipmap.ic_orange_in_progress, icon(row, R.id.appraisal_status));
        assertEquals(View.GONE, row.findViewById(R.id.demoAppraisalLayout).getVisibility());
        ImageView thumb = row.findViewById(R.id.thumb);
        Stub.await("the thumbnail from the stand-in", () -> thumb.getDrawable() != null);
        View demo = row(f, 1);
        assertEquals("142D9876", text(demo, R.id.regNoTx));
        assertEquals(View.VISIBLE, demo.findViewById(R.id.demoAppraisalLayout).getVisibility());
        assertEquals(R.mipmap.ic_green_completed, icon(demo, R.id.appraisal_status));

        // The dealer writes twice back to back (over XMPP): the row counts both; the dealer's final price (two
        // stanzas) counts its message and completes the deal; a pull from the top refetches the row with its new
        // status and keeps the count, and so does showing the history again.
        dealerSays(id, "Hello");
        dealerSays(id, "Are you there?");
        // Each await calls row again, because row binds a fresh view from the current data rather
        // than updating an earlier one.
        Stub.await("the unread count", () -> rows(f) > 0 && "2".equals(text(row(f, 0), R.id.count)));
        finalPrice(id, "€9,000");
        Stub.await("the price's count and the refetched status", () -> rows(f) > 0 && "3".equals(text(row(f, 0), R.id.count))
                && icon(row(f, 0), R.id.appraisal_status) == R.mipmap.ic_green_completed);
        // A pull from the top refetches the list; the count must still read 3 afterwards, so the
        // refetch does not clear unread counts.
        pull(f, SwipyRefreshLayoutDirection.TOP);
        Stub.await("the pull's refetch", () -> !f.swipyrefreshlayout.isRefreshing() && rows(f) > 0);
        assertEquals(R.mipmap.ic_green_completed, icon(row(f, 0), R.id.appraisal_status));
        assertEquals("3", text(row(f, 0), R.id.count));
        RecyclerView drawer = main.findViewById(R.id.RecyclerView);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The cursor is kept so that the await can tell the history loaded a new one after the
        // drawer tap.
        Cursor shown = f.cursor;
        Stub.await("the history shown again", () -> f.cursor != shown && rows(f) == 2);
        assertEquals(View.VISIBLE, row(f, 0).findViewById(R.id.count).getVisibility());
        assertEquals("3", text(row(f, 0), R.id.count));
    }

    @Test
    public void pullingUpLoadsPagesOfTwentyUntilNoMoreData() throws Exception {
        Stub.login();
        // Twenty new appraisals fill the first page of twenty; the demo appraisal is the 21st, so
        // one bottom pull adds one row, and the next finds nothing and toasts no_more_data.
        for (int i = 0; i < 20; i++) appraisal("10D" + i, "Ford", "Focus", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        Stub.await("page 1", () -> rows(f) == 20);
        pull(f, SwipyRefreshLayoutDirection.BOTTOM);
        Stub.await("page 2 (the demo appraisal)", () -> rows(f) == 21);
        assertEquals("142D9876", text(row(f, 20), R.id.regNoTx));
        pull(f, SwipyRefreshLayoutDirection.BOTTOM);
        Stub.await("the end", () -> main.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, rows(f));
    }

    @Test
    public void searchFindsByMakeModelOrRegistrationAndSaysWhenNothingMatches() throws Exception {
        Stub.login();
        appraisal("151D12345", "Volkswagen", "Golf", "", "", "");
        appraisal("161C777", "Ford", "Focus", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        Stub.await("three rows", () -> rows(f) == 3);
        EditText box = f.getView().findViewById(R.id.searchEdt);

        // A model word matches only the first appraisal; the search runs on the editor's search
        // action, not on typing.
        box.setText("golf");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.await("one match", () -> rows(f) == 1);
        assertEquals("151D12345", text(row(f, 0), R.id.regNoTx));

        // A make shared with the demo appraisal matches two rows, the customer's first and the
        // demo second.
        box.setText("ford"); // the customer's Focus and the demo Fiesta
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.await("two matches", () -> rows(f) == 2);
        assertEquals("161C777", text(row(f, 0), R.id.regNoTx));
        assertEquals("142D9876", text(row(f, 1), R.id.regNoTx));

        box.setText("tesla");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No match shows the no_data_found toast and leaves zero rows.
        Stub.await("nothing found", () -> main.getString(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(f));

        // Clearing the box restores all three rows without any editor action, unlike a search.
        box.setText("");
        assertEquals(3, rows(f));
    }

    @Test
    public void aRecycledRowGetsTheChatIconBackWithoutUnreadMessages() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Volkswagen", "Golf", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        Stub.await("two rows", () -> rows(f) == 2);
        dealerSays(id, "Hello");
        Stub.await("the unread count", () -> rows(f) > 0 && "1".equals(text(row(f, 0), R.id.count)));
        View unread = row(f, 0);
        assertEquals(R.mipmap.messages_badge, icon(unread, R.id.chat_btn));
        // Passing the unread row as convertView for list position 2 (the demo, after the header)
        // makes the adapter rebind that view, and the chat icon must return to icn_chat because
        // the demo has no unread messages.
        View demo = f.historyLv.getAdapter().getView(2, unread, f.historyLv); // the list reuses the row's view
        assertEquals(R.mipmap.icn_chat, icon(demo, R.id.chat_btn));
    }

    @Test
    public void aPullOfflineOrFailingStopsItsIndicatorsAndKeepsTheCachedRows() throws Exception {
        Stub.login();
        appraisal("151D12345", "Volkswagen", "Golf", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        Stub.await("two rows", () -> rows(f) == 2);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the pull must stop its spinner at once, and the cached rows under
        // the fragment's selection stay at 2; the finally restores the network for the next case.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        try {
            pull(f, SwipyRefreshLayoutDirection.TOP);
            Stub.idle();
            assertFalse(f.swipyrefreshlayout.isRefreshing());
            Cursor cached = main.getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, null, f.selection, null, null);
            assertEquals(2, cached.getCount());
            cached.close();
        } finally {
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        }
        // Now the device is online but the request fails: the spinner must stop, and no dialog may
        // be left showing.
        Stub.apiBase("http://127.0.0.1:9/app/apiv1/"); // the server can't be reached
        try {
            pull(f, SwipyRefreshLayoutDirection.TOP);
            Stub.await("the failure", () -> !f.swipyrefreshlayout.isRefreshing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Stub.apiBase(null);
        }
    }

    @Test
    public void searchedRowsNotYetCachedSortAndShowLikeHistoryRows() throws Exception {
        Stub.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment f = history(main);
        // With no appraisal created yet, only the demo row is listed.
        Stub.await("the demo row", () -> rows(f) == 1);
        // Created after the first fetch, this appraisal is not in the cached list, so the search
        // must bring it from the server.
        appraisal("161C777", "Ford", "Focus", "", "", ""); // after the list was fetched
        EditText box = f.getView().findViewById(R.id.searchEdt);
        box.setText("ford");
        // An action other than search must not start a search; only the following search action
        // does.
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT); // an action the box does not search on
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.await("two matches", () -> rows(f) == 2);
        assertEquals("161C777", text(row(f, 0), R.id.regNoTx));
        pull(f, SwipyRefreshLayoutDirection.TOP); // the search is sent again into an emptied cache
        Stub.await("the refetch", () -> !f.swipyrefreshlayout.isRefreshing() && rows(f) == 2);
        // After the refetch, the demo row sorts second and still shows its demo layout, as in the
        // plain history.
        assertEquals("142D9876", text(row(f, 1), R.id.regNoTx));
        assertEquals(View.VISIBLE, row(f, 1).findViewById(R.id.demoAppraisalLayout).getVisibility());
    }

    @Test
    public void leavingWhileTheHistoryLoadsIsNoCrash() throws Exception {
        Stub.login();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        HistoryFragment f = history(mc.get());
        Stub.await("the demo row", () -> rows(f) == 1);
        pull(f, SwipyRefreshLayoutDirection.TOP);
        // The activity is destroyed while the pull's request runs; the wait ends when the client
        // has no running call, and the idle then runs whatever the late answer posted.
        mc.pause().stop().destroy();
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        Stub.await("the answer", () -> http.dispatcher().runningCallsCount() == 0);
        Stub.idle();
    }

    // ---- helpers shared by the J23-J25 tests

    public static HistoryFragment history(MainActivity main) {
        // Returns whatever fragment is in containerView as a HistoryFragment, so it is only called
        // while the history is the shown fragment.
        return (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** History rows (the search header not counted). */
    public static int rows(HistoryFragment f) {
        // -1 before the adapter exists, so a wait for any count, zero included, keeps waiting
        // until the first load has set the adapter.
        return f.adapter == null ? -1 : f.adapter.getCount();
    }

    /** Row i as the list binds it (HistoryListAdapter.getView). */
    public static View row(HistoryFragment f, int i) {
        // List position is i + 1 because position 0 is the search header; a null convertView gives
        // a newly bound view on each call.
        return f.historyLv.getAdapter().getView(i + 1, null, f.historyLv);
    }

    /** The list's row click (position 0 is the search header). */
    public static void click(MainActivity main, int i) {
        ListView lv = history(main).historyLv;
        // Passes list position i + 1 and the adapter's item id there, the same arguments a real
        // tap gives the item click listener.
        lv.performItemClick(row(history(main), i), i + 1, lv.getAdapter().getItemId(i + 1));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static int icon(View v, int id) {
        ImageView iv = v.findViewById(id);
        // 0 when the view has no drawable, otherwise the resource id the drawable was created
        // from, for comparison with R.mipmap ids.
        return iv.getDrawable() == null ? 0 : Shadows.shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** What the layout does when a pull is let go: it shows its spinner and tells its listener the pull's direction. */
    static void pull(HistoryFragment f, SwipyRefreshLayoutDirection d) throws Exception {
        // Reflection reads the layout's private mListener because a pull can't be triggered from
        // the test otherwise; the spinner is set first so the fragment's code has a running
        // spinner to stop.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        f.swipyrefreshlayout.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(f.swipyrefreshlayout)).onRefresh(d);
    }

    static RequestBody text(String s) {
        // Plain-text parts for the multipart fields the upload calls take.
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    static String auth() {
        // The auth value saved at login, sent with each request.
        return SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH);
    }

    static ApiInterface media() {
        return ApiClientMedia.getClient().create(ApiInterface.class);
    }

    /** E11 as ApplicationUtils.imagePost sends it; returns the image id. */
    public static String upload(File f, String type, String angle) throws Exception {
        ApplicationUtils app = ApplicationUtils.getInstance();
        // Arguments follow the order of uploadImage's parameters; the image goes in the
        // "trade_car_image" part.
        JsonObject o = media().uploadImage("11", ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, app.device_version(),
                MultipartBody.Part.createFormData("trade_car_image", f.getName(), RequestBody.create(MediaType.parse("image/*"), f)),
                text(type), text("NOT_EDITED"), text(angle), text(auth()), text(app.getcurrentgmttimestamp()), text("PMC")).execute().body();
        // Status "1" marks success; the assertion message carries the whole JSON answer so a
        // failure shows what the server said.
        assertEquals(o.toString(), "1", o.get("status").getAsString());
        return o.get("cab_image_id").getAsString();
    }

    /** E12 as ImagesFragmentSales.videoPost sends it; returns "videoId,thumbId". */
    public static String uploadVideo(File video, File thumb) throws Exception {
        ApplicationUtils app = ApplicationUtils.getInstance();
        JsonObject o = media().uploadFile("11", ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, app.device_version(),
                MultipartBody.Part.createFormData("trade_car_video", video.getName(), RequestBody.create(MediaType.parse("video/*"), video)),
                MultipartBody.Part.createFormData("trade_car_video_image", thumb.getName(), RequestBody.create(MediaType.parse("image/*"), thumb)),
                text("DEFAULT_VIDEO"), text("NOT_EDITED"), text("Video"), text(auth()), text(app.getcurrentgmttimestamp()), text("PMC")).execute().body();
        assertEquals(o.toString(), "1", o.get("status").getAsString());
        // Video id and thumbnail id joined with a comma, the form appraisal() takes for its video
        // ids.
        return o.get("cab_video_id").getAsString() + "," + o.get("cab_video_thumb_image_id").getAsString();
    }

    /** E13 as TabFragment.postAllData sends it, signed with the customer's key; returns the appraisal id. */
    public static String appraisal(String reg, String make, String model, String imageIds, String videoIds, String damageIds) throws Exception {
        ApplicationUtils app = ApplicationUtils.getInstance();
        JsonObject trade = new JsonObject();
        trade.addProperty("register_no", reg);
        trade.addProperty("make", make);
        trade.addProperty("model", model);
        trade.addProperty("color", "Blue");
        trade.addProperty("mileage", "45,000");
        trade.addProperty("fuel_type", "Diesel");
        JsonObject damage = new JsonObject();
        damage.addProperty("driver_side", "Dent in the front door");
        damage.addProperty("number_of_keys", "2");
        JsonArray status = new JsonArray();
        // Each damage status entry is an object with a type and a Y or N status.
        for (String[] s : new String[][]{{"TYRES", "Y"}, {"ALLOYS", "N"}, {"SERVICE_HISTORY", "Y"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("type", s[0]);
            o.addProperty("status", s[1]);
            status.add(o);
        }
        damage.add("damage_status", status);
        JsonArray inventory = new JsonArray();
        // Each inventory entry adds the "inventry_type" key alongside its type and status.
        for (String[] s : new String[][]{{"Interior", "Spare wheel", "Y"}, {"Exterior", "Tow bar", "N"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("inventry_type", s[0]);
            o.addProperty("type", s[1]);
            o.addProperty("status", s[2]);
            inventory.add(o);
        }
        damage.add("inventory_status", inventory);
        damage.addProperty("image_id", damageIds);
        JsonObject detail = new JsonObject();
        detail.add("image", object("image_id", imageIds));
        detail.add("video", object("video_id", videoIds));
        detail.add("vehicle_trade", trade);
        detail.add("vehicle_damage", damage);
        // The invitation code and customer id come from the values saved at login.
        detail.addProperty("invitation_code", SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE));
        detail.addProperty("created_by", "CUSTOMER");
        detail.addProperty("customer_id", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
        JsonObject body = new JsonObject();
        body.add("detail", detail);
        body.addProperty("auth", auth());
        // The same timestamp goes in the body as nonce and as its own call argument.
        String nonce = app.getcurrentgmttimestamp();
        body.addProperty("nonce", nonce);
        body.addProperty("request_from", "PMC");
        // The signature is computed over body.toString() after every property has been added, so a
        // property added later would not be covered by it.
        JsonObject o = ApiClient.getClient().create(ApiInterface.class).createAppraisal(app.hmacSha1Digest(body.toString()), "11",
                ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, app.device_version(), nonce, body).execute().body();
        assertNotNull(o);
        assertEquals(o.toString(), "1", o.get("status").getAsString());
        return o.get("appraisal_id").getAsString();
    }

    /**
     * Wraps one key and value in an object, the form the image and video entries take.
     */
    static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
