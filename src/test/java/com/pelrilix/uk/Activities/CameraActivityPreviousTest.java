package com.pelrilix.uk.Activities;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialcamera.MaterialCameraActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.pelrilix.uk.Dialogs.CameraInfoDialog;
import com.pelrilix.uk.Fragment.HistoryFragment;
import com.pelrilix.uk.Fragment.ImagesFragmentSales;
import com.pelrilix.uk.PhotoWizard;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.pelrilix.uk.PhotoWizard.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityPreviousTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * J19: the photos page's camera (how-to dialog the first time) shows the angle's outline and the strip; a
     * photo marked with a damage circle is uploaded as EDITED, the prompt offers more info, the focus moves to the
     * next angle, and back on the photos page the tile shows the uploaded photo.
     */
    @Test
    public void markedPhotoIsUploadedAndTheNextAngleFollows() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        PhotoWizard.tap(photos, 0);
        PhotoWizard.choose(R.id.camera);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof CameraInfoDialog);
        info.findViewById(R.id.okButton).performClick();

        mc.pause();
        CameraActivityPrevious cap = PhotoWizard.started(CameraActivityPrevious.class).get();
        assertEquals("Front", text(cap, R.id.imageName));
        assertEquals(View.VISIBLE, cap.findViewById(R.id.overlayImage).getVisibility());
        assertEquals(6, ((RecyclerView) cap.findViewById(R.id.overlayList)).getAdapter().getItemCount());
        PhotoWizard.click(cap, R.id.flash);
        assertEquals(Flash.TORCH, ((CameraView) cap.findViewById(R.id.cameraView)).getFlash());

        PhotoWizard.shoot(cap, 1);
        cap.findViewById(R.id.cancel).performClick(); // refused while the upload runs (its answer not yet delivered)
        assertFalse(cap.isFinishing());
        assertTrue(Stub.snackbars(cap).contains("Upload in progress...please wait."));
        Stub.await("the upload", () -> slots().get(0).isUploaded());
        JSONObject media = PhotoWizard.media(slots().get(0).getImage_id());
        assertEquals("EDITED", media.getString("status"));
        assertEquals("Front", media.getString("image_angle"));
        assertEquals("DEFAULT_IMAGE", media.getString("type"));

        assertEquals(cap.getString(R.string.do_you_want_to_add_more_info), PhotoWizard.alertMessage());
        Stub.press(AlertDialog.BUTTON_POSITIVE); // yes, add more
        Stub.await("the next angle", () -> text(cap, R.id.imageName).equals("Driver Front"));

        PhotoWizard.click(cap, R.id.cancel);
        assertTrue(cap.isFinishing());
        PhotoWizard.back(main, cap);
        mc.resume();
        View tile = PhotoWizard.tile(photos, 0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.image_item_gallery).getVisibility());
        assertTrue(slots().get(0).getImageUrl().startsWith(Stub.BASE));
    }

    /**
     * A failed upload (the server answers 404) shows its error in the strip and the camera can be left; on the photos
     * page the slot offers retry, which uploads the kept photo.
     */
    @Test
    public void failedUploadCanBeLeftAndRetriedFromThePhotosPage() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        CameraActivityPrevious cap = PhotoWizard.openCamera(mc, photos, 0);
        Stub.apiBase(Stub.BASE + "/nowhere/");
        try {
            PhotoWizard.shoot(cap, 0);
            Stub.await("the failed upload", () -> slots().get(0).isUploadFailed());
        } finally {
            Stub.apiBase(null);
        }
        View strip = ((RecyclerView) cap.findViewById(R.id.overlayList)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, strip.findViewById(R.id.error_image).getVisibility());
        assertEquals("0", slots().get(0).getImage_id());
        PhotoWizard.click(cap, R.id.cancel);
        assertTrue(cap.isFinishing());
        PhotoWizard.back(main, cap);
        mc.resume();

        assertEquals(View.VISIBLE, PhotoWizard.tile(photos, 0).findViewById(R.id.error_image).getVisibility());
        PhotoWizard.tap(photos, 0);
        PhotoWizard.choose(R.id.retry);
        Stub.await("the retried upload", () -> slots().get(0).isUploaded());
        JSONObject media = PhotoWizard.media(slots().get(0).getImage_id());
        assertEquals("NOT_EDITED", media.getString("status"));
        assertEquals("Front", media.getString("image_angle"));
    }

    /** After the six angles the camera offers extra photos, the video or done; "video" leaves and opens the recorder. */
    @Test
    public void afterSixAnglesTheVideoChoiceOpensTheRecorder() {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        CameraActivityPrevious cap = PhotoWizard.openCamera(mc, photos, 0);
        int[] angles = {R.string.driver_front, R.string.driver_rear, R.string.rear, R.string.passenger_rear, R.string.passenger_front};
        for (int i = 0; i < 6; i++) {
            PhotoWizard.shoot(cap, 0);
            int slot = i;
            Stub.await("upload " + i, () -> slots().get(slot).isUploaded());
            if (i == 0) Stub.press(AlertDialog.BUTTON_POSITIVE); // the prompt: yes, more info
            if (i < 5) Stub.await("the next angle", () -> text(cap, R.id.imageName).equals(cap.getString(angles[slot])));
        }
        Dialog extras = ShadowDialog.getLatestDialog();
        assertTrue(extras.findViewById(R.id.extraPhotosButton).isShown());
        extras.findViewById(R.id.captureVideoButton).performClick();
        assertTrue(cap.isFinishing());
        PhotoWizard.back(main, cap);
        mc.resume();
        assertEquals(8, slots().size()); // six angles, an extra slot, the video
        PhotoWizard.started(MaterialCameraActivity.class);
    }

    /** J22 from the camera: the prompt's "no, submit" sends the appraisal with the photo, and the history shows. */
    @Test
    public void noSubmitInTheCameraSendsTheAppraisal() throws Exception {
        ActivityController<MainActivity> mc = PhotoWizard.open();
        MainActivity main = mc.get();
        ImagesFragmentSales photos = PhotoWizard.photos(main);
        CameraActivityPrevious cap = PhotoWizard.openCamera(mc, photos, 0);
        PhotoWizard.shoot(cap, 0);
        Stub.await("the upload", () -> slots().get(0).isUploaded());
        String id = slots().get(0).getImage_id();
        Stub.press(AlertDialog.BUTTON_NEGATIVE); // no, submit
        assertTrue(cap.isFinishing());
        PhotoWizard.back(main, cap);
        mc.resume();
        Stub.await("the history", () -> main.fragment instanceof HistoryFragment);
        assertEquals(1, PhotoWizard.appraisals().size());
        assertEquals("[\"" + id + "\"]", PhotoWizard.appraisals().get(0).getJSONArray("image_ids").toString());
    }
}
