/*
 * Runs the photo and video step of a tabbed sales form as a grid of six fixed-angle photo slots,
 * optional extra slots and one video slot kept last, all held in the list inside the
 * ImagesDataManager singleton. A tap goes through performClick to a camera, gallery or
 * existing-media dialog, and onActivityResult passes the chosen file to imagePost or videoPost for
 * a multipart Retrofit upload. Upload replies write the server id, URL and status flags back into
 * the slot and into image_id_array, while uploadCounter holds saving back until uploads settle.
 * Saving checks the required slots, pulls sibling-tab data through getAllData and builds the JSON
 * that the parent TabFragment posts.
 */
package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialcamera.MaterialCamera;
import com.pelrilix.uk.Activities.CameraActivityPrevious;
import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Activities.VideoActivity;
import com.pelrilix.uk.Activities.ViewImageActivity;
import com.pelrilix.uk.Adapter.GridImagesAdapterSales;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Dialogs.CameraInfoDialog;
import com.pelrilix.uk.Dialogs.TakeChooseDialog;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.ChooseListener;
import com.pelrilix.uk.Interface.ImageUploadListener;
import com.pelrilix.uk.Interface.RemoveImageListener;
import com.pelrilix.uk.Interface.SwitchTabListenerSales;
import com.pelrilix.uk.Interface.VideoUploadListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.ProgressRequestBody;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.Wrapper.ImagesDataManager;
import com.pelrilix.uk.Wrapper.ImagesIdWrapper;
import com.pelrilix.uk.Wrapper.ManagerClass;
import com.google.gson.JsonObject;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemSelectedListener for the manager spinner that selectManagerDialog builds, and
 * ProgressRequestBody.UploadCallbacks so the video part of videoPost reports its percentage
 * through onProgressUpdate, onError and onFinish into the video slot's progress value.
 */
public class ImagesFragmentSales extends Fragment implements AdapterView.OnItemSelectedListener , ProgressRequestBody.UploadCallbacks {

    @BindView(R.id.gridview_photos)
    GridView gridviewPhotos;
    @BindView(R.id.saveAllDataBtn)
    Button saveAllDataBtn;

    /**
     * Root layout of the fragment; every snackbar here is anchored to it, including the
     * upload-in-progress, missing-image and no-connection messages.
     */
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    ArrayAdapter<String> spinnerAdapter;


    @BindView(R.id.line1)
    View line1;

    @BindView(R.id.line2)
    View line2;

    @BindView(R.id.view)
    View view;

    @BindView(R.id.dealershipName)
    TextView dealershipName;

    @BindView(R.id.videoTag)
    TextView videoTag;

    @BindView(R.id.photosTag)
    TextView photosTag;

    /**
     * Detail object of the final submission. submitAllData and the manager dialog's submit both
     * replace it with a new JSONObject before filling it, so a value set through getPassedData
     * does not reach either payload.
     */
    private JSONObject fromThreeData = null;
    String tag_json_obj = "tag json obj";
    String location_id = "";
    private ArrayList<String> imageIdsArr = new ArrayList<>();
    /**
     * Video ids for the submission. A successful upload adds one entry holding "videoId,thumbId",
     * and a failed one adds "0". It is cleared when a new video is recorded or the video slot is
     * removed, and getFifthObj joins it with commas.
     */
    private ArrayList<String> videoIdsArr = new ArrayList<>();
    /**
     * Pairs of slot position (as a string) and server image id. imgUploaded keeps one entry per
     * position, removal drops the entries for a position, and refreshPage and getFourthObj rebuild
     * it from the slot list.
     */
    private ArrayList<ImagesIdWrapper> image_id_array = new ArrayList<>();
    ArrayList<String> image_id = new ArrayList<>();
    /**
     * Request code for the gallery pick started by pickFromGallary; onActivityResult uploads the
     * picked file into slot pos.
     */
    private static final int REQUEST_PICK_IMAGE = 120;
    ArrayList<ManagerClass> manager_list;
    ArrayList<String> manager_name;
    String manager_id = "";

    /**
     * Static, so the values are shared by every instance of this fragment. imagesFragment is true
     * only after the last validation passed. isShownOneTime stops showDialog from prompting a
     * second time, and nothing in this class sets it back to false.
     */
    public static boolean imagesFragment, isShownOneTime;
    /**
     * Read from ApplicationUtils on each save. "1" requires a valid id in each of slots 0 to 5.
     * Any other value requires only one valid id somewhere in the list.
     */
    String six_image_mandatory = "";
    private GridImagesAdapterSales adapter;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int REQUEST_CODE_CUSTOMISATION = 101;
    /**
     * Index of the last tapped grid slot. The camera and gallery results are applied to whatever
     * slot it names when they return, so it must not change between starting an activity and its
     * result. It stays -1 until the first tap.
     */
    private int pos = -1;
    /**
     * Request code for the MaterialCamera video recording; onActivityResult turns the recorded
     * file into the video slot and uploads it.
     */
    private static final int CAMERA_RQ = 6969;
    /**
     * Fragment-local count of filled photo slots. It rises when a camera capture fills an empty
     * slot and falls on removal. Once it exceeds 5, a camera result can add an extra slot.
     */
    public int image_count = 0;

    /**
     * Set to 1 by the validation loops when at least one slot holds an id other than "" and "0".
     */
    private int image_capture = 0;
    private String dealer_id = "";
    private String user_id = "";
    private String manager_location_id = "";

    /**
     * Uploads in flight. imagePost and videoPost increment it when they enqueue a call, and their
     * response paths decrement it. saveClick refuses to continue while it is above zero.
     */
    int uploadCounter = 0;

