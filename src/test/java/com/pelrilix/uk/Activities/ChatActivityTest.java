/*
 * Robolectric tests of ChatActivity against the stub backend and an XMPP server reached through
 * Stub, plus static helpers that other tests reuse. Each test logs in, creates an appraisal with
 * HistoryFragmentTest.appraisal, and drives the chat: paging the history, sending text, voice
 * notes and gallery photos, receiving dealer messages and a final price, and the failures of an
 * unreachable chat server and an expired login. Dealer actions go in through the stub's
 * /_stub/dealer endpoints, and results are read back from /_stub/state, the app's chat content
 * provider, the NotificationManager shadow and row views built from the list adapter.
 */
package com.pelrilix.uk.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Xmpp.XmppConnection;
import com.pelrilix.uk.crop_lib.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.pelrilix.uk.Fragment.HistoryFragmentTest.appraisal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 26-30 from the chat screen, against prosody and the backend stand-in (dealer side); shared chat helpers. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /**
     * J26: the history row's chat button opens the chat, which pages the server's history in, older pages on pull;
     * messages of one second (the server's dates have one-second resolution) keep the order they were sent in.
     */
    @Test
    public void historyRowOpensTheChatWithItsPages() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Volkswagen", "Golf", "", "", "");
        for (int i = 1; i <= 2; i++) dealerSays(id, String.format("msg %02d", i));
        // Sleeping 1000 - now % 1000 ms reaches the next whole second: at 12.300 s it sleeps 700
        // ms to 13.000, so msg 03 onward are stored in a later second than msg 01 and 02.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000); // the newest page at the start of a later second
        for (int i = 3; i <= 10; i++) dealerSays(id, String.format("msg %02d", i));
        dealerSays(id, "Will call you at noon");
        dealerSays(id, "Also bring the spare key");
        // Rows 2 and 11 (msg 03 and the last note) must share a createdon value, otherwise the
        // page below would not test the ordering of same-second messages.
        assertEquals(stored(id).getJSONObject(2).getString("createdon"), stored(id).getJSONObject(11).getString("createdon"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView history = main.findViewById(R.id.historyLv);
        // Row 1 of the history adapter is opened below, so the count must exceed one.
        Stub.await("the history row", () -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
        // the app's connection takes in the twelve offline copies first; the chat clears them and shows the server's pages
        Stub.await("the offline copies", () -> chatRows(id) == 12);
        history.getAdapter().getView(1, null, history).findViewById(R.id.chat_btn).performClick();
        Intent open = Stub.awaitStarted("the chat");
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("appraiseId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The first page holds ten rows, msg 03 to msg 10 and the two notes, oldest first and in
        // the order they were sent.
        Stub.await("the newest page", () -> texts(chat).size() == 10);
        assertEquals("Volkswagen Golf", ((TextView) chat.findViewById(R.id.carnametxt)).getText().toString());
        assertEquals("msg 03", texts(chat).get(0));
        assertEquals(Arrays.asList("Will call you at noon", "Also bring the spare key"), texts(chat).subList(8, 10));
        // A pull at the bottom edge loads the older page, msg 01 and 02, which goes before the
        // rows already shown, so the list grows to twelve with the newest note still last.
        chat.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        Stub.await("the older page", () -> texts(chat).size() == 12);
        assertEquals("msg 01", texts(chat).get(0));
        assertEquals("Also bring the spare key", texts(chat).get(11));
    }

    /** J27: typed text goes over XMPP to the dealer side, is shown as the customer's own, and comes back in the history. */
    @Test
    public void typedTextReachesTheDealerAndComesBack() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Ford", "Focus", "", "", "");
        ChatActivity chat = openChat(id);
        ((EditText) chat.findViewById(R.id.enter_message)).setText("   ");
        // A whitespace-only message is not sent as text; the audio layout shows instead.
        chat.findViewById(R.id.send_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audioLayout).getVisibility());

        ((EditText) chat.findViewById(R.id.enter_message)).setText("Hello, is 5+5 ok?");
        chat.findViewById(R.id.send_btn).performClick();
        // Sending clears the input field at once, before the row appears or the server confirms.
        assertEquals("", ((EditText) chat.findViewById(R.id.enter_message)).getText().toString());
        Stub.await("the own row", () -> texts(chat).contains("Hello, is 5+5 ok?"));
        Stub.await("the dealer side stores it", () -> stored(id).length() == 1);
        JSONObject row = stored(id).getJSONObject(0);
        // The dealer side stores the text URL-encoded: the comma becomes %2C, the plus %2B and the
        // question mark %3F.
        assertEquals("Hello%2C is 5%2B5 ok%3F", row.getString("message"));
        // message_from is the logged-in user's jid as kept in shared preferences.
        assertEquals(SharePref.getSharePrefStringValue("jid", ""), row.getString("message_from"));

        // A second ChatActivity loads the history from the server, so the row is checked through
        // the history path as well as the send path.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("appraiseId", id)).setup().get();
        Stub.await("the history", () -> texts(again).size() == 1);
        View own = row(again, 0);
        // A visible frommelayout marks the row as the user's own, and its text is shown decoded.
        assertEquals(View.VISIBLE, own.findViewById(R.id.frommelayout).getVisibility());
        assertEquals("Hello, is 5+5 ok?", ((TextView) own.findViewById(R.id.message)).getText().toString());
    }

    /** J28: a voice note is recorded in the audio panel, uploaded, sent as a media message, and plays from the list. */
    @Test
    public void voiceNoteIsRecordedSentAndPlayed() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Audi", "A4", "", "", "");
        ChatActivity chat = openChat(id);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every media source reports 1000 ms, so the start and end cues of the recorder finish
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the cue sounds
        File sound = new File("src/main/res/raw/audio_record_ready.wav");
        // The property names the WAV whose bytes the last assertion expects in the downloaded
        // note.
        System.setProperty("pmc.audio.file", sound.getAbsolutePath());
        try {
            chat.findViewById(R.id.send_btn).performClick();
            // a take stopped before its start cue has played has no file: OK then sends nothing
            // (the take's steps run on the main thread here, so the stop surely comes before the cue's end)
            rx.plugins.RxJavaHooks.setOnIOScheduler(io -> rx.schedulers.Schedulers.immediate());
            Stub.tap(chat.findViewById(R.id.record_audio));
            Stub.tap(chat.findViewById(R.id.record_audio));
            // Clearing the hook puts IO work back on the normal scheduler for the real take below.
            rx.plugins.RxJavaHooks.setOnIOScheduler(null);
            Stub.tap(chat.findViewById(R.id.ok_audio));
            // After 1.5 s of idling the list is still empty, showing that OK sent nothing for the
            // take that had no file.
            Stub.idle(1500);
            assertEquals(0, texts(chat).size());
            chat.findViewById(R.id.send_btn).performClick();
            chat.findViewById(R.id.record_audio).performClick();
            // The recorder's progress must reach 3 before the second tap stops the take, and drops
            // back to 0 once it has stopped.
            Stub.await("three seconds recorded", () -> AudioRecorder.getInstance().progress() >= 3);
            chat.findViewById(R.id.record_audio).performClick();
            Stub.await("the recording stopped", () -> AudioRecorder.getInstance().progress() == 0);
        } finally {
            // The property is cleared even when a wait fails, so other tests don't record from
            // this file.
            System.clearProperty("pmc.audio.file");
        }
        chat.findViewById(R.id.ok_audio).performClick();
        Stub.await("the voice note row", () -> texts(chat).equals(Collections.singletonList("audio")));
        Stub.await("the dealer side stores it", () -> stored(id).length() == 1);
        JSONObject note = stored(id).getJSONObject(0);
        assertEquals("audio", note.getString("media_type"));

        String url = note.getString("media_url");
        // The local copy is expected under Appraisee/appraisee audio/ with the URL's last path
        // segment as its name: a URL ending in /notes/ab12.wav maps to that folder's ab12.wav.
        File local = new File(Environment.getExternalStorageDirectory(), "Appraisee/appraisee audio/" + url.substring(url.lastIndexOf('/') + 1));
        // Sixty seconds of media registered for that path keep the shadow player playing long
        // enough to be observed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(chat, 0).findViewById(R.id.play_audio_fromme).performClick();
        // The adapter's private mediaPlayer field is read by reflection to check that playback
        // started.
        MediaPlayer player = (MediaPlayer) field(((ListView) chat.findViewById(R.id.chat_list)).getAdapter(), "mediaPlayer");
        Stub.await("the voice note playing", player::isPlaying);
        // The played file must match the recorded WAV byte for byte, so the upload and the
        // download both kept the audio unchanged.
        assertArrayEquals(Files.readAllBytes(sound.toPath()), Files.readAllBytes(local.toPath()));
    }

    /** J29: a gallery photo is compressed, cropped, uploaded and sent; tapping it opens the image viewer. */
    @Test
    public void galleryPhotoIsCroppedSentAndViewed() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "BMW", "320d", "", "", "");
        ChatActivity chat = openChat(id);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
        // A 1600 x 1200 JPEG is written to the cache and later returned as the gallery pick.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        chat.findViewById(R.id.attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = Stub.lastStarted();
        // The gallery's answer is delivered by hand as a RESULT_OK intent carrying the file's URI.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = Stub.awaitStarted("the crop screen");
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.cropSave).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
        // The crop screen's own result intent is passed back to the chat, which then uploads and
        // sends the image.
        Shadows.shadowOf(chat).receiveResult(cropIntent, Activity.RESULT_OK, Shadows.shadowOf(crop).getResultIntent());

        Stub.await("the photo row", () -> texts(chat).equals(Collections.singletonList("image")));
        Stub.await("the dealer side stores it", () -> stored(id).length() == 1);
        JSONObject sent = stored(id).getJSONObject(0);
        assertEquals("image", sent.getString("media_type"));
        row(chat, 0).findViewById(R.id.image).performClick();
        Intent viewer = Stub.awaitStarted("the image viewer");
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the stored media_thumb_url in its "images" extra.
        assertEquals(sent.getString("media_thumb_url"), viewer.getStringExtra("images"));
    }

    /** J30 with the chat open: the dealer's message is shown there without a notification; a final price opens its dialog. */
    @Test
    public void dealerMessagesShowInTheOpenChat() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Toyota", "Yaris", "", "", "");
        ChatActivity chat = openChat(id);
        dealerSays(id, "We can collect it on Friday");
        Stub.await("the dealer's row", () -> texts(chat).contains("We can collect it on Friday"));
        // nameTxt shows the dealer name that the stub sends with its messages.
        assertEquals("Acme Motors", ((TextView) row(chat, 0).findViewById(R.id.nameTxt)).getText().toString());
        // With this appraisal's chat open, its message posts no notification.
        assertNull(notification(id));

        finalPrice(id, "€12,500");
        Stub.await("the final price dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.price) != null);
        assertEquals("€12,500", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.price)).getText().toString());
        // A final price opens a dialog with the price and also adds a "Final price: ..." row to
        // the list.
        assertTrue(texts(chat).contains("Final price: €12,500"));
    }

    /** Not connected to the chat server: sending says so, and nothing is shown or sent. */
    @Test
    public void withoutTheChatServerSendingSaysServerIsDown() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Kia", "Ceed", "", "", "");
        System.setProperty("pmc.xmpp.host", "127.0.0.2"); // nothing listens there
        ChatActivity chat;
        try {
            chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("appraiseId", id)).setup().get();
        } finally {
            System.setProperty("pmc.xmpp.host", "127.0.0.1");
        }
        ((EditText) chat.findViewById(R.id.enter_message)).setText("Anyone there?");
        chat.findViewById(R.id.send_btn).performClick();
        Stub.awaitSnackbar(chat, "Server is down. Please try again!!");
        assertEquals(Collections.emptyList(), texts(chat));
        // The snackbar reports the failure, and neither the list nor the dealer side receives the
        // message.
        assertEquals(0, stored(id).length());
    }

    /** The upload is refused (the session has expired): its dialog shows, and no media message is sent. */
    @Test
    public void refusedUploadSendsNoMessage() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Seat", "Leon", "", "", "");
        ChatActivity chat = openChat(id);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Replacing LOGIN_AUTH with "expired" makes the backend refuse the upload with its
        // login-expired answer.
        SharePref.savesharePrefStringValue(ConstantUtils.LOGIN_AUTH, "expired");
        // onActivityResult is called directly with request code 102 and an image-path extra,
        // skipping the pick and crop screens.
        chat.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("image-path", photo.getAbsolutePath()));
        Stub.await("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Login expired. Please log in again.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Collections.emptyList(), texts(chat));
        assertEquals(0, stored(id).length());
    }

    /** A message for another appraisal while a chat is open: notified, not shown in this chat. */
    @Test
    public void messageForAnotherAppraisalIsNotifiedNotShown() throws Exception {
        Stub.login();
        String open = appraisal("151D12345", "Honda", "Civic", "", "", ""), other = appraisal("151D12345", "Mazda", "3", "", "", "");
        ChatActivity chat = openChat(open);
        dealerSays(other, "About your Mazda");
        // The other appraisal's message posts a notification whose content text is the message.
        Stub.await("the notification", () -> notification(other) != null);
        assertEquals("About your Mazda", Shadows.shadowOf(notification(other)).getContentText().toString());
        dealerSays(open, "About your Honda");
        Stub.await("the open chat's row", () -> texts(chat).size() == 1);
        assertEquals(Collections.singletonList("About your Honda"), texts(chat));
        // The open appraisal's message appears in this chat and posts no notification.
        assertNull(notification(open));
    }

    // ---- shared by the chat tests

    /** The dealer writes on the appraisal (stored, then sent over XMPP). */
    public static void dealerSays(String appraisalId, String text) {
        try {
            // Checked JSON or IO failures are rethrown unchecked, so tests and await lambdas need
            // no throws clause.
            Stub.post("/_stub/dealer/message", new JSONObject().put("appraisal_id", appraisalId).put("text", text).toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The chat of an appraisal as the history row opens it, once its chat connection is up. */
    static ChatActivity openChat(String appraisalId) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("appraiseId", appraisalId)).setup().get();
        // setup() runs create through resume, and the wait then polls until the XMPP connection is
        // authenticated, so messages sent right after don't take the not-connected path.
        Stub.await("the chat connection", () -> connected(chat));
        return chat;
    }

    public static boolean connected(Activity a) {
        try {
            // The field is looked up on AbsGenericActivity rather than on a.getClass(), because
            // getDeclaredField finds only fields declared by that exact class.
            Field f = AbsGenericActivity.class.getDeclaredField("xmppConnection");
            f.setAccessible(true);
            XmppConnection c = (XmppConnection) f.get(a);
            // A missing connection or one not yet authenticated counts as not connected.
            return c != null && c.IsAuthenticated();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's notification of that appraisal, or null. */
    public static Notification notification(String appraisalId) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the appraisal id parsed as an int, so a non-numeric id
        // throws NumberFormatException.
        return Shadows.shadowOf(nm).getNotification(Integer.parseInt(appraisalId));
    }

    /** The dealer sends the final price (the appraisal is completed; price message and final_price message). */
    public static void finalPrice(String appraisalId, String price) {
        try {
            // Posts to the stub's final-price endpoint; failures are rethrown unchecked like
            // dealerSays.
            Stub.post("/_stub/dealer/final_price", new JSONObject().put("appraisal_id", appraisalId).put("price", price).toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own runtime class, so a field inherited from
        // a superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The appraisal's rows in the app's local chat table. */
    public static int chatRows(String appraisalId) {
        // Counts rows of CONTENT_URI_USER whose trade_id equals the appraisal id;
        // try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI_USER,
                null, "trade_id=?", new String[]{appraisalId}, null)) {
            return c.getCount();
        }
    }

    /** The chat rows the dealer side stored for the appraisal. */
    static JSONArray stored(String appraisalId) {
        try {
            // Fetches the whole stub state on each call and keeps only chats with a matching
            // appraisal_id, in stored order.
            JSONArray all = Stub.get("/_stub/state").getJSONArray("chats"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) if (appraisalId.equals(all.getJSONObject(i).getString("appraisal_id"))) out.put(all.getJSONObject(i));
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static View row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_list);
        // Each call builds a fresh row with no recycled view, so it reflects the adapter's current
        // data rather than what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the chat rows, in list order (media rows give their type). */
    public static List<String> texts(Activity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = row(chat, i);
            // A visible frommelayout means an own row, read from message and image; otherwise
            // message_other and image_other are read.
            boolean own = v.findViewById(R.id.frommelayout).getVisibility() == View.VISIBLE;
            TextView t = v.findViewById(own ? R.id.message : R.id.message_other);
            // A row with a hidden text view reports "image" when its image view shows and "audio"
            // otherwise.
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString()
                    : v.findViewById(own ? R.id.image : R.id.image_other).getVisibility() == View.VISIBLE ? "image" : "audio");
        }
        return out;
    }
}
