package com.pelrilix.uk;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialcamera.MaterialCameraActivity;
import com.pelrilix.uk.Activities.CameraActivityPrevious;
import com.pelrilix.uk.Activities.Camera_Activity;
import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Dialogs.CameraInfoDialog;
import com.pelrilix.uk.Fragment.ImagesFragmentSales;
import com.pelrilix.uk.Fragment.VehicleDamageFragmentSales;
import com.pelrilix.uk.Fragment.VehicleTradeInFragmentSales;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.Wrapper.ImagesDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The appraisal wizard as a user reaches it (logged in, a dealer's invitation taken up, MainActivity reopened on
 * the wizard), plus the devices the photo jobs need: the camera's picture, the recorder's video and a gallery.
 */
public final class PhotoWizard {
    private PhotoWizard() {
    }

    /** Logs in, takes up an invitation of dealer "3" as MainActivity.verifyInvitation saves it, opens the wizard. */
    public static ActivityController<MainActivity> open() {
        String number = Stub.login();
        String code = Stub.invite(number);
        SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, "3");
        SharePref.savesharePrefStringValue(ConstantUtils.DEALERSHIP, "Acme Motors");
        SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_CODE, code);
        SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN, true);
        // a fresh app process: the statics the wizard keeps start again
        ImagesFragmentSales.isShownOneTime = false;
        ApplicationUtils.total_image_count = 0;
        ApplicationUtils.images = 0;
        ApplicationUtils.IS_VIDEO = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("open", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Stub.await("the wizard", () -> main.get().tabFragment != null && main.get().tabFragment.adapter != null
                && main.get().tabFragment.adapter.getItem(1).getView() != null);
        return main;
    }

    /** Fills the trade-in form's required fields and saves it: the photos page shows. */
    public static ImagesFragmentSales photos(MainActivity main) {
        VehicleTradeInFragmentSales form = (VehicleTradeInFragmentSales) main.tabFragment.adapter.getItem(0);
        Spinner make = form.getView().findViewById(R.id.makeSpn), model = form.getView().findViewById(R.id.modelSpn);
        Stub.await("the make list", () -> make.getAdapter() != null && make.getAdapter().getCount() > 0);
        make.setSelection(1);
        Stub.await("the model list", () -> model.getAdapter() != null && model.getAdapter().getCount() > 0);
        model.setSelection(1);
        ((EditText) form.getView().findViewById(R.id.registerNoEdt)).setText("151D12345");
        ((EditText) form.getView().findViewById(R.id.mileageEdt)).setText("45000");
        click(main, R.id.saveVehicleTradBtn);
        Stub.await("the photos page", () -> main.tabFragment.viewPager.getCurrentItem() == 1);
        return (ImagesFragmentSales) main.tabFragment.adapter.getItem(1);
    }

    public static ArrayList<ImageWrapperSales> slots() {
        return ImagesDataManager.getInstance().getImageWrapperSalesArrayList();
    }

    /** Taps a tile of the photos grid. */
    public static void tap(ImagesFragmentSales photos, int position) {
        GridView grid = photos.getView().findViewById(R.id.gridview_photos);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    /** The tile the grid draws for a slot. */
    public static View tile(ImagesFragmentSales photos, int position) {
        GridView grid = photos.getView().findViewById(R.id.gridview_photos);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Clicks a button of the latest dialog (TakeChooseDialog, change_image_dialog, ...). */
    public static void choose(int id) {
        Stub.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** A tap on a view, once what is due on the main looper has run. */
    public static void click(Activity a, int id) {
        Stub.idle();
        Stub.tap(a.findViewById(id));
    }

    /** The latest dialog, an AlertDialog: its message. */
    public static String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a tile, picks "gallery" and hands the gallery's answer back: that picture. */
    public static void pickFromGallery(MainActivity main, ImagesFragmentSales photos, int position, File picture) {
        tap(photos, position);
        choose(R.id.gallery);
        Intent pick = Stub.lastStarted();
        if (!Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError("no gallery: " + pick);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery(picture)));
    }

    /** Waits for the app to start a screen, which must be that one; built with the app's intent. */
    public static <T extends Activity> ActivityController<T> started(Class<T> screen) {
        Intent next = Stub.awaitStarted(screen.getSimpleName());
        if (!screen.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("not started: " + screen.getSimpleName() + " (" + next + ")");
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Hands a finished screen's result back to the activity that started it for a result. */
    public static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Shoots the picture the camera device sees in the guided camera, marks `circles` scratches in the markup
     * screen and saves: the guided camera then uploads it (the upload's answer is not yet delivered).
     */
    public static void shoot(CameraActivityPrevious cap, int circles) {
        System.setProperty("pmc.camera.picture", Stub.jpeg("shot").getPath());
        cap.findViewById(R.id.captureimage).performClick();
        System.clearProperty("pmc.camera.picture");
        Camera_Activity markup = started(Camera_Activity.class).get();
        Stub.await("the photo laid out", () -> markup.findViewById(R.id.imageLayout).getWidth() > 0);
        for (int i = 0; i < circles; i++) {
            click(markup, R.id.damageMenu);
            click(markup, R.id.scratch);
        }
        click(markup, R.id.saveLayout);
        if (!markup.isFinishing()) throw new AssertionError("the markup screen did not save");
        back(cap, markup);
    }

    /** The recorder device hands back this video: the video slot's recorder is opened and confirmed. */
    public static void record(MainActivity main, File video) {
        System.setProperty("pmc.camera.video", video.getPath());
        MaterialCameraActivity recorder = started(MaterialCameraActivity.class).get();
        recorder.findViewById(android.R.id.button1).performClick();
        System.clearProperty("pmc.camera.video");
        if (shadowOf(recorder).getResultCode() == Activity.RESULT_OK) {
            // the device's media decoder knows this recording: 320x240, 10 s, a frame in its middle
            String path = shadowOf(recorder).getResultIntent().getData().getPath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            ShadowMediaMetadataRetriever.addFrame(path, 5_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        back(main, recorder);
    }

    /** A short file standing for a recorded walk-around video. */
    public static File video() {
        try {
            File f = File.createTempFile("walkaround", ".mp4");
            f.deleteOnExit();
            java.nio.file.Files.write(f.toPath(), new byte[100 * 1024]);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a photo slot, picks the camera (passing the how-to dialog when it shows): the guided camera. */
    public static CameraActivityPrevious openCamera(ActivityController<MainActivity> main, ImagesFragmentSales photos, int slot) {
        tap(photos, slot);
        choose(R.id.camera);
        if (ShadowDialog.getLatestDialog() instanceof CameraInfoDialog && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        main.pause();
        return started(CameraActivityPrevious.class).get();
    }

    /** The header's damage button: the damage page, its slots and inventory shown. */
    public static VehicleDamageFragmentSales damagePage(MainActivity main) {
        click(main, R.id.vehicle_damage);
        VehicleDamageFragmentSales page = (VehicleDamageFragmentSales) main.tabFragment.adapter.getItem(2);
        Stub.await("the damage page", () -> main.tabFragment.viewPager.getCurrentItem() == 2
                && ((ListView) page.getView().findViewById(R.id.inventoryInteriorList)).getAdapter().getCount() > 0
                && ((RecyclerView) page.getView().findViewById(R.id.tyresImages)).findViewHolderForAdapterPosition(0) != null);
        return page;
    }

    /** Taps a damage slot; the camera in damage mode shoots, one scratch is marked, it uploads; the user leaves. */
    public static ImageWrapperSales damagePhoto(ActivityController<MainActivity> main, VehicleDamageFragmentSales page, int slot) {
        ((RecyclerView) page.getView().findViewById(R.id.tyresImages)).findViewHolderForAdapterPosition(slot).itemView.performClick();
        main.pause();
        CameraActivityPrevious cap = started(CameraActivityPrevious.class).get();
        shoot(cap, 1);
        ImageWrapperSales w = ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(slot);
        Stub.await("the damage photo's upload", w::isUploaded);
        click(cap, R.id.cancel);
        back(main.get(), cap);
        main.resume();
        return w;
    }

    /** The damage page's answers: tyres yes, alloys no, service history yes, two keys, a driver side note, spare wheel yes. */
    public static void answerDamagePage(MainActivity main) {
        click(main, R.id.tyresYes);
        click(main, R.id.alloysNo);
        click(main, R.id.serviceHistoryYes);
        ((EditText) main.findViewById(R.id.noOfKeysEdt)).setText("2");
        ((EditText) main.findViewById(R.id.driverSideEdt)).setText("Scratch on the door");
        ListView interior = main.findViewById(R.id.inventoryInteriorList);
        interior.getAdapter().getView(0, null, interior).findViewById(R.id.yes).performClick();
    }

    /** The stand-in's appraisals of the logged-in customer. */
    public static List<JSONObject> appraisals() {
        try {
            List<JSONObject> out = new ArrayList<>();
            JSONArray all = Stub.get("/_stub/state").getJSONArray("appraisals");
            String me = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID);
            for (int i = 0; i < all.length(); i++)
                if (me.equals(all.getJSONObject(i).getString("customer_id"))) out.add(all.getJSONObject(i));
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A gallery (the MediaStore provider) holding one picture; its content Uri. */
    public static Uri gallery(File picture) {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        return MediaStoreProvider.add(picture);
    }

    /**
     * The phone's media store, as far as the app needs it: a gallery pick's content uri gives its file, and, for a
     * camera request of an app targeting SDK 28, the platform turns the file:// output into a content uri by
     * scanning the file; the camera app writes the file of that uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private static final List<File> files = new ArrayList<>();

        static Uri add(File f) {
            files.add(f);
            return Uri.parse("content://media/external/images/media/" + files.size());
        }

        public static File file(Uri uri) {
            return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{file(uri).getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The stand-in's media row of that id. */
    public static JSONObject media(String id) {
        try {
            JSONArray all = Stub.get("/_stub/state").getJSONArray("media");
            for (int i = 0; i < all.length(); i++)
                if (id.equals(all.getJSONObject(i).getString("media_id"))) return all.getJSONObject(i);
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
