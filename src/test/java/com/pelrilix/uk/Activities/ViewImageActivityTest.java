/*
 * Checks that ViewImageActivity shows the right pages for three kinds of start intent, and that
 * VideoActivity plays an uploaded video. The tests create their data over HTTP with the upload,
 * uploadVideo and appraisal helpers of HistoryFragmentTest. They then either open a saved
 * appraisal's photo grid or build the viewer straight from an intent. awaitImages waits until the
 * pager's pages hold a drawable, since images load after setup returns. The helpers send the login
 * auth read from SharePref, so each test calls Stub.login before creating anything.
 */
package com.pelrilix.uk.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.pelrilix.uk.Activities.TabsActivityTest.mp4;
import static com.pelrilix.uk.Activities.TabsActivityTest.open;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.appraisal;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.upload;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.uploadVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J25: the zoomable image viewer (a saved appraisal's photos, one chat image, a local file) and the video player. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @Test
    public void aSavedAppraisalsPhotoOpensTheViewerAndItsVideoThePlayer() throws Exception {
        Stub.login();
        File video = mp4();
        // The two photo ids are joined with a comma, the form appraisal takes for its image ids.
        String photos = upload(Stub.jpeg("front"), "DEFAULT_IMAGE", "Front") + "," + upload(Stub.jpeg("rear"), "DEFAULT_IMAGE", "Rear");
        // uploadVideo returns the video id and its thumbnail id joined with a comma, passed as the
        // appraisal's video ids.
        appraisal("151D12345", "Volkswagen", "Golf", photos, uploadVideo(video, Stub.jpeg("thumb")), "");
        TabsActivity tabs = open(0, 2);
        Stub.tap(tabs.image);
        GridView grid = tabs.imagesFragment.getView().findViewById(R.id.gridview_photos);

        // Grid position 1 is the second photo: the viewer opens on page 1, and its adapter counts
        // the two photos only.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, Stub.lastStarted()).setup().get();
        assertEquals(2, viewer.viewPager.getAdapter().getCount()); // the photos, not the video
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // With two pages and the viewer on the second, both pages must be attached and loaded
        // before the wait ends.
        awaitImages(viewer.viewPager, 2);
        viewer.backButton.performClick();
        assertTrue(viewer.isFinishing());

        // Grid position 2 is the video, which starts VideoActivity rather than the viewer; its
        // "video_url" must return the same bytes as the uploaded file.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent played = Stub.lastStarted();
        String url = played.getStringExtra("video_url");
        assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), Stub.fetch(url)));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, played).setup().get();
        ShadowVideoView screen = Shadows.shadowOf(player.myVideo);
        assertEquals(url, screen.getVideoURIString());
        // VideoActivity shows a dialog while the stream buffers; calling the prepared listener by
        // hand plays the prepared event, after which the dialog must be hidden and the view
        // started.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        screen.getOnPreparedListener().onPrepared(null); // the host's player has buffered the stream
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }

    @Test
    public void aChatImageAndALocalFileOpenAsOnePage() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Volkswagen", "Golf", "", "", "");
        File photo = Stub.jpeg("chat");
        // Posts a chat image for the appraisal as a multipart form to the "/_stub/dealer/message"
        // endpoint and reads media_thumb_url from the JSON answer.
        JSONObject sent = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(Stub.BASE + "/_stub/dealer/message")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("appraisal_id", id)
                        .addFormDataPart("media_type", "image")
                        .addFormDataPart("file", "rear.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo)).build())
                .build()).execute().body().string());
        // as the chat's image row opens it
        Intent chat = new Intent().putExtra("images", sent.getString("media_thumb_url")).putExtra("image_url", true).putExtra("chat_image", true);
        // The chat intent carries one image URL, so the pager has exactly one page.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, chat).setup().get();
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        awaitImages(viewer.viewPager, 1);

        // as the bug report's picture opens it
        Intent local = new Intent().putExtra("image_path", Stub.jpeg("bug").getAbsolutePath()).putExtra("is_uploaded", false);
        // A local file path with is_uploaded false also gives a single page.
        ViewImageActivity file = Robolectric.buildActivity(ViewImageActivity.class, local).setup().get();
        assertEquals(1, file.viewPager.getAdapter().getCount());
        awaitImages(file.viewPager, 1);
    }

    /** Waits until the pager's n pages show their loaded image. */
    static void awaitImages(ViewPager pager, int n) {
        // Only the pager's attached child views are counted, so n must not exceed the pages the
        // pager keeps attached around its current item.
        Stub.await(n + " loaded images", () -> {
            int loaded = 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (((ImageView) page.findViewById(R.id.image)).getDrawable() != null) loaded++;
            }
            // The wait ends only when exactly n pages hold a drawable, not when at least n do.
            return loaded == n;
        });
    }
}
