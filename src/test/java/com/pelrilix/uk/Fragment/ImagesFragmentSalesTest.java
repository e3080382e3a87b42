package com.pelrilix.uk.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Activities.VideoActivity;
import com.pelrilix.uk.Activities.ViewImageActivity;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.PhotoWizard;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.pelrilix.uk.PhotoWizard.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesFragmentSalesTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** J18: six angle slots and the video slot; a gallery pick uploads and the tile shows the server's image. */
    @Test
    public void galleryPickUploadsAndTheTileShowsTheServersImage() throws Exception {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        assertEquals(7, slots().size());
        assertEquals("VIDEO", slots().get(6).getStatus());

        File picture = Stub.jpeg("gallery");
        PhotoWizard.pickFromGallery(main, photos, 1, picture);
        Stub.await("the upload", () -> slots().get(1).isUploaded());

        String id = slots().get(1).getImage_id();
        JSONObject media = PhotoWizard.media(id);
        assertEquals("image", media.getString("kind"));
        assertEquals("DEFAULT_IMAGE", media.getString("type"));
        assertEquals("NEW", media.getString("status"));
        assertEquals("Driver_Front", media.getString("image_angle"));
        assertEquals(picture.length(), Stub.fetch(slots().get(1).getImageUrl()).length);
        View tile = PhotoWizard.tile(photos, 1);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.image_item_gallery).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.crossBt).getVisibility());
        assertTrue(picture.exists()); // the user's own picture is kept

        PhotoWizard.tap(photos, 1); // a filled slot: camera, gallery, view (no retry)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.retry).getVisibility());
        PhotoWizard.choose(R.id.view_image);
        Intent view = Stub.lastStarted();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(slots().get(1).getImageUrl(), view.getStringExtra("image_path"));
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Save: refused with no image, while an upload runs, with fewer than six when required; else the prompt; an unsaved trade-in form goes first. */
    @Test
    public void saveRules() {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        assertTrue(Stub.snackbars(main).contains(main.getString(R.string.capture_one_image)));

        PhotoWizard.pickFromGallery(main, photos, 0, Stub.jpeg("one"));
        main.findViewById(R.id.saveAllDataBtn).performClick(); // the upload's answer is not yet delivered
        assertTrue(Stub.snackbars(main).contains("Upload in progress...please wait."));
        Stub.await("the upload", () -> slots().get(0).isUploaded());
        AlertDialog firstPrompt = latestAlert(); // after the first upload
        Stub.press(AlertDialog.BUTTON_POSITIVE);

        SharePref.savesharePrefStringValue("six_image_mandatory", "1"); // the dealer requires all six
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        assertTrue(Stub.snackbars(main).contains(main.getString(R.string.capture_all_images)));
        assertSame(firstPrompt, latestAlert()); // no prompt

        SharePref.savesharePrefStringValue("six_image_mandatory", "0");
        main.displayView(1); // history from the drawer and back to the wizard: the page flags start again
        main.displayView(0);
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        assertEquals(0, main.tabFragment.viewPager.getCurrentItem()); // the trade-in form is to be saved first

        PhotoWizard.click(main, R.id.vehicle_photos);
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        assertNotSame(firstPrompt, latestAlert());
        assertEquals(main.getString(R.string.do_you_want_to_add_more_info), PhotoWizard.alertMessage());
        Stub.press(AlertDialog.BUTTON_POSITIVE); // yes, more info
        assertEquals(2, main.tabFragment.viewPager.getCurrentItem());
    }

    /** Remove with confirm: an extra slot goes (seven photos counted), a fixed slot is emptied; both ids are dropped. */
    @Test
    public void removeAnExtraAndAFixedSlot() {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        File picture = Stub.jpeg("six");
        for (int i = 0; i < 6; i++) {
            PhotoWizard.pickFromGallery(main, photos, i, picture);
            int slot = i;
            Stub.await("upload " + i, () -> slots().get(slot).isUploaded());
        }
        assertEquals(8, slots().size()); // an extra slot before the video
        assertEquals(main.getString(R.string.extra), slots().get(6).getAngle());
        PhotoWizard.pickFromGallery(main, photos, 6, picture);
        Stub.await("the extra upload", () -> slots().get(6).isUploaded());
        assertEquals(9, slots().size());
        String extraId = slots().get(6).getImage_id();

        PhotoWizard.tile(photos, 6).findViewById(R.id.crossBt).performClick();
        assertEquals(main.getString(R.string.removeImg_), PhotoWizard.alertMessage());
        Stub.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(8, slots().size());
        assertEquals("NEW", slots().get(6).getStatus());
        assertEquals("VIDEO", slots().get(7).getStatus());

        PhotoWizard.tile(photos, 0).findViewById(R.id.crossBt).performClick();
        Stub.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(8, slots().size());
        assertEquals("NEW", slots().get(0).getStatus());
        assertEquals("", slots().get(0).getImage_id());
        assertEquals("", slots().get(0).getImageUrl());
        for (ImageWrapperSales w : slots()) assertFalse(extraId.equals(w.getImage_id()));
    }

    /** J20: the video slot opens the recorder; the video and its thumbnail upload with progress on the tile, which then shows it; view plays it. */
    @Test
    public void recordedVideoIsUploadedAndCanBeViewed() throws Exception {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        PhotoWizard.tap(photos, 6);
        PhotoWizard.record(main, PhotoWizard.video());
        ImageWrapperSales video = slots().get(6);
        assertTrue(uploadProgressShown(photos, video) > 0);
        Stub.await("the video upload", video::isUploaded);
        assertTrue(video.getImageUrl().startsWith(Stub.BASE));
        String thumbId = video.getImageUrl().replaceAll(".*/media/(\\d+)/.*", "$1");
        assertEquals("video_thumb", PhotoWizard.media(thumbId).getString("kind"));
        JSONObject recording = PhotoWizard.media("" + (Integer.parseInt(thumbId) - 1));
        assertEquals("video", recording.getString("kind"));
        assertEquals("Video", recording.getString("image_angle"));
        assertEquals(100 * 1024, Stub.fetch(Stub.BASE + "/app/media/" + recording.getString("file")).length);
        View tile = PhotoWizard.tile(photos, 6);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.image_item_gallery).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.video_dialog).getVisibility());

        PhotoWizard.tap(photos, 6);
        PhotoWizard.choose(R.id.view_image);
        Intent play = Stub.lastStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getVideo_thumb(), play.getStringExtra("video_url"));
    }

    /** Runs the main looper one task at a time until the video is uploaded; the highest progress the tile's DonutProgress showed. */
    private static int uploadProgressShown(ImagesFragmentSales photos, ImageWrapperSales video) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int shown = 0;
        long end = System.currentTimeMillis() + 30000;
        while (!video.isUploaded() && System.currentTimeMillis() < end) {
            if (looper.isIdle() && !video.getVideo_thumb().isEmpty()) { // the recording is taken up after 1 s, then
                Thread.sleep(5); // the upload's callbacks come from the network thread
                continue;
            }
            looper.runOneTask();
            View tile = PhotoWizard.tile(photos, 6);
            if (tile.findViewById(R.id.video_dialog).getVisibility() == View.VISIBLE)
                shown = Math.max(shown, (int) ((DonutProgress) tile.findViewById(R.id.downloadProgress)).getProgress());
        }
        return shown;
    }

    /** J20 branches: a failed video upload offers retry (the recording and its thumbnail are sent again); remove empties the slot. */
    @Test
    public void failedVideoUploadIsRetriedAndRemoved() throws Exception {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        PhotoWizard.tap(photos, 6);
        Stub.apiBase("http://127.0.0.1:1/"); // the server can't be reached
        try {
            PhotoWizard.record(main, PhotoWizard.video());
            Stub.await("the failed upload", () -> slots().get(6).isUploadFailed());
        } finally {
            Stub.apiBase(null);
        }
        assertEquals(View.VISIBLE, PhotoWizard.tile(photos, 6).findViewById(R.id.error_image).getVisibility());
        PhotoWizard.tap(photos, 6);
        PhotoWizard.choose(R.id.gallery); // shown as "retry"
        Stub.await("the retried upload", () -> slots().get(6).isUploaded());
        String thumbId = slots().get(6).getImageUrl().replaceAll(".*/media/(\\d+)/.*", "$1");
        assertTrue(PhotoWizard.media(thumbId).getString("file").contains("/Appraisee_Video_Thumb_")); // the thumbnail, not the video

        PhotoWizard.tile(photos, 6).findViewById(R.id.crossBt).performClick();
        assertEquals(main.getString(R.string.removeVideo), PhotoWizard.alertMessage());
        Stub.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, slots().size());
        assertEquals("VIDEO", slots().get(6).getStatus());
        assertEquals("", slots().get(6).getImageUrl());
        assertEquals("", slots().get(6).getVideo_thumb());
    }

    /**
     * J22: a photo, the video and a damage photo with the damage page's answers; Save, "no, submit": the appraisal
     * on the stand-in carries every id, the wizard is reset, its files deleted, and the history shows it with its photo.
     */
    @Test
    public void appraisalIsSubmittedWithItsPhotosVideoAndDamage() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        PhotoWizard.pickFromGallery(main, photos, 0, Stub.jpeg("front"));
        Stub.await("the photo", () -> slots().get(0).isUploaded());
        Stub.press(AlertDialog.BUTTON_POSITIVE); // the prompt: yes, more info
        String imageId = slots().get(0).getImage_id();
        PhotoWizard.tap(photos, 6);
        PhotoWizard.record(main, PhotoWizard.video());
        Stub.await("the video", () -> slots().get(6).isUploaded());
        String thumbId = slots().get(6).getImageUrl().replaceAll(".*/media/(\\d+)/.*", "$1");

        VehicleDamageFragmentSales damage = PhotoWizard.damagePage(main);
        String damageId = PhotoWizard.damagePhoto(mc, damage, 0).getImage_id();
        PhotoWizard.answerDamagePage(main);
        PhotoWizard.click(main, R.id.saveVehicleDamageBtn);
        assertEquals(1, main.tabFragment.viewPager.getCurrentItem());
        TabFragment wizard = main.tabFragment;
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        Stub.press(AlertDialog.BUTTON_NEGATIVE); // no, submit
        Stub.await("the history", () -> main.fragment instanceof HistoryFragment);

        assertTrue(Stub.snackbars(main).contains("Your appraisal has been sent to Acme Motors"));
        assertEquals(1, PhotoWizard.appraisals().size());
        JSONObject sent = PhotoWizard.appraisals().get(0);
        assertEquals("[\"" + imageId + "\"]", sent.getJSONArray("image_ids").toString());
        assertEquals("[\"" + (Integer.parseInt(thumbId) - 1) + "\",\"" + thumbId + "\"]", sent.getJSONArray("video_ids").toString());
        assertEquals("[\"" + damageId + "\"]", sent.getJSONArray("damage_ids").toString());
        JSONObject detail = sent.getJSONObject("detail");
        assertEquals(imageId, detail.getJSONObject("image").getString("image_id")); // each id once
        assertEquals("151D12345", detail.getJSONObject("vehicle_trade").getString("register_no"));
        assertEquals("2", detail.getJSONObject("vehicle_damage").getString("number_of_keys"));
        assertEquals(3, detail.getJSONObject("vehicle_damage").getJSONArray("damage_status").length());

        assertNotSame(wizard, main.tabFragment);
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE));
        File[] left = new File(Environment.getExternalStorageDirectory(), "appraisee/CameraImage").listFiles(File::isFile);
        assertEquals(0, left == null ? 0 : left.length);
        String id = sent.getString("appraisal_id");
        Stub.await("the appraisal in the history", () -> !historyImage(main, id).isEmpty());
        assertEquals(PhotoWizard.media(imageId).getString("thumb"), historyImage(main, id).replaceAll(".*/media/", ""));
    }

    /** The history row (ChatProvider users table) of an appraisal: its image, or "" while it is not there. */
    private static String historyImage(MainActivity main, String appraisalId) {
        try (Cursor c = main.getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, new String[]{"image"},
                "appraisal_id=?", new String[]{appraisalId}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * A failed upload (id "0") is no image: Save asks for one. With a second photo uploaded, Save and "no, submit"
     * (the damage page never saved) send the appraisal with that photo's id alone.
     */
    @Test
    public void failedUploadIsNeitherAnImageNorSubmitted() throws Exception {
        MainActivity main = PhotoWizard.open().get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        Stub.apiBase("http://127.0.0.1:1/"); // the server can't be reached
        try {
            PhotoWizard.pickFromGallery(main, photos, 0, Stub.jpeg("front"));
            Stub.await("the failed upload", () -> slots().get(0).isUploadFailed());
        } finally {
            Stub.apiBase(null);
        }
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        assertTrue(Stub.snackbars(main).contains(main.getString(R.string.capture_one_image)));

        PhotoWizard.pickFromGallery(main, photos, 1, Stub.jpeg("driver"));
        Stub.await("the photo", () -> slots().get(1).isUploaded());
        String imageId = slots().get(1).getImage_id();
        Stub.press(AlertDialog.BUTTON_POSITIVE); // the prompt: yes, more info
        PhotoWizard.click(main, R.id.saveAllDataBtn);
        Stub.press(AlertDialog.BUTTON_NEGATIVE); // no, submit
        Stub.await("the history", () -> main.fragment instanceof HistoryFragment);
        assertEquals(imageId, PhotoWizard.appraisals().get(0).getJSONObject("detail").getJSONObject("image").getString("image_id"));
    }

    /** J22 refused: with no invitation code left (an earlier submit used it) the server's message shows; the wizard stays. */
    @Test
    public void refusedSubmitShowsTheServersMessage() {
        MainActivity main = PhotoWizard.open().get();
        SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_CODE, "");
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        TabFragment wizard = main.tabFragment;
        PhotoWizard.pickFromGallery(main, photos, 0, Stub.jpeg("front"));
        Stub.await("the photo", () -> slots().get(0).isUploaded());
        Stub.press(AlertDialog.BUTTON_NEGATIVE); // the prompt after the first photo: no, submit
        Stub.await("the answer", () -> Stub.snackbars(main).contains("Please enter your invitation code first"));
        assertSame(wizard, main.tabFragment);
        assertEquals(1, main.tabFragment.viewPager.getCurrentItem());
        assertTrue(slots().get(0).isUploaded());
        assertEquals(0, PhotoWizard.appraisals().size());
    }
}
