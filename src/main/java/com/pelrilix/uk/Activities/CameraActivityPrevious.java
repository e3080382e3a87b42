/*
 * Runs a full-screen camera screen that captures a photo for one slot of a vehicle image list,
 * saves the JPEG on a background thread, sends it to Camera_Activity for review, and uploads the
 * returned image through ApplicationUtils.imagePost. The slots come from ImagesDataManager: the
 * damage list when the intent carries vehicle_damage, otherwise the sales list without its last
 * item, and pos marks the slot the next capture fills. Control runs from the capture button to the
 * camera listener, which writes the file and starts Camera_Activity, then to onActivityResult,
 * which marks the slot and posts it, and then to the upload callback, which records the server URL
 * or a failure and moves focus to the next slot. imageUploadCounter counts uploads in flight and
 * blocks cancel, back and overlay taps while it is above zero. In the sales flow the shared
 * ApplicationUtils.total_image_count decides when extra slots are offered and when the screen
 * closes.
 */
package com.pelrilix.uk.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Adapter.OverlayAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Fragment.ImagesFragmentSales;
import com.pelrilix.uk.Fragment.VehicleDamageFragmentSales;
import com.pelrilix.uk.Interface.OnItemClickListener;
import com.pelrilix.uk.Interface.ResponseListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.Wrapper.ImagesDataManager;
import com.pelrilix.uk.Wrapper.ImagesIdWrapper;
import com.google.android.cameraview.CameraView;
import com.google.gson.JsonObject;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Flash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CameraActivityPrevious extends AppCompatActivity implements View.OnClickListener {

    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    @BindView(R.id.captureimage)
    ImageButton captureimage;
    @BindView(R.id.flash)
    ImageView flash;
    @BindView(R.id.overlayImageLayout)
    RelativeLayout overlayImageLayout;
    @BindView(R.id.overlayImage)
    ImageView overlayImage;
    @BindView(R.id.overlayList)
    RecyclerView overlayList;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.noOfImages)
    TextView noOfImages;
    @BindView(R.id.surfaceLayout)
    RelativeLayout surfaceLayout;
    @BindView(R.id.transparentLayout)
    RelativeLayout transparentLayout;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.imageName)
    TextView imageName;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.bottomlayout)
    RelativeLayout bottomlayout;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    /**
     * Written with its full package name because the imported CameraView is a different camera
     * class, used only by the mCallback field; this view is the one started, stopped and captured
     * from.
     */
    @BindView(R.id.cameraView)
    com.otaliastudios.cameraview.CameraView cameraView;
    /**
     * Created the first time getBackgroundHandler is called and ended in onDestroy, so all file
     * writes share one worker thread and run in the order they were posted.
     */
    private Handler mBackgroundHandler;
    @BindView(R.id.vShutter)
    View vShutter;
    /**
     * Overlay name taken from the "overlay" intent extra in the sales flow; onCreate compares it,
     * ignoring case, with the angle string resources to choose the starting slot and guide image.
     */
    String setOverlay = "";
    private OverlayAdapter overlayAdapter;
    /**
     * Copy of the manager's sales list without its last element, so it is one shorter than the
     * manager list. It holds the same wrapper objects, which means setters called through
     * ImagesDataManager also show up here.
     */
    private ArrayList<ImageWrapperSales> imageWrapperSalesArrayList = new ArrayList<>();
    /**
     * Copy of the manager's damage list, filled only in the vehicle_damage flow. Because
     * ArrayList.addAll copies references, a flag set on a manager element is seen through this
     * list too.
     */
    private ArrayList<ImageWrapperSales> vehicleDamageImageArrayList = new ArrayList<>();
    /**
     * Index chosen by the last focus move, or -1 when no slot qualifies; the delayed runnables
     * read it a second later, so a newer focus move changes which row they click.
     */
    int select_item_position = -1;
    /**
     * Raw slot index parsed from the "position" intent extra; it is copied into pos unless an
     * overlay name picks a fixed slot.
     */
    int position = 0;
    /**
     * Stays 0 until showdialog runs. After that addExtraImage appends extra slots directly and
     * does not show the dialog again.
     */
    int extra = 0;

    /**
     * Index of the slot that the next capture and upload fill; it is changed by item taps, by
     * focus moves and by the extras dialog.
     */
    private int pos = 0;
    /**
     * Number of uploads in flight. It goes up before each imagePost call and is set from the count
     * the callback reports, and cancel, back and overlay taps show a wait snackbar while it is
     * above zero.
     */
    public int imageUploadCounter = 0;
    /**
     * Pairs of slot index (as a string) and server image id, with at most one entry kept per index
     * by imgUploaded; a failed upload stores "0".
     */
    private ArrayList<ImagesIdWrapper> image_id_array = new ArrayList<>();
    public boolean vehicle_damage = false;
    /**
     * Read from ApplicationUtils in the sales flow only: "0" hides the remaining-images counter,
     * and "1" shows how many of the first six slots still have no image URL.
     */
    private String six_image_mandatory;
    /**
     * Request code that links the Camera_Activity review screen to onActivityResult, which ignores
     * results carrying any other code.
     */
    private static final int REQUEST_CODE_PHOTO = 1000;
    /**
     * A separate flag from ApplicationUtils.IS_VIDEO, which is the one the video button in
     * showdialog sets.
     */
    public static boolean IS_VIDEO = false;
    /**
     * Receives the JPEG bytes after cameraView.captureSnapshot and saves them to external storage.
     * A saved file opens the review screen, and a failed write shows a toast asking the user to
     * try again.
     */
    CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(byte[] jpeg) {
            super.onPictureTaken(jpeg);
            // The write runs on the single background looper so that file I/O stays off the main
            // thread, and captures are saved in the order they were taken.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Images go into appraisee/CameraImage under the external storage root; mkdirs
                    // builds any missing parent folders as well.
                    File appDir = new File(Environment.getExternalStorageDirectory() + "/appraisee", "CameraImage");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // The name is picture_ followed by the current time in milliseconds, which
                    // keeps captures taken at different moments from overwriting each other.
                    String fileName = "picture_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir.getAbsolutePath(), fileName);
                    // An empty .nomedia file tells the Android media scanner to skip this folder,
                    // so captures stay out of the gallery. Failing to create it is only logged.
                    File file1 = new File(appDir.getAbsolutePath(), ".nomedia");
                    if (!file1.exists()) {
                        try {
                            file1.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Starts as null so the finally block closes the stream only if the
                    // constructor opened it; calling close again after a successful close has no
                    // effect for a Closeable.
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(jpeg);
                        os.close();
                    } catch (IOException e) {
                        // A partly written file is removed, so the user is asked to try again.
                        file.delete();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }
                    // A missing file means the stream could not be opened or written, and the user
                    // is asked to try again.
                    if (file.exists()) {
                        // Review starts only when the file exists, and passes its absolute path
                        // and the type "Image"; the reviewed result returns to onActivityResult
                        // under REQUEST_CODE_PHOTO.
                        startActivityForResult(new Intent(CameraActivityPrevious.this, Camera_Activity.class).putExtra("filepath", file.getAbsolutePath()).putExtra("type", "Image"), REQUEST_CODE_PHOTO);
                    } else {
                        // This runnable executes on the background looper, so the toast is sent
                        // back to the UI thread before it is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CameraActivityPrevious.this, "Failed to capture image please try again...", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    };

    String TAG="Camera";
    /**
     * Callback for the other camera library's view. It saves the same way cameraListener does
     * (same folder, name pattern, .nomedia file and review launch) and differs only in the byte
     * array parameter.
     */
    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    File appDir = new File(Environment.getExternalStorageDirectory() + "/appraisee", "CameraImage");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                        String fileName = "picture_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir.getAbsolutePath(), fileName);
                    File file1 = new File(appDir.getAbsolutePath(), ".nomedia");
                    if (!file1.exists()) {
                        try {
                            file1.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                    } catch (IOException e) {
                        file.delete();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Ignore
                            }
                        }
                    }
                    if (file.exists()) {
                        startActivityForResult(new Intent(CameraActivityPrevious.this, Camera_Activity.class).putExtra("filepath", file.getAbsolutePath()).putExtra("type", "Image"), REQUEST_CODE_PHOTO);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CameraActivityPrevious.this, "Failed to capture image please try again...", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Builds the screen: reads the mode and the slot from the intent, prepares the slot list and
     * the overlay guide, builds the adapter, and connects the camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_camera);
        ButterKnife.bind(this);

        // A vehicle_damage extra of any value selects damage mode. Here no guide image or counter
        // is shown, and the slot label comes from the item's angle.
        if (getIntent().hasExtra("vehicle_damage")) {
            vehicle_damage = true;
            vehicleDamageImageArrayList = new ArrayList<>();
            vehicleDamageImageArrayList.addAll(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
            // A null extra keeps position at 0. A non-numeric value makes parseInt throw
            // NumberFormatException, and in this branch no try block surrounds it.
            String temp_pos = getIntent().getExtras().getString("position");
            if (temp_pos != null)
                position = Integer.parseInt(temp_pos);

            // With an empty damage list no adapter is built, so overlayAdapter stays null when it
            // is set on the RecyclerView below.
            if (vehicleDamageImageArrayList.size() > 0) {
                pos = position;
                noOfImages.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
                overlayImageLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);

                // Underscores in the angle become spaces for the label, so an angle "a_b" displays
                // as "a b".
                imageName.setText(vehicleDamageImageArrayList.get(pos).getAngle().replace("_", " "));

                // Clearing every flag before setting one keeps at most one selected item in the
                // list.
                clearAllVehicleDamageSelection();
                vehicleDamageImageArrayList.get(pos).setSelected(true);

                // A tap makes that row the current slot: it moves pos, moves the single selection,
                // updates the label and refreshes the list.
                overlayAdapter = new OverlayAdapter(this, vehicleDamageImageArrayList, new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        pos = position;
                        clearAllVehicleDamageSelection();
                        vehicleDamageImageArrayList.get(position).setSelected(true);
                        imageName.setText(vehicleDamageImageArrayList.get(position).getAngle().replace("_", " "));
                        overlayAdapter.notifyData(vehicleDamageImageArrayList);
                        overlayList.scrollToPosition(position);
                    }
                });
                overlayList.scrollToPosition(pos);
            }
        } else {
            vehicle_damage = false;
            six_image_mandatory = ApplicationUtils.getSixImageMandatory();
            // "0" hides the counter and note. Any value other than "0" or "1" leaves both views as
            // the layout defines them.
            if (six_image_mandatory.equalsIgnoreCase("0"))
            {
                noOfImages.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            }
            else if (six_image_mandatory.equalsIgnoreCase("1"))
            {
                // Counts how many of the manager's first six items have an empty image URL. For
                // example, if slots 2 and 5 are empty, finalc is 2 and the text reads "Remaining 2
                // out of 6". The manager list must hold at least six items or get(i) throws.
                int finalc=0;
                for(int i=0;i<6;i++) {
                    if(TextUtils.isEmpty(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImageUrl()))
                        finalc=finalc+1;
                }
                if(finalc==0)
                {
                    noOfImages.setVisibility(View.GONE);
                    note.setVisibility(View.GONE);
                }
                else
                {
                    noOfImages.setVisibility(View.VISIBLE);
                    note.setVisibility(View.VISIBLE);
                    noOfImages.setText("Remaining "+finalc+" out of 6");
                }
            }
            // The try block also catches a null extras bundle and a non-numeric position, which
            // leaves setOverlay empty, the list empty or position at 0.
            try {
                setOverlay = getIntent().getExtras().getString("overlay", "");
                imageWrapperSalesArrayList = new ArrayList<>();
                imageWrapperSalesArrayList.addAll(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                String temp_pos = getIntent().getExtras().getString("position");
                if (temp_pos != null)
                    position = Integer.parseInt(temp_pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imageWrapperSalesArrayList.size() > 0) {
                // Drops the manager's final item from this copy. addExtraImage inserts new slots
                // before that final manager item, which keeps it last and keeps the indices of
                // both lists aligned.
                imageWrapperSalesArrayList.remove(imageWrapperSalesArrayList.size() - 1);
                pos = position;
                // A matching overlay name overrides the intent position with a fixed slot: front
                // 0, driver front 1, driver rear 2, rear 3, passenger rear 4 and passenger front
                // 5, each with its own guide image.
                if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.front))) {
                    pos = 0;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.front);
                    imageName.setText(getResources().getString(R.string.front));

                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.driver_front))) {
                    pos = 1;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.driver_front);
                    imageName.setText(getResources().getString(R.string.driver_front));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.driver_rear))) {
                    pos = 2;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.driver_rear);
                    imageName.setText(getResources().getString(R.string.driver_rear));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.rear))) {
                    pos = 3;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.back);
                    imageName.setText(getResources().getString(R.string.rear));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.passenger_rear))) {
                    pos = 4;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.passenger_rear);
                    imageName.setText(getResources().getString(R.string.passenger_rear));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else if (setOverlay.equalsIgnoreCase(getResources().getString(R.string.passenger_front))) {
                    pos = 5;
                    overlayImageLayout.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageResource(R.mipmap.passenger_front);
                    imageName.setText(getResources().getString(R.string.passenger_front));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                } else {
                    overlayImageLayout.setVisibility(View.GONE);
                    overlayImage.setVisibility(View.GONE);
                    note.setVisibility(View.GONE);
                    imageName.setText(getResources().getString(R.string.extra));
                    clearAllSelection();
                    imageWrapperSalesArrayList.get(pos).setSelected(true);
                }

                // In the sales flow a tap goes through selectOverlay, so the guide image and the
                // label follow the chosen row. Position 0 to 5 show a guide image, and higher
                // positions hide it.
                overlayAdapter = new OverlayAdapter(this, imageWrapperSalesArrayList, new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        pos = position;
                        clearAllSelection();
                        selectOverlay(pos);
                        overlayAdapter.notifyDataSetChanged();
                        overlayList.scrollToPosition(position);
                    }
                });
            }
        }

        // A LinearLayoutManager built with only a context lays rows out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CameraActivityPrevious.this);
        overlayList.setLayoutManager(linearLayoutManager);
        overlayList.setItemAnimator(new DefaultItemAnimator());
        overlayList.setAdapter(overlayAdapter);
        overlayList.smoothScrollToPosition(pos);
        // Registered after ButterKnife.bind, so this listener replaces the one ButterKnife set on
        // the capture button. Its clicks therefore reach onClick and not onViewClicked.
        captureimage.setOnClickListener(this);
        // Every session starts with flash off; onPause sets it off again so the torch never
        // carries over.
        cameraView.setFlash(Flash.OFF);
        cameraView.setKeepScreenOn(true);
        // Routes each captureSnapshot result to cameraListener, which saves the bytes and opens
        // the review screen.
        if(cameraView!=null)
        cameraView.addCameraListener(cameraListener);
    }
    /**
     * Clears the selection flag on every sales slot; callers set one slot again afterwards so that
     * only one row shows as selected.
     */
    public void clearAllSelection() {
        for (int i = 0; i < imageWrapperSalesArrayList.size(); i++) {
            imageWrapperSalesArrayList.get(i).setSelected(false);
        }
    }

    /**
     * Same as clearAllSelection, for the damage list.
     */
    public void clearAllVehicleDamageSelection() {
        for (int i = 0; i < vehicleDamageImageArrayList.size(); i++) {
            vehicleDamageImageArrayList.get(i).setSelected(false);
        }
    }

    /**
     * Selects the sales slot at position and shows its guide image. The label comes from the
     * slot's angle with underscores turned into spaces. It does not clear other selections, so
     * callers first call clearAllSelection.
     */
    public void selectOverlay(int position) {
        if (position == 0) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.front);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else if (position == 1) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.driver_front);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else if (position == 2) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.driver_rear);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else if (position == 3) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.back);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else if (position == 4) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.passenger_rear);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else if (position == 5) {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageResource(R.mipmap.passenger_front);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        } else {
            imageWrapperSalesArrayList.get(position).setSelected(true);
            overlayImageLayout.setVisibility(View.GONE);
            overlayImage.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            imageName.setText(imageWrapperSalesArrayList.get(position).getAngle().replace("_", " "));
        }
    }

    /**
     * Turns JPEG bytes into a bitmap sized to the camera view by cropping the top-left square and
     * stretching it back out. For a 1080 by 1920 view, the crop is 1080 by 1080 from the top-left
     * corner, then scaled to 1080 by 1920.
     */
    private Bitmap processImage(byte[] data) throws IOException {
        // Size of the camera view
        int width = cameraView.getWidth();
        int height = cameraView.getHeight();

        // Load the bitmap from the byte array
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Crop the image into a square
        int croppedWidth = (width > height) ? height : width;
        int croppedHeight = (width > height) ? height : width;

        // The decoded image must be at least croppedWidth by croppedHeight, otherwise
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, croppedWidth, croppedHeight, new Matrix(), true);
        // Each intermediate bitmap is recycled as soon as the next one exists, which frees its
        // pixel memory early because these bitmaps can be large.
        bitmap.recycle();

        // Scale to the view size
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, width, height, true);
        croppedBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Creates the worker thread and its handler lazily on first use. All later calls get the same
     * handler, so writes never overlap.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started on every resume and stopped in onPause, which keeps it open only
        // while the screen is in the foreground.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turns the flash off and resets the icon at the same time, so the icon matches the flash
        // state when the screen resumes.
        cameraView.setFlash(Flash.OFF);
        flash.setImageResource(R.mipmap.ic_flash_off_white);
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the capture thread once the writes already queued are done.
        if (mBackgroundHandler != null)
            mBackgroundHandler.getLooper().quitSafely();
    }

    /**
     * ButterKnife routes clicks for these four views here, and the view id chooses the action.
     */
    @OnClick({R.id.captureimage, R.id.cancel, R.id.transparentLayout, R.id.flash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.captureimage:
                // No new capture starts while an upload is in flight; the user gets a snackbar
                // instead.
                if (imageUploadCounter > 0) {
                    ApplicationUtils.showSnackbar(this, parentLayout, "Upload in progress...please wait.", true);
                    return;
                }
                // captureSnapshot delivers its bytes to cameraListener.onPictureTaken.
                if(cameraView!=null)
                    cameraView.captureSnapshot();
                else {
                    if (cameraView == null) {
                        cameraView.start();
                        cameraView.addCameraListener(cameraListener);
                    }
                    if (cameraView != null && mCallback == null)
                        cameraView.addCameraListener(cameraListener);
                }
                break;
            // Leaving is blocked while uploads run; otherwise onBackPressed finishes the activity.
            case R.id.cancel:
                if (imageUploadCounter > 0) {
                    ApplicationUtils.showSnackbar(this, parentLayout, "Upload in progress...please wait.", true);
                    return;
                }
                onBackPressed();
                break;

            // Switches between OFF and TORCH and updates the icon to match. Any other flash mode
            // is left unchanged.
            case R.id.flash:
                if (cameraView.getFlash() == Flash.OFF) {
                    cameraView.setFlash(Flash.TORCH);
                    flash.setImageResource(R.mipmap.ic_flash_on_white);
                } else if (cameraView.getFlash() == Flash.TORCH) {
                    cameraView.setFlash(Flash.OFF);
                    flash.setImageResource(R.mipmap.ic_flash_off_white);
                }
                break;
            // Only reacts while uploads are pending, by showing the wait snackbar; when nothing is
            // uploading, a tap does nothing.
            case R.id.transparentLayout:
                if (imageUploadCounter > 0) {
                    ApplicationUtils.showSnackbar(this, parentLayout, "Upload in progress...please wait.", true);
                    return;
                }
                break;
        }
    }

    /**
     * Back is ignored with a snackbar while imageUploadCounter is above zero, so the activity
     * cannot finish while an upload callback is pending.
     */
    @Override
    public void onBackPressed() {
        if (imageUploadCounter > 0) {
            ApplicationUtils.showSnackbar(this, parentLayout, "Upload in progress...please wait.", true);
            return;
        }
        finish();
    }

    /**
     * Handles the capture button, because onCreate registered this activity as its listener. It
     * starts a snapshot without checking the upload counter, and any exception is only printed.
     */
    @Override
    public void onClick(View view) {
        try {
            if(cameraView!=null)
            cameraView.captureSnapshot();
            else {
                if (cameraView == null) {
                    cameraView.start();
                    cameraView.addCameraListener(cameraListener);
                }
                if (cameraView != null && mCallback == null)
                    cameraView.addCameraListener(cameraListener);
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an accepted review from Camera_Activity; a cancelled review leaves the slot
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            // The mode is read again from the intent extra, which gives the same answer as
            // onCreate used.
            if (getIntent().hasExtra("vehicle_damage")) {
                // Marks the slot as uploading in the local list so the row shows progress before
                // the network call begins.
                vehicleDamageImageArrayList.get(pos).setUploading(true);
                overlayAdapter.notifyData(vehicleDamageImageArrayList);

                // Camera_Activity returns the path of the reviewed image and a status string, and
                // both are passed on to imagePost and stored on the slot.
                String image_path = data.getStringExtra("image");
                String StatusOfImage = data.getStringExtra("image_status");
                // An empty image URL means this is the slot's first upload. A non-empty URL (a
                // server URL, or the local path stored after a failure) takes the else branch,
                // which sets uploading to false and passes false instead of true to imagePost.
                if (ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).getImageUrl().equalsIgnoreCase("")) {
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setImage_path(image_path);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setUploading(true);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setUploadFailed(false);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setStatus(StatusOfImage);
                    overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                    overlayList.scrollToPosition(pos);
                    transparentLayout.setVisibility(View.VISIBLE);
                    // The counter is raised before the call because its new value is passed to
                    // imagePost; the callbacks then store one less than the count they receive.
                    this.imageUploadCounter++;
                    ApplicationUtils.getInstance().imagePost(this, parentLayout, imageUploadCounter, image_path, StatusOfImage, ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).getAngle(), pos, true, new ResponseListener() {
                        @Override
                        public void onSuccess(Response<JsonObject> response, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            // p takes pos as it is when the reply arrives, so the result is
                            // written to whichever slot is current at that moment.
                            int p = pos;
                            if (response.code() == 200) {
                                if (response != null && response.body() != null) {
                                    imageUploadCounter = imageCounter - 1;
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(response.body().toString());
                                        // A status of "1" means the server kept the image. The
                                        // local file is deleted, and the slot stores the returned
                                        // image URL and cab_image_id.
                                        if (ApplicationUtils.getkeyValue_Str(obj, "status").equals("1")) {
                                            ApplicationUtils.getInstance().deleteSingleFile(image_path);
                                            String cab_image_id = ApplicationUtils.getkeyValue_Str(obj, "cab_image_id");
                                            String imageUrl = ApplicationUtils.getkeyValue_Str(obj, "image_url");

                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(imageUrl);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(true);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(false);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImage_id(cab_image_id);
                                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                            overlayList.scrollToPosition(p);
                                            // Runs the same code as tapping the current row and
                                            // may then offer the add-more-info dialog.
                                            performClickOnItem();
                                        } else {
                                            if (obj.getString("status").equalsIgnoreCase("401")) {
                                                // On every failure path the local file path is
                                                // stored as the image URL. The slot stops being
                                                // empty, so a later capture for it takes the
                                                // non-empty branch.
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                ApplicationUtils.getInstance().error401Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                                overlayList.scrollToPosition(p);
                                                ApplicationUtils.getInstance().error403Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else {
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                                overlayList.scrollToPosition(p);
                                            }
                                        }
                                    } catch (JSONException e) {

                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                        e.printStackTrace();
                                        overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                        overlayList.scrollToPosition(p);
                                    }
                                    // Every 200 reply that has a body moves focus to the next
                                    // slot, whether or not the server accepted the image.
                                    moveFocusToNextVehicleDamage();
                                }
                            } else {
                                imageUploadCounter = imageCounter - 1;

                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                overlayList.scrollToPosition(p);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                            overlayList.scrollToPosition(p);
                            moveFocusToNextVehicleDamage();
                        }

                        @Override
                        public void noInternet(int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                            moveFocusToNextVehicleDamage();
                        }
                    });
                } else {

                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setImage_path(image_path);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setUploading(false);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setUploadFailed(false);
                    ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).setStatus(StatusOfImage);
                    overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                    overlayList.scrollToPosition(pos);
                    transparentLayout.setVisibility(View.VISIBLE);
                    this.imageUploadCounter++;
                    ApplicationUtils.getInstance().imagePost(this, parentLayout, imageUploadCounter, image_path, StatusOfImage, ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).getAngle(), pos, false, new ResponseListener() {
                        @Override
                        public void onSuccess(Response<JsonObject> response, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            int p = pos;
                            if (response.code() == 200) {
                                if (response != null && response.body() != null) {
                                    imageUploadCounter = imageCounter - 1;
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(response.body().toString());

                                        if (ApplicationUtils.getkeyValue_Str(obj, "status").equals("1")) {

                                            ApplicationUtils.getInstance().deleteSingleFile(image_path);
                                            String cab_image_id = ApplicationUtils.getkeyValue_Str(obj, "cab_image_id");
                                            String imageUrl = ApplicationUtils.getkeyValue_Str(obj, "image_url");

                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(imageUrl);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(true);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(false);
                                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImage_id(cab_image_id);
                                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                            overlayList.scrollToPosition(p);
                                            performClickOnItem();
                                        } else {
                                            if (obj.getString("status").equalsIgnoreCase("401")) {
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                ApplicationUtils.getInstance().error401Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                                overlayList.scrollToPosition(p);
                                                ApplicationUtils.getInstance().error403Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else {
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                                overlayList.scrollToPosition(p);
                                            }
                                        }

                                    } catch (JSONException e) {

                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                        e.printStackTrace();
                                        overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                        overlayList.scrollToPosition(p);
                                    }
                                    moveFocusToNextVehicleDamage();
                                }
                            } else {
                                imageUploadCounter = imageCounter - 1;

                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                                overlayList.scrollToPosition(p);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                            overlayList.scrollToPosition(p);
                            moveFocusToNextVehicleDamage();
                        }

                        @Override
                        public void noInternet(int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(p).setUploadFailed(true);
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
                            moveFocusToNextVehicleDamage();
                        }
                    });
                }
            } else {
                imageWrapperSalesArrayList.get(pos).setUploading(true);
                overlayAdapter.notifyData(imageWrapperSalesArrayList);
                overlayList.scrollToPosition(pos);
                String image_path = data.getStringExtra("image");
                String StatusOfImage = data.getStringExtra("image_status");
                // The inner isEmpty check always passes inside this branch, so total_image_count
                // goes up once for each slot's first upload. For example, the sixth first upload
                // raises it from 5 to 6, which is when addExtraImage starts acting.
                if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImageUrl().equalsIgnoreCase("")) {
                    if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImageUrl().isEmpty())
                        ApplicationUtils.total_image_count++;
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path(image_path);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(true);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus(StatusOfImage);
                    // pos is a valid adapter index for the manager list, because both lists hold
                    // the same wrapper objects at the same indices.
                    overlayAdapter.notifyItemChanged(pos);
                    overlayList.scrollToPosition(pos);
                    transparentLayout.setVisibility(View.VISIBLE);
                    imageUploadCounter++;
                    ApplicationUtils.getInstance().imagePost(this, parentLayout, imageUploadCounter, image_path, StatusOfImage, ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(), pos, false, new ResponseListener() {
                        @Override
                        public void onSuccess(Response<JsonObject> response, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            int p = pos;
                            if (response.code() == 200) {

                                if (response != null && response.body() != null) {
                                    imageUploadCounter = imageCounter - 1;
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(response.body().toString());

                                        if (ApplicationUtils.getkeyValue_Str(obj, "status").equals("1")) {
                                            // Clears the old path, URL and id before the new
                                            // values are written, so nothing from an earlier
                                            // attempt remains on the slot.
                                            resetDataAtPos(p);
                                            ApplicationUtils.getInstance().deleteSingleFile(image_path);
                                            String cab_image_id = ApplicationUtils.getkeyValue_Str(obj, "cab_image_id");
                                            String imageUrl = ApplicationUtils.getkeyValue_Str(obj, "image_url");

                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(imageUrl);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(true);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(false);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImage_id(cab_image_id);
                                            // NOT_EDITED replaces NEW, which takes an uploaded
                                            // slot out of the NEW search used by
                                            // moveFocusToNextImages.
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setStatus("NOT_EDITED");
                                            // Records the server id for this slot in
                                            // image_id_array and on the local wrapper.
                                            imgUploaded(p + "", cab_image_id);
                                            overlayAdapter.notifyItemChanged(p);
                                            overlayList.scrollToPosition(p);
                                            performClickOnItem();

                                        } else {
                                            if (obj.getString("status").equalsIgnoreCase("401")) {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                ApplicationUtils.getInstance().error401Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                // Failures record "0" as the slot's id in
                                                // image_id_array.
                                                imgUploaded(p + "", "0");
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                overlayList.scrollToPosition(p);
                                                ApplicationUtils.getInstance().error403Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                imgUploaded(p + "", "0");
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                overlayList.scrollToPosition(p);
                                            }
                                        }

                                    } catch (JSONException e) {

                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                        imgUploaded(p + "", "0");
                                        e.printStackTrace();
                                        overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                        overlayList.scrollToPosition(p);
                                    }

                                    // Recounts the empty URLs among the first six slots so the
                                    // counter reflects this upload. A failed slot holds a local
                                    // path, so it also counts as filled.
                                    int finalc = 0;
                                    for (int i = 0; i < 6; i++) {
                                        if (TextUtils.isEmpty(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImageUrl()))
                                            finalc = finalc + 1;
                                    }
                                    if (six_image_mandatory.equalsIgnoreCase("1")) {
                                        if (finalc == 0) {
                                            noOfImages.setVisibility(View.GONE);
                                        } else {
                                            noOfImages.setVisibility(View.VISIBLE);
                                            noOfImages.setText("Remaining " + finalc + " out of 6");
                                        }
                                    }

                                    // Extra slots are offered only after first uploads (success,
                                    // failure or no internet), because only those raise
                                    // total_image_count; the retake branch never calls
                                    // addExtraImage.
                                    addExtraImage();
                                    moveFocusToNextImages();
                                }
                            } else {
                                // A non-200 reply records the failure but does not move focus or
                                // offer extra slots.
                                imageUploadCounter = imageCounter - 1;
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                imgUploaded(p + "", "0");
                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                overlayList.scrollToPosition(p);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                            imgUploaded(p + "", "0");
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            overlayList.scrollToPosition(p);
                            addExtraImage();
                            moveFocusToNextImages();
                        }

                        @Override
                        public void noInternet(int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                            imgUploaded(p + "", "0");
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            addExtraImage();
                            moveFocusToNextImages();
                        }
                    });
                } else {

                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path(image_path);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus(StatusOfImage);
                    overlayAdapter.notifyItemChanged(pos);
                    overlayList.scrollToPosition(pos);
                    transparentLayout.setVisibility(View.VISIBLE);
                    this.imageUploadCounter++;
                    ApplicationUtils.getInstance().imagePost(this, parentLayout, imageUploadCounter, image_path, StatusOfImage, ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(), pos, false, new ResponseListener() {
                        @Override
                        public void onSuccess(Response<JsonObject> response, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            int p = pos;
                            if (response.code() == 200) {
                                if (response != null && response.body() != null) {
                                    imageUploadCounter = imageCounter - 1;
                                    JSONObject obj = null;

                                    try {
                                        obj = new JSONObject(response.body().toString());

                                        if (ApplicationUtils.getkeyValue_Str(obj, "status").equals("1")) {
                                            resetDataAtPos(p);
                                            ApplicationUtils.getInstance().deleteSingleFile(image_path);
                                            String cab_image_id = ApplicationUtils.getkeyValue_Str(obj, "cab_image_id");
                                            String imageUrl = ApplicationUtils.getkeyValue_Str(obj, "image_url");

                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(imageUrl);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(true);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(false);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImage_id(cab_image_id);
                                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setStatus("NOT_EDITED");
                                            imgUploaded(p + "", cab_image_id);
                                            overlayAdapter.notifyItemChanged(p);
                                            overlayList.scrollToPosition(p);
                                            performClickOnItem();

                                        } else {
                                            if (obj.getString("status").equalsIgnoreCase("401")) {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                ApplicationUtils.getInstance().error401Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                imgUploaded(p + "", "0");
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                overlayList.scrollToPosition(p);
                                                ApplicationUtils.getInstance().error403Dialog(CameraActivityPrevious.this, obj.getString("message"));
                                            } else {
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                                imgUploaded(p + "", "0");
                                                overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                overlayList.scrollToPosition(p);
                                            }
                                        }

                                    } catch (JSONException e) {

                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                        imgUploaded(p + "", "0");
                                        e.printStackTrace();
                                        overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                        overlayList.scrollToPosition(p);
                                    }

                                    int finalc = 0;
                                    for (int i = 0; i < 6; i++) {
                                        if (TextUtils.isEmpty(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImageUrl()))
                                            finalc = finalc + 1;
                                    }
                                    if (six_image_mandatory.equalsIgnoreCase("1")) {
                                        if (finalc == 0) {
                                            noOfImages.setVisibility(View.GONE);
                                        } else {
                                            noOfImages.setVisibility(View.VISIBLE);
                                            noOfImages.setText("Remaining " + finalc + " out of 6");
                                        }
                                    }

                                    moveFocusToNextImages();

                                }
                            } else {
                                imageUploadCounter = imageCounter - 1;
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                                imgUploaded(p + "", "0");
                                overlayAdapter.notifyItemChanged(p);
                                overlayList.scrollToPosition(p);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                            imgUploaded(p + "", "0");
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            overlayList.scrollToPosition(p);
                            moveFocusToNextImages();
                        }

                        @Override
                        public void noInternet(int imageCounter) {
                            transparentLayout.setVisibility(View.GONE);
                            imageUploadCounter = imageCounter - 1;
                            int p = pos;
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl(image_path);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setIsUploaded(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploading(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setUploadFailed(true);
                            imgUploaded(p + "", "0");
                            overlayAdapter.notifyData(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            moveFocusToNextImages();
                        }
                    });
                }
            }
        }
    }

    /**
     * Grows the sales list with extra slots while total_image_count is 6, 7 or 8, and leaves the
     * screen when it reaches 9. The first time this runs, the choice dialog is shown unless the
     * manager list already holds an extra slot.
     */
    public void addExtraImage() {
        if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
            if (extra == 0) {
                int c = 0;
                for (int i = 0; i < ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size(); i++) {
                    // Looks through the whole manager list for an item whose angle is the extra
                    // string; finding one means extra slots already exist, so a slot is added
                    // without asking.
                    if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getAngle().equalsIgnoreCase(getResources().getString(R.string.extra))) {
                        c = 1;
                        break;
                    }
                }
                if (c == 0) {
                    showdialog();
                } else {
                    if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                        ImageWrapperSales imageWrapper = new ImageWrapperSales();
                        imageWrapper.setImageUrl("");
                        imageWrapper.setImage_path("");
                        imageWrapper.setStatus("NEW");
                        imageWrapper.setIsUploaded(false);
                        imageWrapper.setUploading(false);
                        imageWrapper.setUploadFailed(false);
                        imageWrapper.setImage_id("");
                        imageWrapper.setAngle(getResources().getString(R.string.extra));
                        // Inserts the slot at size-1 in the manager list and appends it to the
                        // local copy. For example, a manager list of 7 (six fixed slots plus the
                        // final item) becomes 8 with the new slot at index 6, and the local list
                        // of 6 becomes 7, also with the new slot at index 6.
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                        imageWrapperSalesArrayList.add(imageWrapper);
                        overlayAdapter.notifyData(imageWrapperSalesArrayList);
                    }
                }
            } else {
                if (ApplicationUtils.total_image_count == 9)
                    onBackPressed();
                else if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                    ImageWrapperSales imageWrapper = new ImageWrapperSales();
                    imageWrapper.setImageUrl("");
                    imageWrapper.setImage_path("");
                    imageWrapper.setStatus("NEW");
                    imageWrapper.setIsUploaded(false);
                    imageWrapper.setUploading(false);
                    imageWrapper.setUploadFailed(false);
                    imageWrapper.setImage_id("");
                    imageWrapper.setAngle(getResources().getString(R.string.extra));
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                    imageWrapperSalesArrayList.add(imageWrapper);
                    overlayAdapter.notifyData(imageWrapperSalesArrayList);
                }
            }
        } else if (ApplicationUtils.total_image_count == 9) {
            onBackPressed();
        }
    }

    /**
     * Moves the selection to the damage slot after pos, or, when pos is the last slot, to the
     * first slot whose status is NEW. The move is completed one second later by clicking that row,
     * and the screen closes once every damage slot is uploaded.
     */
    public void moveFocusToNextVehicleDamage() {
        select_item_position = -1;
        // At the end of the list, the search wraps to the first NEW slot. If no slot is NEW,
        // select_item_position stays -1 and nothing is selected or clicked.
        if (pos + 1 >= vehicleDamageImageArrayList.size()) {
            for (int i = 0; i < vehicleDamageImageArrayList.size(); i++) {
                if (vehicleDamageImageArrayList.get(i).getStatus().equalsIgnoreCase("NEW")) {
                    clearAllVehicleDamageSelection();
                    select_item_position = i;
                    vehicleDamageImageArrayList.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            clearAllVehicleDamageSelection();
            select_item_position = pos + 1;
            vehicleDamageImageArrayList.get(select_item_position).setSelected(true);
        }

        if (select_item_position > -1) {
            overlayAdapter.notifyData(vehicleDamageImageArrayList);
            overlayList.scrollToPosition(select_item_position);

            // The Handler uses the calling thread's looper. The one-second delay gives the
            // RecyclerView time to lay out the scrolled-to row; if the row still has no view
            // holder, the click is skipped and pos is left unchanged.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    if (overlayList != null && overlayList.findViewHolderForAdapterPosition(select_item_position) != null && overlayList.findViewHolderForAdapterPosition(select_item_position).itemView != null) {
                        pos = select_item_position;
                        imageName.setText(vehicleDamageImageArrayList.get(pos).getAngle().replace("_", " "));
                        overlayList.findViewHolderForAdapterPosition(select_item_position).itemView.performClick();
                    }
                }
            };
            handler.postDelayed(r, 1000);
        }

        // Leave the screen once every damage image is uploaded
        boolean rmore = false;
        for (int i = 0; i < vehicleDamageImageArrayList.size(); i++) {
            if (!vehicleDamageImageArrayList.get(i).isUploaded()) {
                rmore = true;
                break;
            }
        }
        // The local list holds the same objects the callbacks update through ImagesDataManager, so
        // isUploaded is current. An empty list never closes the screen.
        if (!rmore && vehicleDamageImageArrayList.size() > 0)
            onBackPressed();
    }

    /**
     * Sales version of the focus move: the next slot, or the first NEW slot when pos is last. The
     * row is clicked after one second, but the screen never closes from here.
     */
    public void moveFocusToNextImages() {
        select_item_position = -1;
        if (pos + 1 >= imageWrapperSalesArrayList.size()) {
            for (int i = 0; i < imageWrapperSalesArrayList.size(); i++) {
                if (imageWrapperSalesArrayList.get(i).getStatus().equalsIgnoreCase("NEW")) {
                    clearAllSelection();
                    select_item_position = i;
                    imageWrapperSalesArrayList.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            clearAllSelection();
            select_item_position = pos + 1;
            imageWrapperSalesArrayList.get(select_item_position).setSelected(true);
        }

        if (select_item_position > -1) {
            overlayAdapter.notifyData(imageWrapperSalesArrayList);
            overlayList.scrollToPosition(select_item_position);

            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    if (overlayList != null && overlayList.findViewHolderForAdapterPosition(select_item_position) != null && overlayList.findViewHolderForAdapterPosition(select_item_position).itemView != null) {
                        pos = select_item_position;
                        // Updates the guide image and label for the new slot before the row click
                        // runs the adapter listener.
                        selectOverlay(pos);
                        overlayList.findViewHolderForAdapterPosition(select_item_position).itemView.performClick();
                    }
                }
            };
            handler.postDelayed(r, 1000);
        }
    }

    /**
     * Keeps one id entry for each slot index by dropping any entry with the same index string
     * before adding the new pair, then copies the id onto the local wrapper at that index.
     */
    private void imgUploaded(String i, String cab_image_id) {
        for (int a = 0; a < image_id_array.size(); a++) {
            if (image_id_array.get(a).getPosition().equalsIgnoreCase(i)) {
                image_id_array.remove(a);
            }
        }
        image_id_array.add(new ImagesIdWrapper(i, cab_image_id));
        // The index string is parsed back to an int, so i must be a valid index into the local
        // list.
        imageWrapperSalesArrayList.get(Integer.valueOf(i)).setImage_id(cab_image_id);
    }

    /**
     * Asks, once per activity, what to do after the sixth image: add extra photos, capture a
     * video, finish, or close the dialog. Each choice except video adds an extra slot when
     * total_image_count is 6 to 8.
     */
    public void showdialog() {
        final Dialog dialog = new Dialog(CameraActivityPrevious.this, R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so the user has to pick one of its buttons; the back key
        // does not close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.complete_image_dialog);

        TextView capturePhotoText = (TextView) dialog.findViewById(R.id.capturePhotoText);
        TextView captureVideoText = (TextView) dialog.findViewById(R.id.captureVideoText);
        TextView extraPhotosButton = (TextView) dialog.findViewById(R.id.extraPhotosButton);
        TextView captureVideoButton = (TextView) dialog.findViewById(R.id.captureVideoButton);
        TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancel);


        SpannableString capturePhotoHint = new SpannableString(getResources().getString(R.string.note_capture_photo));
        // Colors the first four characters of each hint black, so both hint strings need at least
        // four characters or setSpan throws IndexOutOfBoundsException.
        capturePhotoHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        capturePhotoText.setHint(capturePhotoHint);

        SpannableString captureVideoHint = new SpannableString(getResources().getString(R.string.note_capture_video));
        captureVideoHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        captureVideoText.setHint(captureVideoHint);

        // Set as soon as the dialog is built, so any later addExtraImage call appends a slot
        // directly instead of asking again.
        extra = 1;
        extraPhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                    ImageWrapperSales imageWrapper = new ImageWrapperSales();
                    imageWrapper.setImageUrl("");
                    imageWrapper.setImage_path("");
                    imageWrapper.setStatus("NEW");
                    imageWrapper.setIsUploaded(false);
                    imageWrapper.setUploading(false);
                    imageWrapper.setUploadFailed(false);
                    imageWrapper.setImage_id("");
                    imageWrapper.setAngle(getResources().getString(R.string.extra));
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                    imageWrapperSalesArrayList.add(imageWrapper);
                    overlayAdapter.notifyData(imageWrapperSalesArrayList);
                }

                // Scrolls to the last row, which is where the new extra slot was appended.
                overlayList.scrollToPosition(overlayList.getAdapter().getItemCount() - 1);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Half a second later, pos is set to 6 and focus moves. With six fixed
                        // slots and one extra (size 7), pos+1 is 7, which is past the end, so the
                        // first NEW slot is chosen, and that is the new extra unless an earlier
                        // slot is still NEW.
                        pos = 6;
                        moveFocusToNextImages();
                    }
                };
                handler.postDelayed(r, 500);

                dialog.dismiss();
            }
        });
        // Sets the shared video flag, adds an extra slot to the manager list only, and leaves the
        // screen so the caller can handle the video.
        captureVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.IS_VIDEO = true;
                if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                    ImageWrapperSales imageWrapper = new ImageWrapperSales();
                    imageWrapper.setImageUrl("");
                    imageWrapper.setImage_path("");
                    imageWrapper.setStatus("NEW");
                    imageWrapper.setIsUploaded(false);
                    imageWrapper.setUploading(false);
                    imageWrapper.setUploadFailed(false);
                    imageWrapper.setImage_id("");
                    imageWrapper.setAngle(getResources().getString(R.string.extra));
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                }
                dialog.dismiss();
                onBackPressed();
            }
        });
        // Adds an extra slot to the manager list only and leaves through onBackPressed, which does
        // nothing while uploads are running.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                    ImageWrapperSales imageWrapper = new ImageWrapperSales();
                    imageWrapper.setImageUrl("");
                    imageWrapper.setImage_path("");
                    imageWrapper.setStatus("NEW");
                    imageWrapper.setIsUploaded(false);
                    imageWrapper.setUploading(false);
                    imageWrapper.setUploadFailed(false);
                    imageWrapper.setImage_id("");
                    imageWrapper.setAngle(getResources().getString(R.string.extra));
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                }
                onBackPressed();
                dialog.dismiss();
        }
        });
        // Closing the dialog still adds the extra slot to both lists, scrolls to it, and moves
        // focus there after half a second, as the extras button does. Outside the 6 to 8 range it
        // only dismisses.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationUtils.total_image_count > 5 && ApplicationUtils.total_image_count < 9) {
                    ImageWrapperSales imageWrapper = new ImageWrapperSales();
                    imageWrapper.setImageUrl("");
                    imageWrapper.setImage_path("");
                    imageWrapper.setStatus("NEW");
                    imageWrapper.setIsUploaded(false);
                    imageWrapper.setUploading(false);
                    imageWrapper.setUploadFailed(false);
                    imageWrapper.setImage_id("");
                    imageWrapper.setAngle(getResources().getString(R.string.extra));
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, imageWrapper);
                    imageWrapperSalesArrayList.add(imageWrapper);
                    overlayAdapter.notifyData(imageWrapperSalesArrayList);
                    overlayList.scrollToPosition(overlayList.getAdapter().getItemCount() - 1);
                    Handler handler=new Handler();
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            pos=6;
                            moveFocusToNextImages();
                    }
                };
                    handler.postDelayed(r,500);
                }


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs the adapter's own click listener for pos, so the same selection code runs as for a user
     * tap, and then may offer the add-more-info dialog.
     */
    private void performClickOnItem() {
        overlayAdapter.onItemClickListener.onItemClick(pos);
        showDialog();
    }

    /**
     * Offers the add-more-info dialog once, when any sales slot has a non-empty image id. The
     * static ImagesFragmentSales.isShownOneTime flag stops it from appearing again until something
     * sets the flag back to false.
     */
    private void showDialog() {

        if (!ImagesFragmentSales.isShownOneTime) {
            for (int i = 0; i < ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size(); i++) {
                if (!"".equals(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id())) {
                    // The first listener only dismisses the dialog. The second sets the damage
                    // flag, returns RESULT_FIRST_USER with submitData to the caller, and finishes.
                    ApplicationUtils.showAddMoreinfoDialog(CameraActivityPrevious.this, getString(R.string.do_you_want_to_add_more_info), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VehicleDamageFragmentSales.vehicleDamage = true;
                            Intent i = new Intent();
                            i.putExtra("submitData", true);
                            // The caller receives submitData as true, and
                            // VehicleDamageFragmentSales.vehicleDamage is set before finishing.
                            setResult(RESULT_FIRST_USER, i);
                            finish();
                        }
                    }, false);
                    // The flag is set and the loop stops right after the dialog is shown, so at
                    // most one dialog appears however many slots have ids.
                    ImagesFragmentSales.isShownOneTime = true;
                    break;
                }
            }
        }
    }

    /**
     * Empties the manager slot's path, URL and id, so a successful upload writes new values over a
     * cleared slot.
     */
    private void resetDataAtPos(int p) {
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImage_path("");
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImageUrl("");
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(p).setImage_id("");
    }


}