    /**
     * Timestamp text created by submitAllData and kept so the manager dialog's submit can pass the
     * same value to postAllData.
     */
    String nonce = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_images, container, false);
        ButterKnife.bind(this, root);
        // Hides a soft keyboard that a previous tab may have left open, using whatever view
        // currently holds focus in the activity.
        View view1 = getActivity().getCurrentFocus();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }

        // Location, dealer and user ids are read once per view creation. user_id takes the value
        // of myManagerId.
        location_id = ApplicationUtils.getLocationId();
        dealer_id = ApplicationUtils.getDealerId();
        user_id = ApplicationUtils.myManagerId();

        String dealership = SharePref.getSharePrefStringValue(ConstantUtils.DEALERSHIP, "");
        dealershipName.setText(dealership);

        // Colours the label from character index 15 to its end with the primary colour. The first
        // 15 characters keep the default colour, so the string must be at least 15 characters long
        // or setSpan throws.
        SpannableString spannable = new SpannableString(getResources().getString(R.string.vehicle_photos_min_1_req));
        int color1 = getResources().getColor(R.color.colorPrimary);

        spannable.setSpan(new ForegroundColorSpan(color1), 15, getString(R.string.vehicle_photos_min_1_req).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The coloured label replaces the default photos heading only when the six-image rule is
        // off.
        if (!ApplicationUtils.getSixImageMandatory().equalsIgnoreCase("1")) {
            photosTag.setText(spannable);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the keyboard a second time with the fragment's own window token, then
        // refreshLayout resets the id lists and builds the grid.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        refreshLayout();
    }

    /**
     * On the first call (adapter still null), empties the shared slot list and fills it with six
     * angle slots and one video slot. On later calls it keeps the list and only rebuilds the
     * adapter with the same listeners. Both paths end by installing the grid click handler.
     */
    private void setUpAction() {
        if (adapter == null) {
            // Clearing first keeps slots from an earlier form in the singleton out of this one.
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().clear();

            adapter = new GridImagesAdapterSales(this, getActivity(),
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList(),
                    new RemoveImageListener() {
                        @Override
                        public void onImageRemoveClick(int pos) {
                            // The last grid item is always the video slot
                            if (pos ==
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1) {
                                // Replaces the video slot with a blank VIDEO wrapper by removing
                                // it and appending a new one, so it stays the last element.
                                // Re-setting the adapter redraws the whole grid.
                                videoIdsArr.clear();

                                ImageWrapperSales wrapper = new ImageWrapperSales();
                                wrapper.setImageUrl("");
                                wrapper.setImage_path("");
                                wrapper.setStatus("VIDEO");
                                wrapper.setIsUploaded(false);
                                wrapper.setUploading(false);
                                wrapper.setUploadFailed(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().remove(pos);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapper);
                                gridviewPhotos.setAdapter(adapter);
                            } else {
                                // Drops the stored id for this position so getFourthObj and the
                                // save checks stop counting it.
                                for (int i = 0; i < image_id_array.size(); i++) {
                                    if (image_id_array.get(i).getPosition().equalsIgnoreCase("" + pos)) {
                                        image_id_array.remove(i);
                                    }
                                }
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_id("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);

                                // Indices above 5 are extra slots. When total_image_count is above
                                // 6, the slot row is deleted. For example, with a total of 7,
                                // removing slot 6 leaves a total of 6 and one fewer grid cell.
                                if (pos > 5) {
                                    if (ApplicationUtils.total_image_count > 6) {
                                        image_count--;
                                        ApplicationUtils.total_image_count--;
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().remove(pos);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());

                                        int loopCount = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size();
                                        boolean alreadyExists = false;
                                        // Looks for any slot whose status is still NEW, meaning an
                                        // empty slot. If none is left, a blank extra slot is added
                                        // after 200 ms.
                                        for (int i = 0; i < loopCount; i++) {
                                            if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().
                                                    get(i).getStatus().equalsIgnoreCase("NEW")) {
                                                alreadyExists = true;
                                                break;
                                            }
                                        }
                                        if (!alreadyExists) {
                                            // The Handler is bound to the calling thread's looper.
                                            // Inserting at size() - 1 places the new Extra slot
                                            // just before the video slot, which keeps the video
                                            // last.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageWrapperSales wrapper = new ImageWrapperSales();
                                                    wrapper.setImageUrl("");
                                                    wrapper.setImage_path("");
                                                    wrapper.setStatus("NEW");
                                                    wrapper.setIsUploaded(false);
                                                    wrapper.setUploading(false);
                                                    wrapper.setUploadFailed(false);
                                                    wrapper.setImage_id("");
                                                    wrapper.setAngle(getResources().getString(R.string.extra));
                                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, wrapper);
                                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                }
                                            }, 200);
                                        }
                                    } else {
                                        // The extra slot is kept as an empty cell and only the
                                        // counters drop, so the grid size does not change.
                                        image_count--;
                                        ApplicationUtils.total_image_count--;
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    }
                                } else {
                                    // An angle slot (0 to 5) is never removed. It goes back to
                                    // status NEW so the save checks treat it as empty, and
                                    // ApplicationUtils.images is reduced as well.
                                    image_count--;
                                    ApplicationUtils.images--;
                                    ApplicationUtils.total_image_count--;
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus("NEW");
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                }
                            }


                        }
                    }, new ImageUploadListener() {
                @Override
                public void onImageUploadSucces(String data) {
                    // The adapter reports "position_imageId". For example, "3_57" gives position
                    // "3" and id "57". Only the first two parts after splitting on "_" are used.
                    String pos = data.split("_")[0];
                    String image_id = data.split("_")[1];
                    imgUploaded(pos, image_id);
                }
            }, new VideoUploadListener() {
                @Override
                public void onVideoUploadSucces(String data) {
                    // Stores the adapter's value unchanged, unlike videoPost, which stores
                    // "videoId,thumbId".
                    videoIdsArr.add(data);
                }
            });

            // Seeds the six fixed angle slots. Each angle comes from a string resource with every
            // space replaced by an underscore, and imagePost later sends it as the position field.
            ImageWrapperSales wrapperFront = new ImageWrapperSales();
            wrapperFront.setImageUrl("");
            wrapperFront.setImage_path("");
            wrapperFront.setStatus("NEW");
            wrapperFront.setIsUploaded(false);
            wrapperFront.setUploading(false);
            wrapperFront.setUploadFailed(false);
            wrapperFront.setImage_id("");
            wrapperFront.setAngle(getResources().getString(R.string.front).replace(" ", "_"));

            ImageWrapperSales wrapperDriverFront = new ImageWrapperSales();
            wrapperDriverFront.setImageUrl("");
            wrapperDriverFront.setImage_path("");
            wrapperDriverFront.setStatus("NEW");
            wrapperDriverFront.setIsUploaded(false);
            wrapperDriverFront.setUploading(false);
            wrapperDriverFront.setUploadFailed(false);
            wrapperDriverFront.setImage_id("");
            wrapperDriverFront.setAngle(getResources().getString(R.string.driver_front).replace(" ", "_"));

            ImageWrapperSales wrapperDriverRear = new ImageWrapperSales();
            wrapperDriverRear.setImageUrl("");
            wrapperDriverRear.setImage_path("");
            wrapperDriverRear.setStatus("NEW");
            wrapperDriverRear.setIsUploaded(false);
            wrapperDriverRear.setUploading(false);
            wrapperDriverRear.setUploadFailed(false);
            wrapperDriverRear.setImage_id("");
            wrapperDriverRear.setAngle(getResources().getString(R.string.driver_rear).replace(" ", "_"));

            ImageWrapperSales wrapperRear = new ImageWrapperSales();
            wrapperRear.setImageUrl("");
            wrapperRear.setImage_path("");
            wrapperRear.setStatus("NEW");
            wrapperRear.setIsUploaded(false);
            wrapperRear.setUploading(false);
            wrapperRear.setUploadFailed(false);
            wrapperRear.setImage_id("");
            wrapperRear.setAngle(getResources().getString(R.string.rear).replace(" ", "_"));

            ImageWrapperSales wrapperPassRear = new ImageWrapperSales();
            wrapperPassRear.setImageUrl("");
            wrapperPassRear.setImage_path("");
            wrapperPassRear.setStatus("NEW");
            wrapperPassRear.setIsUploaded(false);
            wrapperPassRear.setUploading(false);
            wrapperPassRear.setUploadFailed(false);
            wrapperPassRear.setImage_id("");
            wrapperPassRear.setAngle(getResources().getString(R.string.passenger_rear).replace(" ", "_"));

            ImageWrapperSales wrapperPassFront = new ImageWrapperSales();
            wrapperPassFront.setImageUrl("");
            wrapperPassFront.setImage_path("");
            wrapperPassFront.setStatus("NEW");
            wrapperPassFront.setIsUploaded(false);
            wrapperPassFront.setUploading(false);
            wrapperPassFront.setUploadFailed(false);
            wrapperPassFront.setImage_id("");
            wrapperPassFront.setAngle(getResources().getString(R.string.passenger_front).replace(" ", "_"));

            // The video slot gets no angle and no image id; its path and thumbnail are filled in
            // when a recording returns through onActivityResult.
            ImageWrapperSales wrapperVideo = new ImageWrapperSales();
            wrapperVideo.setImageUrl("");
            wrapperVideo.setStatus("VIDEO");
            wrapperVideo.setIsUploaded(false);
            wrapperVideo.setUploading(false);
            wrapperVideo.setUploadFailed(false);

            // The order is fixed. Indices 0 to 5 match the overlays in performClick and
            // selectImage and the six checks in saveClick, and the video slot must be last because
            // every video method reads index size() - 1.
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperFront);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperDriverFront);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperDriverRear);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperRear);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperPassRear);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperPassFront);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(wrapperVideo);

            gridviewPhotos.setAdapter(adapter);
        } else {
            // Reuses the existing slot list, so captured photos and ids survive a rebuild. The
            // video removal here replaces the last element in place with set rather than remove
            // and add, which leaves it in the same position.
            adapter = new GridImagesAdapterSales(this, getActivity(),
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList(),
                    new RemoveImageListener() {
                        @Override
                        public void onImageRemoveClick(int pos) {
                            if (pos ==
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1) {
                                videoIdsArr.clear();

                                ImageWrapperSales wrapper = new ImageWrapperSales();
                                wrapper.setImageUrl("");
                                wrapper.setImage_path("");
                                wrapper.setStatus("VIDEO");
                                wrapper.setIsUploaded(false);
                                wrapper.setUploading(false);
                                wrapper.setUploadFailed(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().set(pos, wrapper);
                                gridviewPhotos.setAdapter(adapter);
                            } else {
                                for (int i = 0; i < image_id_array.size(); i++) {
                                    if (image_id_array.get(i).getPosition().equalsIgnoreCase("" + pos)) {
                                        image_id_array.remove(i);
                                    }
                                }
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_id("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path("");
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);

                                if (pos > 5) {
                                    if (ApplicationUtils.total_image_count > 6) {
                                        image_count--;
                                        ApplicationUtils.total_image_count--;
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().remove(pos);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());

                                        int loopCount = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size();
                                        boolean alreadyExists = false;
                                        for (int i = 0; i < loopCount; i++) {
                                            if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getStatus().equalsIgnoreCase("NEW")) {
                                                alreadyExists = true;
                                                break;
                                            }
                                        }
                                        if (!alreadyExists) {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageWrapperSales wrapper = new ImageWrapperSales();
                                                    wrapper.setImageUrl("");
                                                    wrapper.setImage_path("");
                                                    wrapper.setStatus("NEW");
                                                    wrapper.setIsUploaded(false);
                                                    wrapper.setUploading(false);
                                                    wrapper.setUploadFailed(false);
                                                    wrapper.setImage_id("");
                                                    wrapper.setAngle(getResources().getString(R.string.extra));
                                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, wrapper);
                                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                                }
                                            }, 200);
                                        }
                                    } else {
                                        image_count--;
                                        ApplicationUtils.total_image_count--;
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    }
                                } else {
                                    image_count--;
                                    ApplicationUtils.images--;
                                    ApplicationUtils.total_image_count--;
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus("NEW");
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                }
                            }


                        }
                    }, new ImageUploadListener() {
                @Override
                public void onImageUploadSucces(String data) {
                    String pos = data.split("_")[0];
                    String image_id = data.split("_")[1];
                    imgUploaded(pos, image_id);

                }
            }, new VideoUploadListener() {
                @Override
                public void onVideoUploadSucces(String data) {
                    videoIdsArr.add(data);
                }
            });

            gridviewPhotos.setAdapter(adapter);
        }

        gridviewPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Records the tapped slot before performClick reads it. Nothing happens unless the
                // host is MainActivity.
                pos = position;
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        performClick();

                    }
                }
            }
        });
    }

    /**
     * Routes a tap on slot pos. The last slot either opens selectVideo for an existing recording
     * or starts a new one. An empty photo slot offers camera or gallery. A filled photo slot opens
     * selectImage.
     */
    public void performClick() {
        if (pos == ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1) {
            if (!ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getVideo_thumb().equalsIgnoreCase("")) {
                selectVideo(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getVideo_thumb(), pos);
            } else {
                // Recordings are saved in a CameraImage folder under external storage. The
                // CAMERA_RQ result is handled in onActivityResult.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/appraisee", "CameraImage");
                mediaStorageDir.mkdirs();
                new MaterialCamera(getActivity())
                        .saveDir(mediaStorageDir)
                        .showPortraitWarning(false)
                        .allowRetry(true)
                        .defaultToFrontFacing(false)
                        .labelConfirm(R.string.mcam_use_video)
                        .countdownSeconds(45)
                        .start(CAMERA_RQ);
            }
        } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImage_path().equalsIgnoreCase("")
                && ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImageUrl().equalsIgnoreCase("")) {

            // Only slots 0 to 5 get an overlay label for the camera screen; extra slots pass an
            // empty overlay.
            String overlay = "";
            if (pos == 0) {
                overlay = getResources().getString(R.string.front);
            } else if (pos == 1) {
                overlay = getResources().getString(R.string.driver_front);
            } else if (pos == 2) {
                overlay = getResources().getString(R.string.driver_rear);
            } else if (pos == 3) {
                overlay = getResources().getString(R.string.rear);
            } else if (pos == 4) {
                overlay = getResources().getString(R.string.passenger_rear);
            } else if (pos == 5) {
                overlay = getResources().getString(R.string.passenger_front);
            }

            String finalOverlay = overlay;
            new TakeChooseDialog(getActivity(), new ChooseListener() {
                @Override
                public void onChoose(int choice) {
                    // Choice 0 means camera, any other value means gallery. While MainActivity's
                    // show_overlay flag is set, CameraInfoDialog appears first and then clears the
                    // flag, so it is shown once for that activity.
                    if (choice == 0) {
                        if (((MainActivity) getActivity()).show_overlay) {
                            new CameraInfoDialog(getActivity(), new ChooseListener() {
                                @Override
                                public void onChoose(int choice) {
                                    ((MainActivity) getActivity()).show_overlay = false;
                                    openCamera(finalOverlay);
                                }
                            }).show();

                        } else {
                            openCamera(finalOverlay);
                        }

                    } else {
                        pickFromGallary();
                    }
                }
            }).show();

        } else {
            // A slot counts as filled when it has a local path or a URL, including a failed upload
            // whose local path was stored as the URL. selectImage then offers retry or view
            // depending on isUploaded.
            selectImage(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImage_path(), pos,
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImageUrl(),
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).isUploaded());
        }
    }

    private void pickFromGallary() {
        // EXTRA_LOCAL_ONLY asks the picker for items on the device; a picked file that is not on
        // disk is rejected later by the exists check in onActivityResult.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        pickPhoto.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
    }

    /**
     * Clears the upload flags of slot pos and uploads the file with isForDelete true, so the local
     * file is deleted once the upload succeeds.
     */
    private void loadImage(File imgFile) {
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);

        imagePost(imgFile.getAbsolutePath(), ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getStatus(),
                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(), pos, true);

        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
    }

    /**
     * Sends the overlay label and the slot position as a string; the result returns under
     * REQUEST_CODE_CUSTOMISATION and is applied to pos.
     */
    private void openCamera(String overlay) {
        Intent intent2 = new Intent(getActivity(), CameraActivityPrevious.class);
        intent2.putExtra("overlay", overlay);
        intent2.putExtra("position", "" + pos);
        startActivityForResult(intent2, REQUEST_CODE_CUSTOMISATION);
    }

    /**
     * Rebuilds image_id_array from every slot except the last (the video). With seven slots, k
     * runs from 0 to 5. If ApplicationUtils.IS_VIDEO is set, it clears the flag and starts a video
     * recording once.
     */
    public void refreshPage() {
        if (image_id_array.size() > 0) {
            image_id_array.clear();
        }
        for (int k = 0; k < (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1); k++) {
            image_id_array.add(new ImagesIdWrapper("" + k,
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(k).getImage_id()));
        }

        if (adapter != null) {
            adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
        }

        if (ApplicationUtils.IS_VIDEO) {
            ApplicationUtils.IS_VIDEO = false;
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/appraisee", "CameraImage");
            mediaStorageDir.mkdirs();
            new MaterialCamera(getActivity())
                    .saveDir(mediaStorageDir)
                    .showPortraitWarning(false)
                    .allowRetry(true)
                    .defaultToFrontFacing(false)
                    .labelConfirm(R.string.mcam_use_video)
                    .countdownSeconds(45)
                    .start(CAMERA_RQ);
        }
    }

    @OnClick(R.id.saveAllDataBtn)
    void saveClick(View v) {
        // Reads the six-image rule fresh on each save. Returns early while any upload is running,
        // so no id is read before its response arrives.
        six_image_mandatory = ApplicationUtils.getSixImageMandatory();
        image_capture = 0;
        if (uploadCounter > 0) {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, "Upload in progress...please wait.", true);
            return;
        }
        if (!six_image_mandatory.equalsIgnoreCase("1")) {
            // Any slot with an id other than "" or "0" satisfies the rule. "0" is the id that
            // imgUploaded stores for a failed upload.
            for (int i = 0; i < ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size(); i++) {
                if (!ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("") &&
                        !ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("0")) {
                    image_capture = 1;
                    break;
                } else {
                    image_capture = 0;
                }
            }
            if (image_capture != 1) {
                imagesFragment = false;
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_one_image), true);
                return;
            }
        } else {
            // With the rule on, slots 0 to 5 are checked in order, and the first one lacking a
            // valid id stops the save.
            imagesFragment = false;
            if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(0).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(0).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(1).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(1).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(2).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(2).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(3).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(3).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(4).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(4).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(5).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(5).getImage_id().equalsIgnoreCase("0")) {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.capture_all_images), true);
                return;
            }
        }
        // Marks the photo step complete before checkInputAvailable decides whether to switch tabs
        // or ask about adding more information.
        imagesFragment = true;
        checkInputAvailable();
    }

    /**
     * Builds the full submission. The detail object holds image and video ids, staff, manager,
     * customer and required-vehicle data from ApplicationUtils, trade and damage data from
     * vehicleDamageJSON, plus invitation code, creator and customer id. It is wrapped with auth,
     * nonce and request source and handed to the parent TabFragment. A missing key in
     * vehicleDamageJSON throws JSONException, which is printed, and nothing is posted.
     */
    private void submitAllData() {
        TabFragment obj = (TabFragment) getParentFragment();
        ApplicationUtils.getInstance().getcurrentgmttimestamp();
        // Stored in the field so the manager dialog's submit passes the same nonce to postAllData.
        nonce = String.valueOf(ApplicationUtils.getInstance().getcurrentgmttimestamp());
        try {
            String auth = SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH);
            JSONObject postData = new JSONObject();
            fromThreeData = new JSONObject();
            JSONObject image = getFourthObj();
            JSONObject video = getFifthObj();
            JSONObject staff = ApplicationUtils.getStaffObj();
            String managerId = ApplicationUtils.getManagerId();
            JSONObject customer = ApplicationUtils.getOneObj();
            JSONObject vehicleRequired = ApplicationUtils.getTwoObj();
            JSONObject trade = vehicleDamageJSON.getJSONObject("vehicle_trade");
            JSONObject damage = vehicleDamageJSON.getJSONObject("vehicle_damage");

            fromThreeData.put("image", image);

            fromThreeData.put("video", video);
            fromThreeData.put("staff", staff);
            fromThreeData.put("manager", managerId);

            fromThreeData.put("customer", customer);
            fromThreeData.put("vehicle_required", vehicleRequired);

            fromThreeData.put("vehicle_trade", trade);
            fromThreeData.put("vehicle_damage", damage);
            fromThreeData.put(ConstantUtils.INVITATION_CODE, "" + SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE));
            fromThreeData.put(ConstantUtils.CREATED_BY, "CUSTOMER");
            fromThreeData.put(ConstantUtils.CUSTOMER_ID, "" + SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));

            postData.put("detail", fromThreeData);
            postData.put(ConstantUtils.AUTH, auth);
            postData.put(ConstantUtils.NONCE, nonce);
            postData.put(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

            // Without a connection only a snackbar appears and nothing is posted. postAllData gets
            // null for the dialog argument, where the manager dialog passes its own Dialog.
            if (ConstantUtils.cd.isConnectingToInternet()) {
                obj.postAllData(postData, null, nonce);
            } else {
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same rule as saveClick without snackbars or the upload check and only updates
     * imagesFragment. A rule value other than "1" or "0" skips both checks and sets it to true.
     */
    public void saveImageFragmentData() {
        six_image_mandatory = ApplicationUtils.getSixImageMandatory();
        if (six_image_mandatory.equalsIgnoreCase("1")) {
            if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(0).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(0).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(1).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(1).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(2).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(2).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(3).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(3).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(4).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(4).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            } else if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(5).getImage_id().equalsIgnoreCase("") ||
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(5).getImage_id().equalsIgnoreCase("0")) {
                imagesFragment = false;
                return;
            }
        } else if (six_image_mandatory.equalsIgnoreCase("0")) {
            for (int i = 0; i < ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size(); i++) {
                if (!ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("") &&
                        !ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("0")) {
                    image_capture = 1;
                    break;
                }
            }
            if (image_capture != 1) {
                imagesFragment = false;
                return;
            }
        }
        imagesFragment = true;
    }

    /**
     * Appends the current id of every slot except the video to image_id_array, then joins the
     * ids that are neither empty nor "0" (a failed upload) with commas. For example, ids "12", "",
     * "0" and "15" give "12,15".
     */
    private JSONObject getFourthObj() {
        JSONObject postData = null;
        postData = new JSONObject();
        try {
            ArrayList<String> images = new ArrayList();
            image_id_array.clear();
            for (int i = 0; i < (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1); i++) {
                image_id_array.add(new ImagesIdWrapper("" + i,
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id()));
            }

            for (int i = 0; i < image_id_array.size(); i++) {
                if (!TextUtils.isEmpty(image_id_array.get(i).getId()) && !image_id_array.get(i).getId().equalsIgnoreCase("0")) {
                    images.add(image_id_array.get(i).getId());
                }
            }
            // An empty list joins to an empty string, so "image_id" is present even with no
            // uploaded photos.
            postData.put("image_id", TextUtils.join(",", images));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    private JSONObject getFifthObj() {
        JSONObject postData = null;
        postData = new JSONObject();
        try {
            // Each successful entry is already "videoId,thumbId". For example, a failed upload
            // followed by a successful retry gives the entries "0" and "41,42", which join to
            // "0,41,42".
            postData.put("video_id", TextUtils.join(",", videoIdsArr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    public void getPassedData(JSONObject passedData) {
        this.fromThreeData = passedData;
    }


    /**
     * Host activity used to switch tabs. In the shown calls, 0 is the trade-in tab and 2 is the
     * tab opened to add more information.
     */
    private SwitchTabListenerSales switchListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the activity does not implement SwitchTabListenerSales, the ClassCastException is
        // printed and switchListener stays null.
        Activity a = (Activity) context;
        try {
            switchListener = (SwitchTabListenerSales) a;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity.RESULT_FIRST_USER is a custom result from the camera activity
        // asking to submit straight away. It is checked apart from RESULT_OK, which is -1.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            if (requestCode == REQUEST_CODE_CUSTOMISATION) {
                // A camera result can carry submitData, which gathers the sibling-tab data and
                // submits at once. This can happen in addition to the photo handling below.
                if (data.getBooleanExtra("submitData", false)) {
                    getAllData();
                    submitAllData();
                }
            }
        }

        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                // getPath returns the text "Not found" when the media store has no file path, so
                // the exists check below rejects that case with a toast.
                String filePath = getPath(selectedImage);
                File imgFile = new File(filePath);
                if (!imgFile.exists()) {
                    Toast.makeText(getActivity(), "File not found, Might be it's in your cloud rather than local storage", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("PicturePath", filePath + "  Exists : " + imgFile.exists());
                    // Uses isForDelete false so the user's own gallery file is not deleted after
                    // upload, unlike camera captures.
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(true);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                    imagePost(imgFile.getAbsolutePath(), ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getStatus(),
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(),
                            pos, false);
                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                }

            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMISATION) {
                if (data != null) {
                    // The camera activity returns the saved image path and a status string, and
                    // the status is stored on the slot before upload.
                    String image = data.getStringExtra("image");
                    String status = data.getStringExtra("image_status");
                    Log.d("ImgPath", "Path: " + image + "  status" + status);
                    // A slot without a server URL is being filled for the first time. image_count
                    // grows when an angle slot had no local path, or for any extra slot.
                    if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImageUrl().equalsIgnoreCase("")) {
                        if (pos < 6) {
                            if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getImage_path().isEmpty()) {
                                image_count++;
                            }
                        } else {
                            if (pos > 5) {
                                image_count++;
                            }
                        }

                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path(image);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(true);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus(status);

                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());

                        imagePost(image, status, ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(),
                                pos, true);

                        // When image_count reaches 6, 7 or 8, a blank Extra slot is inserted
                        // before the video. For example, a sixth capture brings the count to 6 and
                        // adds slot 6. addExtraImage also adds slots when an upload succeeds,
                        // based on total_image_count.
                        if (image_count > 5) {
                            if (image_count < 9) {
                                ImageWrapperSales wrapper = new ImageWrapperSales();
                                wrapper.setImageUrl("");
                                wrapper.setImage_path("");
                                wrapper.setStatus("NEW");
                                wrapper.setIsUploaded(false);
                                wrapper.setUploading(false);
                                wrapper.setUploadFailed(false);
                                wrapper.setImage_id("");
                                wrapper.setAngle(getResources().getString(R.string.extra));
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, wrapper);

                                adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            }
                        }
                    } else {
                        // Replacing a photo that already has a URL leaves the counters unchanged
                        // and only uploads the new file into the same slot.
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImage_path(image);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus(status);

                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());

                        imagePost(image, status, ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(),
                                pos, true);
                    }
                } else {
                    // A successful result without data reopens the camera with no overlay or
                    // position extras.
                    Intent intent_ = new Intent(getActivity(), CameraActivityPrevious.class);
                    startActivityForResult(intent_, REQUEST_CODE_CUSTOMISATION);
                }
            } else if (requestCode == CAMERA_RQ) {
                // Old video ids are cleared before the new upload. The 1000 ms delay runs before
                // the thumbnail is made from the recorded file's path and stored as both the
                // slot's image path and its URL.
                videoIdsArr.clear();
                final Uri videoUri = data.getData();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().
                                get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        wrapper.setVideo_thumb(videoUri.getPath());
                        wrapper.setImage_path(SaveVideoThumb(bmThumbnail));
                        wrapper.setImageUrl(SaveVideoThumb(bmThumbnail));
                        wrapper.setStatus("VIDEO");
                        wrapper.setIsUploaded(false);
                        wrapper.setUploading(false);
                        wrapper.setUploadFailed(false);
                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                        // Resets the progress shown on the video slot to 0 before videoPost starts
                        // sending the file and its thumbnail.
                        setVideoUploadProgress(0);
                        videoPost(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().
                                get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1).getVideo_thumb(),
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1).getImage_path());
                    }
                }, 1000);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the CameraImage folder, with a file name that
     * includes the current millisecond time, and returns its path. If writing fails, the exception
     * is printed and the path is returned anyway.
     */
    private String SaveVideoThumb(Bitmap bmThumbnail) {
        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/appraisee/CameraImage");
        mFolder.mkdirs();

        String s = "Appraisee_Video_Thumb_" + System.currentTimeMillis() + ".jpg";
        File f = new File(mFolder, s);

        // Removes a file that already has the same name so the new stream starts from an empty
        // file.
        if (f.exists()) {
            f.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(f)) {
            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f.getPath();
    }

    /**
     * Gives fresh empty lists for managers and ids, then setUpAction. After the first call the
     * adapter exists, so the slot list and its photos are kept while the id lists start empty.
     */
    public void refreshLayout() {
        manager_list = new ArrayList<>();
        manager_name = new ArrayList<>();

        image_id_array = new ArrayList<>();
        videoIdsArr = new ArrayList<>();
        image_id = new ArrayList<>();
        setUpAction();
    }

    /**
     * Returns false in every branch. If the trade-in tab is not complete, it switches to tab 0.
     * Otherwise, when the photos passed validation, it asks about adding more information: the
     * first listener opens tab 2 and the second marks damage complete and submits.
     */
    private boolean checkInputAvailable() {
        getAllData();

        if (!VehicleTradeInFragmentSales.vehicleTradeIn) {
            switchListener.onTabSwitch(0, true);
            return false;
        } else {
            if (imagesFragment) {
                ApplicationUtils.showAddMoreinfoDialog(getActivity(),
                        getString(R.string.do_you_want_to_add_more_info),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switchListener.onTabSwitch(2, true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                VehicleDamageFragmentSales.vehicleDamage = true;
                                getAllData();
                                submitAllData();
                            }
                        }, true);
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * JSON gathered from the sibling tabs by getAllData. submitAllData and the manager dialog read
     * vehicleDamageJSON, and the dialog also reads vehicleRequiredJSON.
     */
    public JSONObject vehicleRequiredJSON = null;
    public JSONObject vehicleTradeInJSON = null;
    public JSONObject vehicleDamageJSON = null;

    /**
     * Does nothing until setUpAction has created the adapter. Trade-in data is read before damage
     * data because getVehicleDamageData receives vehicleTradeInJSON. The tab fragments come from
     * the parent's adapter at positions 0 and 2. On an exception the previous value is kept.
     */
    private void getAllData() {
        if (adapter != null) {
            try {
                vehicleRequiredJSON = ApplicationUtils.getVehicleRequiredData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (VehicleTradeInFragmentSales.vehicleTradeIn) {
            if (adapter != null) {
                try {
                    vehicleTradeInJSON = ((VehicleTradeInFragmentSales) ((TabFragment) getParentFragment()).adapter.getItem(0)).getVehicleTradeInData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (VehicleDamageFragmentSales.vehicleDamage) {
            if (adapter != null) {
                try {
                    vehicleDamageJSON = ((VehicleDamageFragmentSales) ((TabFragment) getParentFragment()).adapter.getItem(2)).getVehicleDamageData(vehicleTradeInJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getSalesManager() {
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        String auth = SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH);
        jsonObject.addProperty(ConstantUtils.AUTH, auth);
        jsonObject.addProperty(ConstantUtils.DEALER_ID, dealer_id);
        jsonObject.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        // The first argument is hmacSha1Digest of the JSON body text, followed by app version,
        // device name, device type and OS version, with the same JSON as the body.
        Call<JsonObject> call = apiService.getManager(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()),
                "" + ApplicationUtils.getInstance().appVersion(getActivity()),
                ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                int code = response.code();
                switch (code) {
                    case 200:
                        if (response != null && response.body() != null) {
                            JSONObject jobj;
                            try {
                                jobj = new JSONObject(response.body().toString());
                                // Status "1" fills manager_list and manager_name in the same
                                // order, builds the spinner adapter and opens selectManagerDialog.
                                // Statuses "401" and "403" open their error dialogs, any other
                                // status shows the server message, and a non-200 HTTP code shows
                                // the generic error.
                                if (ApplicationUtils.getkeyValue_Str(jobj, "status").equals("1")) {
                                    manager_list = new ArrayList<>();
                                    manager_name = new ArrayList<>();
                                    try {
                                        JSONArray jsonArray = jobj.getJSONArray("manager");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            manager_list.add(new ManagerClass(ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "id"),
                                                    ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "name"),
                                                    ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "location_name"),
                                                    ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "location_id"),
                                                    ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "role")));
                                            manager_name.add(ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), "name"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String[] managerNames = new String[manager_name.size()];
                                    // toArray fills the pre-sized array, so managerNames holds the
                                    // names in manager_list order.
                                    managerNames = manager_name.toArray(managerNames);
                                    spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, managerNames);
                                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    selectManagerDialog();
                                } else if (jobj.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(getActivity(), jobj.getString("message"));
                                } else if (jobj.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(getActivity(), jobj.getString("message"));
                                } else {
                                    String str;
                                    str = ApplicationUtils.getkeyValue_Str(jobj, "message");
                                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, str, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> view, View arg1, int pos, long arg3) {
        // The spinner position is used directly as an index into manager_list, which matches
        // because the adapter was built from manager_name in the same order.
        manager_id = manager_list.get(pos).getId();
        manager_location_id = manager_list.get(pos).getLocation_id();
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }

    /**
     * Non-cancelable dialog with a manager spinner. Its submit builds the same detail as
     * submitAllData but takes customer and vehicle_required from vehicleRequiredJSON and adds no
     * invitation code, creator, customer id or request source. It also puts a fresh nonce in the
     * body while passing the nonce field to postAllData.
     */
    public void selectManagerDialog() {
        Button submitBtn;
        final Dialog dialog;
        dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.setContentView(R.layout.sales_manager_dialog);
        dialog.setCancelable(false);
        MaterialSpinner sp_manager = dialog.findViewById(R.id.manager);
        submitBtn = dialog.findViewById(R.id.submit);
        ImageView cancel = dialog.findViewById(R.id.cancel);

        sp_manager.setOnItemSelectedListener(this);
        sp_manager.setAdapter(spinnerAdapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String auth = SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH);
                    JSONObject postData = new JSONObject();
                    fromThreeData = new JSONObject();
                    JSONObject image = getFourthObj();
                    JSONObject video = getFifthObj();
                    JSONObject staff = ApplicationUtils.getStaffObj();
                    String managerId = ApplicationUtils.getManagerId();
                    JSONObject customer = vehicleRequiredJSON.getJSONObject("customer");
                    JSONObject vehicleRequired = vehicleRequiredJSON.getJSONObject("vehicle_required");
                    JSONObject trade = vehicleDamageJSON.getJSONObject("vehicle_trade");
                    JSONObject damage = vehicleDamageJSON.getJSONObject("vehicle_damage");

                    fromThreeData.put("image", image);
                    fromThreeData.put("video", video);
                    fromThreeData.put("staff", staff);
                    fromThreeData.put("manager", managerId);
                    fromThreeData.put("customer", customer);

                    fromThreeData.put("vehicle_required", vehicleRequired);
                    fromThreeData.put("vehicle_trade", trade);
                    fromThreeData.put("vehicle_damage", damage);

                    postData.put("detail", fromThreeData);
                    postData.put(ConstantUtils.AUTH, auth);
                    postData.put(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
                    if (ConstantUtils.cd.isConnectingToInternet()) {
                        TabFragment obj = (TabFragment) getParentFragment();
                        obj.postAllData(postData, dialog, nonce);
                    } else {
                        ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        dialog.show();
    }

    public void selectImage(final String image, final int pos, final String url, final boolean isUploaded) {
        Button tv_camera, tv_gallery;
        final Dialog dialog;
        dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.setContentView(R.layout.change_image_dialog);
        dialog.setCancelable(false);

        tv_camera = dialog.findViewById(R.id.camera);
        tv_gallery = dialog.findViewById(R.id.gallery);
        Button view_image = dialog.findViewById(R.id.view_image);
        Button retry = dialog.findViewById(R.id.retry);
        // A slot that has not finished uploading offers Retry instead of View.
        if (!isUploaded) {
            retry.setVisibility(View.VISIBLE);
            view_image.setVisibility(View.GONE);
        } else {
            retry.setVisibility(View.GONE);
            view_image.setVisibility(View.VISIBLE);
        }

        ImageView cancel = dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Taking a new photo reuses the slot's angle overlay; extra slots (pos above 5)
                // get an empty overlay.
                String overlay = "";
                if (pos == 0) {
                    overlay = getResources().getString(R.string.front);
                } else if (pos == 1) {
                    overlay = getResources().getString(R.string.driver_front);
                } else if (pos == 2) {
                    overlay = getResources().getString(R.string.driver_rear);
                } else if (pos == 3) {
                    overlay = getResources().getString(R.string.rear);
                } else if (pos == 4) {
                    overlay = getResources().getString(R.string.passenger_rear);
                } else if (pos == 5) {
                    overlay = getResources().getString(R.string.passenger_front);
                }

                Intent intent = new Intent(getActivity(), CameraActivityPrevious.class);
                intent.putExtra("overlay", overlay);
                intent.putExtra("position", "" + pos);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMISATION);

            }
        });

        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickFromGallary();
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry posts the stored local path again with the slot's status and angle.
                // isForDelete is true, so that file is deleted once the upload succeeds.
                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);

                imagePost(image, ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getStatus(),
                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).getAngle(),
                        pos, true);
                adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                dialog.dismiss();
            }
        });

        view_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                // Prefers the server URL. With no URL, the local path is shown and is_uploaded is
                // false.
                if (url.isEmpty()) {
                    intent.putExtra("image_path", image);
                    intent.putExtra("is_uploaded", false);
                } else {
                    intent.putExtra("image_path", url);
                    intent.putExtra("is_uploaded", true);
                }
                startActivity(intent);
            }
        });

        dialog.show();
    }

    public void selectVideo(final String video_uri, int pos) {
        Button tv_camera, tv_gallery;
        final Dialog dialog;
        dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.setContentView(R.layout.change_image_dialog);
        dialog.setCancelable(false);

        tv_camera = dialog.findViewById(R.id.camera);
        tv_gallery = dialog.findViewById(R.id.gallery);
        Button view_image = dialog.findViewById(R.id.view_image);
        // The gallery button is hidden at first. When the video slot's last upload failed, it is
        // shown again labelled Retry and View is hidden.
        tv_gallery.setVisibility(View.GONE);
        view_image.setText("View Video");

        if (ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1).isUploadFailed()) {
            tv_gallery.setText(getString(R.string.retry));
            tv_gallery.setVisibility(View.VISIBLE);
            view_image.setVisibility(View.GONE);
        } else {
            tv_gallery.setVisibility(View.GONE);
            view_image.setVisibility(View.VISIBLE);
        }

        ImageView cancel = dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Recording again here turns the portrait warning on, unlike the recording started
                // from performClick.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/appraisee/CameraImage");
                mediaStorageDir.mkdirs();
                new MaterialCamera(getActivity())
                        .saveDir(mediaStorageDir)
                        .showPortraitWarning(true)
                        .allowRetry(true)
                        .defaultToFrontFacing(false)
                        .labelConfirm(R.string.mcam_use_video)
                        .countdownSeconds(45)
                        .start(CAMERA_RQ);
            }
        });

        // The gallery button doubles as "retry upload" for the video
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPost(video_uri, ImagesDataManager.getInstance().getImageWrapperSalesArrayList()
                        .get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1).getImage_path());
                dialog.dismiss();
            }
        });

        view_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the recording from the local path passed in, not from any server URL.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("video_url", video_uri);
                startActivity(intent);

            }
        });

        dialog.show();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // set current progress
        setVideoUploadProgress(percentage);
    }

    @Override
    public void onError() {
        // Both an error and the end of the video body reset the slot's progress to 0.
        setVideoUploadProgress(0);
    }

    @Override
    public void onFinish() {
        setVideoUploadProgress(0);
    }

    /**
     * Progress always goes to the last slot, which is the video slot. The adapter is refreshed
     * only after setUpAction has created it.
     */
    private void setVideoUploadProgress(int n) {
        // set current progress
        ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
        wrapper.setVideoUploadProgress(n);

        if (adapter != null) {
            adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
        }
    }

    private void videoPost(String file_path, String thumbPath) {
        if (ConstantUtils.cd.isConnectingToInternet()) {
            // Marks the video slot as uploading and counts the call in uploadCounter before
            // anything is sent, so saveClick waits for the response.
            ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
            wrapper.setUploading(true);
            uploadCounter++;

            File videoFile = new File(file_path);
            File thumbFile = new File(thumbPath);

            ProgressRequestBody requestFileVideo = new ProgressRequestBody(videoFile, "video/*",this);
            // The thumbnail part has its own callbacks, which only reset progress when it
            // finishes, so the percentage shown comes from the video part alone.
            ProgressRequestBody requestFileThumb = new ProgressRequestBody(thumbFile, "image/*", new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onFinish() {
                    setVideoUploadProgress(0);
                }
            });

            MultipartBody.Part videoFileToUpload = MultipartBody.Part.createFormData("trade_car_video", videoFile.getName(), requestFileVideo);
            MultipartBody.Part thumbFileToUpload = MultipartBody.Part.createFormData("trade_car_video_image", thumbFile.getName(), requestFileThumb);
            // Fixed form fields mark the upload as the default video, not edited and of type
            // Video, alongside auth, a timestamp nonce and the request source.
            RequestBody _id = RequestBody.create(MediaType.parse("text/plain"), "DEFAULT_VIDEO");
            RequestBody status = RequestBody.create(MediaType.parse("text/plain"), "NOT_EDITED");
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "Video");
            RequestBody auth = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
            RequestBody nonce = RequestBody.create(MediaType.parse("text/plain"), "" + ApplicationUtils.getInstance().getcurrentgmttimestamp());
            RequestBody requestFrom = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.price_my_car_str));

            ApiInterface client = ApiClientMedia.getClient().create(ApiInterface.class);
            Call<JsonObject> call = client.uploadFile(ApplicationUtils.getInstance().appVersion(getActivity()) + "", ApplicationUtils.getDeviceName(),
                    ApplicationUtils.DEVICE_TYPE, ApplicationUtils.getInstance().device_version() + "", videoFileToUpload, thumbFileToUpload, _id,
                    status, type, auth, nonce, requestFrom);
            call.enqueue(new Callback<JsonObject>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
                    int code = response.code();
                    switch (code) {
                        case 200:
                            // Any 200 response lowers the counter and marks the slot uploaded
                            // before the body is read. The branches below then set the final
                            // flags.
                            uploadCounter--;
                            wrapper.setIsUploaded(true);
                            wrapper.setUploading(false);
                            wrapper.setUploadFailed(false);
                            setVideoUploadProgress(0);
                            if (response.body().toString() != null) {
                                JSONObject jobj;
                                try {
                                    jobj = new JSONObject(response.body().toString());

                                    // Success stores "videoId,thumbId" and swaps the thumbnail URL
                                    // for the server URL. Statuses "401" and "403" mark the slot
                                    // failed and show a dialog but add no id. Any other status,
                                    // and unreadable JSON, add "0".
                                    if (ApplicationUtils.getkeyValue_Str(jobj, "status").equals("1")) {
                                        String video_id = ApplicationUtils.getkeyValue_Str(jobj, "cab_video_id");
                                        String cab_video_thumb_image_id = ApplicationUtils.getkeyValue_Str(jobj, "cab_video_thumb_image_id");
                                        String image_url = ApplicationUtils.getkeyValue_Str(jobj, "image_url");
                                        videoIdsArr.add(video_id + "," + cab_video_thumb_image_id);
                                        wrapper.setStatus("VIDEO");
                                        wrapper.setImageUrl(image_url);
                                        wrapper.setIsUploaded(true);
                                        wrapper.setUploading(false);
                                        wrapper.setUploadFailed(false);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());

                                    } else if (jobj.getString("status").equalsIgnoreCase("401")) {
                                        ApplicationUtils.getInstance().error401Dialog(getActivity(), jobj.getString("message"));
                                        setVideoUploadProgress(0);
                                        wrapper.setIsUploaded(false);
                                        wrapper.setUploading(false);
                                        wrapper.setUploadFailed(true);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    } else if (jobj.getString("status").equalsIgnoreCase("403")) {
                                        ApplicationUtils.getInstance().error403Dialog(getActivity(), jobj.getString("message"));
                                        setVideoUploadProgress(0);
                                        wrapper.setIsUploaded(false);
                                        wrapper.setUploading(false);
                                        wrapper.setUploadFailed(true);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    } else {
                                        videoIdsArr.add("0");
                                        setVideoUploadProgress(0);
                                        wrapper.setIsUploaded(false);
                                        wrapper.setUploading(false);
                                        wrapper.setUploadFailed(true);
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    }
                                } catch (JSONException e) {
                                    videoIdsArr.add("0");
                                    e.printStackTrace();
                                    setVideoUploadProgress(0);
                                    wrapper.setIsUploaded(false);
                                    wrapper.setUploading(false);
                                    wrapper.setUploadFailed(true);
                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                }
                            }
                            break;
                        default:
                            // A non-200 code marks the slot failed and adds "0" to the video ids.
                            uploadCounter--;
                            setVideoUploadProgress(0);
                            wrapper.setIsUploaded(false);
                            wrapper.setUploading(false);
                            wrapper.setUploadFailed(true);
                            videoIdsArr.add("0");
                            adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            break;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
                    uploadCounter--;
                    setVideoUploadProgress(0);
                    wrapper.setIsUploaded(false);
                    wrapper.setUploading(false);
                    wrapper.setUploadFailed(true);
                    videoIdsArr.add("0");
                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                }
            });
        } else {
            // Offline: the slot is marked failed without touching uploadCounter, and selectVideo
            // will then offer Retry.
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
            setVideoUploadProgress(0);
            ImageWrapperSales wrapper = ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1);
            wrapper.setIsUploaded(false);
            wrapper.setUploading(false);
            wrapper.setUploadFailed(true);
            adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
        }
    }


    /**
     * Asks the content resolver for the media store's file-path column for the picked item.
     * Returns "Not found" when the cursor is null or empty, or the column is null.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
            cursor.close();
        }
        return path == null ? "Not found" : path;
    }

    /**
     * Uploads one photo for slot pos. angle is sent as the position field and status as the photo
     * status. isForDelete true deletes the local file after a successful upload; camera captures
     * and retries pass true, gallery picks pass false.
     */
    private void imagePost(final String file_path, final String status, final String angle, final int pos, final boolean isForDelete) {
        if (ConstantUtils.cd.isConnectingToInternet()) {
            // Flags are set and the counter is raised before the call is enqueued, so the grid and
            // saveClick see the upload at once.
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(true);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
            uploadCounter++;
            File file = new File(file_path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("trade_car_image", file.getName(), requestFile);
            RequestBody auth = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
            RequestBody nonce = RequestBody.create(MediaType.parse("text/plain"), "" + ApplicationUtils.getInstance().getcurrentgmttimestamp());
            RequestBody _id = RequestBody.create(MediaType.parse("text/plain"), "DEFAULT_IMAGE");
            RequestBody _photoStatus = RequestBody.create(MediaType.parse("text/plain"), status);
            RequestBody _position = RequestBody.create(MediaType.parse("text/plain"), angle);
            RequestBody requestFrom = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.price_my_car_str));

            ApiInterface client = ApiClientMedia.getClient().create(ApiInterface.class);
            Call<JsonObject> call = client.uploadImage(ApplicationUtils.getInstance().appVersion(getActivity()) + "", ApplicationUtils.getDeviceName(),
                    ApplicationUtils.DEVICE_TYPE, ApplicationUtils.getInstance().device_version() + "", fileToUpload, _id, _photoStatus, _position, auth, nonce, requestFrom);
            call.enqueue(new Callback<JsonObject>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    int code = response.code();
                    switch (code) {
                        case 200:
                            if (response != null && response.body() != null) {
                                uploadCounter--;
                                JSONObject jobj;
                                try {
                                    jobj = new JSONObject(response.body().toString());
                                    // On status "1", the slot gets the server URL and status
                                    // NOT_EDITED, its id is recorded, total_image_count rises, and
                                    // addExtraImage may add a slot.
                                    if (ApplicationUtils.getkeyValue_Str(jobj, "status").equals("1")) {
                                        if (isForDelete) {
                                            ApplicationUtils.getInstance().deleteSingleFile(file_path);
                                        }
                                        String image_id = ApplicationUtils.getkeyValue_Str(jobj, "cab_image_id");
                                        String image_url = ApplicationUtils.getkeyValue_Str(jobj, "image_url");
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(image_url);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(true);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setStatus("NOT_EDITED");

                                        imgUploaded("" + pos, image_id);
                                        ApplicationUtils.total_image_count++;
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                        addExtraImage();

                                    } else if (jobj.getString("status").equalsIgnoreCase("401")) {
                                        // On "401", the local path is stored as the URL.
                                        // performClick then treats the slot as filled and opens
                                        // selectImage with Retry. This branch alone does not call
                                        // imgUploaded.
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                                        ApplicationUtils.getInstance().error401Dialog(getActivity(), jobj.getString("message"));
                                    } else if (jobj.getString("status").equalsIgnoreCase("403")) {
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                                        // Storing "0" as the id makes the save checks and
                                        // getFourthObj treat the slot as empty while it still
                                        // shows the failed image.
                                        imgUploaded("" + pos, "0");
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                        ApplicationUtils.getInstance().error403Dialog(getActivity(), jobj.getString("message"));
                                    } else {
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                                        imgUploaded("" + pos, "0");
                                        adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                    }

                                } catch (JSONException e) {
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                                    imgUploaded("" + pos, "0");
                                    e.printStackTrace();
                                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                                }
                            }
                            break;
                        default:
                            // A non-200 HTTP code is handled like a failed upload: counter down,
                            // local path as URL, failed flag and id "0".
                            uploadCounter--;
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                            imgUploaded("" + pos, "0");

                            adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                            break;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    // A network failure follows the same steps as a non-200 code.
                    uploadCounter--;
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setImageUrl(file_path);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
                    ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);
                    imgUploaded("" + pos, "0");

                    adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
                }
            });
        } else {
            // Offline, the slot is marked failed and gets id "0", but uploadCounter was never
            // raised, so it is not lowered.
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setIsUploaded(false);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploading(false);
            ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(pos).setUploadFailed(true);

            imgUploaded("" + pos, "0");
        }
    }

    /**
     * Keeps one id per position. For example, imgUploaded("2", "57") replaces any entry for "2"
     * with ("2", "57") and sets slot 2's id to "57". It then lets showDialog decide whether to
     * prompt.
     */
    private void imgUploaded(String pos, String imgId) {
        for (int i = 0; i < image_id_array.size(); i++) {
            if (image_id_array.get(i).getPosition().equalsIgnoreCase(pos)) {
                image_id_array.remove(i);
            }
        }
        image_id_array.add(new ImagesIdWrapper(pos, imgId));
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(Integer.valueOf(pos)).setImage_id(imgId);

        showDialog();
    }

    private void showDialog() {
        // Prompts once, the first time any slot holds an id other than "" or "0". The first
        // listener only closes the dialog; the second marks damage complete, gathers tab data and
        // submits.
        if (!isShownOneTime) {
            for (int i = 0; i < ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size(); i++) {
                if (!ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("") &&
                        !ImagesDataManager.getInstance().getImageWrapperSalesArrayList().get(i).getImage_id().equalsIgnoreCase("0")) {
                    ApplicationUtils.showAddMoreinfoDialog(getActivity(),
                            getString(R.string.do_you_want_to_add_more_info),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    VehicleDamageFragmentSales.vehicleDamage = true;
                                    getAllData();
                                    submitAllData();
                                }
                            }, true);
                    isShownOneTime = true;
                    break;
                }
            }
        }
    }

    public void addExtraImage() {
        // Adds an extra slot only while total_image_count is 6 or 7. For example, the upload that
        // brings it to 6 adds one slot, the one that brings it to 7 adds another, and at 8 no slot
        // is added.
        if (ApplicationUtils.total_image_count > 5) {
            if (ApplicationUtils.total_image_count < 8) {
                ImageWrapperSales wrapper = new ImageWrapperSales();
                wrapper.setImageUrl("");
                wrapper.setImage_path("");
                wrapper.setStatus("NEW");
                wrapper.setIsUploaded(false);
                wrapper.setUploading(false);
                wrapper.setUploadFailed(false);
                wrapper.setImage_id("");
                wrapper.setAngle(getResources().getString(R.string.extra));

                // Inserting at size() - 1 keeps the video slot last, which every video method
                // relies on.
                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().add(ImagesDataManager.getInstance().getImageWrapperSalesArrayList().size() - 1, wrapper);
                adapter.notifyMe(ImagesDataManager.getInstance().getImageWrapperSalesArrayList());
            }
        }
    }
}
