/*
 * Runs a feedback form where the user chooses a report type, enters a screen name, subject,
 * description and priority, attaches up to three images, and submits it to the server. Each image
 * is picked, compressed, cropped in a separate activity and then uploaded on its own as multipart
 * data, and the server returns an id and a URL for that slot. The three slots each keep a local
 * path, a returned id, a progress bar and an error overlay, and the field selectImage tells the
 * asynchronous steps which slot is active. Submit checks the fields in order, joins the slot ids
 * into one string and posts a JSON body with a digest from hmacSha1Digest; on success the whole
 * form is reset.
 */
package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Activities.ViewImageActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.Utils.CompressImage;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.PickerUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.crop_lib.CropImage;
import com.pelrilix.uk.ui.SquareImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both the priority spinner's listener and the image picker's callback, so both kinds of
 * result land directly in this fragment's fields.
 */
public class Bug_Report_Fragment extends Fragment implements AdapterView.OnItemSelectedListener, ImagePickerCallback {

    //ButterKnife injection
    @BindView(R.id.bug_report)
    ImageView bugReport;
    @BindView(R.id.feature)
    ImageView feature;
    @BindView(R.id.support)
    ImageView support;
    @BindView(R.id.sceenNameEdt)
    EditText sceenNameEdt;
    @BindView(R.id.subjectEdt)
    EditText subjectEdt;
    @BindView(R.id.descriptionEdt)
    EditText descriptionEdt;
    @BindView(R.id.prioritiesSpinner)
    MaterialSpinner prioritiesSpinner;
    @BindView(R.id.spinnerLayout)
    RelativeLayout spinnerLayout;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    @BindView(R.id.image_first)
    SquareImageView imageFirst;
    @BindView(R.id.image_second)
    SquareImageView imageSecond;
    @BindView(R.id.image_third)
    SquareImageView imageThird;

    @BindView(R.id.image_first_layout)
    RelativeLayout imageFirstLayout;
    @BindView(R.id.image_second_layout)
    RelativeLayout imageSecondLayout;
    @BindView(R.id.image_third_layout)
    RelativeLayout imageThirdLayout;

    @BindView(R.id.myRadioGroup)
    LinearLayout myRadioGroup;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    @BindView(R.id.image_layout)
    LinearLayout imageLayout;
    @BindView(R.id.uploadImagesTxt)
    TextView uploadImagesTxt;

    /**
     * Holds "first", "second" or "third" for the slot last tapped. The crop result and the retry
     * dialog read this field when they run; each upload keeps the slot it was started for, so its
     * response updates that slot even if another slot was tapped meanwhile.
     */
    private String selectImage = "";

    @BindView(R.id.loadingbar_first)
    ProgressBar loadingbarFirst;
    @BindView(R.id.loadingbar_second)
    ProgressBar loadingbarSecond;
    @BindView(R.id.loadingbar_third)
    ProgressBar loadingbarThird;

    @BindView(R.id.error_image_first)
    RelativeLayout errorImageFirst;
    @BindView(R.id.error_image_second)
    RelativeLayout errorImageSecond;
    @BindView(R.id.error_image_third)
    RelativeLayout errorImageThird;

    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;

    /**
     * Kept in a field so onActivityResult can pass the picker result to the same instance that
     * opened it.
     */
    ImagePicker imagePicker;
    private File mFileTemp;
    /**
     * Original path of the last chosen image, before compression and crop.
     */
    private String pickerPath;

    String user_id = "";
    String user_email = "";
    /**
     * Text of the selected priority entry; it stays empty until the spinner reports a selection.
     */
    String priorities_item = "";

    /**
     * image_ids is rebuilt on each submit. Each path holds the cropped file of one slot, so the
     * retry dialog can upload it again.
     */
    String image_ids = "", first_image_path = "", second_image_path = "", third_image_path = "";
    /**
     * Server insert_id from each slot's last successful upload; an empty string means the slot has
     * nothing to send.
     */
    String id_one = "", id_two = "", id_third = "";
    /**
     * Report type sent with the form. The three tab images set it to BUG_REPORT, FEATURE or
     * SUPPORT, and it starts as BUG_REPORT.
     */
    String type = "BUG_REPORT";

    ArrayAdapter<String> spinnerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bug_report, container, false);
        // Binding must happen before any view field is touched; every @BindView field is null
        // until this call.
        ButterKnife.bind(this, v);

        prioritiesSpinner.setOnItemSelectedListener(this);

        // Entries come from a string array resource. Submit is refused while the selected entry's
        // text equals R.string.select.
        String[] items = getActivity().getResources().getStringArray(R.array.priorities);

        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, items);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prioritiesSpinner.setAdapter(spinnerAdapter);
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the entry's text, not its position, so the submit check compares strings.
        priorities_item = parent.getItemAtPosition(position).toString();
    }

    /**
     * When nothing is selected, priorities_item keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @OnClick({R.id.image_first_layout, R.id.image_second_layout, R.id.image_third_layout, R.id.submitBtn, R.id.bug_report, R.id.feature, R.id.support})
    public void onClick(View view) {
        // Slot taps, submit and the three type tabs share this handler, and reset() also calls it
        // with the bug report tab.
        switch (view.getId()) {
            case R.id.image_first_layout:
                selectImage = "first";
                // A visible error overlay means this slot's last upload failed, so the retry
                // dialog opens instead of the picker. Otherwise a new image is picked, and if its
                // upload succeeds it replaces what the slot held.
                if (errorImageFirst.getVisibility() == View.VISIBLE) {
                    selectImage(first_image_path, false);
                } else {
                    pickImageSingle();
                }
                break;
            case R.id.image_second_layout:
                selectImage = "second";
                if (errorImageSecond.getVisibility() == View.VISIBLE) {
                    selectImage(second_image_path, false);
                } else {
                    pickImageSingle();
                }
                break;

            case R.id.image_third_layout:
                selectImage = "third";
                if (errorImageThird.getVisibility() == View.VISIBLE) {
                    selectImage(third_image_path, false);
                } else {
                    pickImageSingle();
                }
                break;
            case R.id.submitBtn:
                String screen_name = ApplicationUtils.getEditedText(sceenNameEdt);
                String subject = ApplicationUtils.getEditedText(subjectEdt);
                String description = ApplicationUtils.getEditedText(descriptionEdt);

                // Checks run in order and stop at the first empty field, so each tap highlights
                // one field and shows one snackbar. Only reset() removes the highlight.
                if (TextUtils.isEmpty(screen_name)) {
                    sceenNameEdt.setBackgroundResource(R.mipmap.txt_box_name_active);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.enter_screen_name), true);
                } else if (TextUtils.isEmpty(subject)) {
                    subjectEdt.setBackgroundResource(R.mipmap.txt_box_name_active);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.enter_subject), true);
                } else if (TextUtils.isEmpty(description)) {
                    descriptionEdt.setBackgroundResource(R.mipmap.txt_box_name_active);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.enter_description), true);
                } else if (priorities_item.equalsIgnoreCase(getActivity().getResources().getString(R.string.select))) {
                    spinnerLayout.setBackgroundResource(R.mipmap.txt_box_country_active);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.select_priorities), true);
                } else {
                    // rebuild the id list from scratch on every submit
                    image_ids = "";

                    // Each non-empty id is followed by a comma, so the result keeps a trailing
                    // comma. For example, ids 12 and 34 in slots one and three give "12,34,", and
                    // no images give an empty string.
                    if (!id_one.equalsIgnoreCase("")) {
                        image_ids = id_one + ",";
                    }

                    if (!id_two.equalsIgnoreCase("")) {
                        image_ids += id_two + ",";
                    }

                    if (!id_third.equalsIgnoreCase("")) {
                        image_ids += id_third + ",";
                    }

                    // The stored login token goes in the body under AUTH, and the nonce is the
                    // current GMT timestamp.
                    String token = SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH);
                    JSONObject input = null;

                    try {
                        input = new JSONObject();

                        input.put(ConstantUtils.USER_ID, SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                        input.put(ConstantUtils.USER_EMAIL, SharePref.getSharePrefStringValue(ConstantUtils.EMAIL));
                        input.put(ConstantUtils.TYPE, type);
                        input.put(ConstantUtils.PRIORITY, priorities_item);
                        input.put(ConstantUtils.SCREEN_NAME, screen_name);
                        input.put(ConstantUtils.SUBJECT, subject);
                        input.put(ConstantUtils.DESCRIPTION, description);
                        input.put(ConstantUtils.IMAGE_ID, image_ids);
                        input.put(ConstantUtils.DEVICE_TYPE, "ANDROID");
                        input.put(ConstantUtils.USER_TYPE, "CUSTOMER");
                        input.put(ConstantUtils.AUTH, token);
                        input.put(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
                        input.put(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Connectivity is checked after the body is built. When offline nothing is
                    // sent and the typed fields stay as they are.
                    if (ConstantUtils.cd.isConnectingToInternet()) {
                        postBugData(input);
                    } else {
                        ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                    }
                }

                break;
            case R.id.bug_report:
                // setButton() first sets all three tabs to unselected, so the tab highlighted next
                // is the only one shown as selected.
                type = "BUG_REPORT";
                setButton();
                bugReport.setImageResource(R.mipmap.bug_report_select);

                break;
            case R.id.feature:
                type = "FEATURE";
                setButton();
                feature.setImageResource(R.mipmap.feature_select);
                break;
            case R.id.support:
                type = "SUPPORT";
                setButton();
                support.setImageResource(R.mipmap.support_select);
                break;
        }
    }

    /**
     * Sets all three tab images to their unselected state; each caller then highlights one tab.
     */
    public void setButton() {
        bugReport.setImageResource(R.mipmap.bug_report_unselect);
        feature.setImageResource(R.mipmap.feature_unselect);
        support.setImageResource(R.mipmap.support_unselect);
    }

    /**
     * Called after a successful submit. Clears the text fields, highlights, spinner, slot images,
     * stored ids and paths, and sets the type back to the default tab, as at first open.
     */
    public void reset() {
        // Runs the bug_report case of onClick, which sets type and the tab images together.
        onClick(bugReport);
        id_one = id_two = id_third = "";
        first_image_path = second_image_path = third_image_path = "";
        sceenNameEdt.setBackgroundResource(R.mipmap.txt_box_name);
        subjectEdt.setBackgroundResource(R.mipmap.txt_box_name);
        descriptionEdt.setBackgroundResource(R.mipmap.txt_box_customer_note);
        spinnerLayout.setBackgroundResource(R.mipmap.txt_box_country);

        sceenNameEdt.setText("");
        subjectEdt.setText("");
        descriptionEdt.setText("");
        // Moves the spinner back to the first entry of the priorities array.
        prioritiesSpinner.setSelection(0);

        imageFirst.setImageResource(R.mipmap.icn_add_photo);
        imageSecond.setImageResource(R.mipmap.icn_add_photo);
        imageThird.setImageResource(R.mipmap.icn_add_photo);

        errorImageFirst.setVisibility(View.GONE);
        errorImageSecond.setVisibility(View.GONE);
        errorImageThird.setVisibility(View.GONE);
    }

    /*
     * Pick Image single using Image picker
     * */
    public void pickImageSingle() {
        // A new picker is built for each pick, with this fragment as its callback.
        imagePicker = new ImagePicker(Bug_Report_Fragment.this);
        imagePicker.shouldGenerateMetadata(true);
        imagePicker.shouldGenerateThumbnails(true);
        imagePicker.setImagePickerCallback(this);
        // Thumbnail and metadata generation are turned on, and files are cached at the location
        // PickerUtils returns.
        imagePicker.setCacheLocation(PickerUtils.getSavedCacheLocation(getActivity()));
        imagePicker.pickImage();
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used, and its original path, not a thumbnail, goes on to
        // compression and crop.
        pickerPath = list.get(0).getOriginalPath();
        mFileTemp = new File(pickerPath);
        try {
            // If compression throws an IOException, the exception is printed and the crop still
            // starts from the same path.
            CompressImage compressImage = new CompressImage(getActivity());
            compressImage.compressImage(mFileTemp.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        startCropImage(pickerPath);
    }

    @Override
    public void onError(String s) {

    }

    /**
     * use to start activity for crop Image
     *
     * @param path
     */
    private void startCropImage(String path) {
        // The crop activity gets the path under "image-path", and onActivityResult reads the
        // cropped path back under the same key.
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        // 102 is the request code onActivityResult checks for the crop result.
        getActivity().startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picker's result goes back to it. If this fragment was recreated after the picker
            // opened, imagePicker is null, so a new one is built with this fragment as callback
            // before submitting.
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(Bug_Report_Fragment.this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
                // If no path comes back, nothing changes and no upload starts.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                // selectImage still names the slot tapped before the picker opened. That slot's
                // path is saved for retry and its upload starts with its own progress bar. An
                // empty selectImage matches no branch, so nothing is uploaded.
                if (selectImage.equalsIgnoreCase("first")) {
                    first_image_path = path;
                    imagePost(path, loadingbarFirst);
                } else if (selectImage.equalsIgnoreCase("second")) {
                    second_image_path = path;
                    imagePost(path, loadingbarSecond);
                } else if (selectImage.equalsIgnoreCase("third")) {
                    third_image_path = path;
                    imagePost(path, loadingbarThird);
                }
            }
        }
    }

    /*
    * upload image
    * */
    private void imagePost(final String image_path, final ProgressBar loadBarThumb) {
        // Copied now so the callbacks below update the slot this upload belongs to, even if
        // selectImage changes before the response arrives.
        final String slot = selectImage;
        // When offline, the slot's error overlay appears at once and no request is made, so the
        // next tap on the slot offers a retry with the saved path.
        if (!ConstantUtils.cd.isConnectingToInternet()) {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
            if (selectImage.equalsIgnoreCase("first")) {
                errorImageFirst.setVisibility(View.VISIBLE);
            } else if (selectImage.equalsIgnoreCase("second")) {
                errorImageSecond.setVisibility(View.VISIBLE);
            } else if (selectImage.equalsIgnoreCase("third")) {
                errorImageThird.setVisibility(View.VISIBLE);
            }
            return;
        }

        loadBarThumb.setVisibility(View.VISIBLE);
        final File file = new File(image_path);
        // The MIME subtype comes from the file extension. For "/cache/pic.jpeg", the substring is
        // ".jpeg", then "jpeg", giving "image/jpeg".
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + image_path.substring(image_path.lastIndexOf(".")).replace(".", "")), file);
        // The file is sent in the multipart field bug_image under its own file name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("bug_image", file.getName(), fileBody);

        // Token, nonce, a fixed mode label and the request source go as plain-text parts next to
        // the file.
        RequestBody tokenPart = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        RequestBody noncePart = RequestBody.create(MediaType.parse("text/plain"), ApplicationUtils.getInstance().getcurrentgmttimestamp() + "");
        RequestBody editModePart = RequestBody.create(MediaType.parse("text/plain"), "Bug Report");
        RequestBody fromValue = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.price_my_car_str));


        // App version and device details go to the API call along with the parts; postBugData
        // sends the same four values.
        String versionCode = ApplicationUtils.getInstance().appVersion(getActivity()) + "";
        String deviceName = ApplicationUtils.getDeviceName();
        String deviceType = ApplicationUtils.DEVICE_TYPE;
        String deviceVersion = ApplicationUtils.getInstance().device_version() + "";

        ApiInterface apiService = ApiClientMedia.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.uploadBugReportImage(versionCode, deviceName, deviceType, deviceVersion,
                filePart, editModePart, tokenPart, noncePart, fromValue);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the fragment is detached. Returning early keeps
                // getActivity() and getResources() from being used without a host.
                if (!isAdded()) {
                    return;
                }
                // Any HTTP code other than 200 counts as a failure and shows the slot's error
                // overlay, so the user can retry.
                if (response.code() != 200) {
                    loadBarThumb.setVisibility(View.GONE);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                    if (slot.equalsIgnoreCase("first")) {
                        errorImageFirst.setVisibility(View.VISIBLE);
                    } else if (slot.equalsIgnoreCase("second")) {
                        errorImageSecond.setVisibility(View.VISIBLE);
                    } else if (slot.equalsIgnoreCase("third")) {
                        errorImageThird.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // The bar is hidden before parsing, so it disappears even if the body turns out to
                // be unreadable.
                loadBarThumb.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(jsonObject, "status");
                        // A status of "1" is success: the local cropped file is deleted, the
                        // overlay is hidden, and insert_id and image_url fill the slot. Any other
                        // status shows a dialog and leaves the slot's id and overlay as they were.
                        if (status.equals("1")) {
                            ApplicationUtils.getInstance().deleteSingleFile(image_path);
                            if (slot.equalsIgnoreCase("first")) {
                                errorImageFirst.setVisibility(View.GONE);
                                id_one = ApplicationUtils.getkeyValue_Str(jsonObject, "insert_id");
                                String appraiseeUrl = ApplicationUtils.getkeyValue_Str(jsonObject, "image_url");
                                ImageLoader.getInstance().displayImage(appraiseeUrl, imageFirst,
                                        ApplicationUtils.getInstance().getLoaderOption());
                            } else if (slot.equalsIgnoreCase("second")) {
                                errorImageSecond.setVisibility(View.GONE);
                                id_two = ApplicationUtils.getkeyValue_Str(jsonObject, "insert_id");
                                String appraiseeUrl = ApplicationUtils.getkeyValue_Str(jsonObject, "image_url");
                                ImageLoader.getInstance().displayImage(appraiseeUrl, imageSecond,
                                        ApplicationUtils.getInstance().getLoaderOption());
                            } else if (slot.equalsIgnoreCase("third")) {
                                errorImageThird.setVisibility(View.GONE);
                                id_third = ApplicationUtils.getkeyValue_Str(jsonObject, "insert_id");
                                String appraiseeUrl = ApplicationUtils.getkeyValue_Str(jsonObject, "image_url");
                                ImageLoader.getInstance().displayImage(appraiseeUrl, imageThird,
                                        ApplicationUtils.getInstance().getLoaderOption());
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(getActivity(), jsonObject.getString("message"));
                        } else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(getActivity(), jsonObject.getString("message"));
                        } else {
                            ApplicationUtils.popDialog(getActivity(), "Error", jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing status or message key ends up here, and the exception is only
                        // printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same detach guard as in onResponse.
                if (!isAdded()) {
                    return;
                }
                loadBarThumb.setVisibility(View.GONE);
                // A transport failure marks the slot for retry and then shows a generic error
                // dialog.
                if (slot.equalsIgnoreCase("first")) {
                    errorImageFirst.setVisibility(View.VISIBLE);
                } else if (slot.equalsIgnoreCase("second")) {
                    errorImageSecond.setVisibility(View.VISIBLE);
                } else if (slot.equalsIgnoreCase("third")) {
                    errorImageThird.setVisibility(View.VISIBLE);
                }
                ApplicationUtils.popDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.error_msg));
            }
        });
    }

    /*
    * Post bug report data
    * */
    private void postBugData(JSONObject input) {
        // A null input means no body was built, so a generic error is shown and no request is
        // sent.
        if (input == null) {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            return;
        }

        // This blocking spinner is stopped at the start of both callbacks, before the detach
        // check.
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonParser jsonParser = new JsonParser();
        // The org.json object is parsed again into Gson's JsonObject, the type the Retrofit call
        // takes, and the digest is computed from that object's string form.
        JsonObject jsonObject = (JsonObject) jsonParser.parse(input.toString());
        String digest_token = ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString());

        String versionCode = ApplicationUtils.getInstance().appVersion(getActivity()) + "";
        String deviceName = ApplicationUtils.getDeviceName();
        String deviceType = ApplicationUtils.DEVICE_TYPE;
        String deviceVersion = ApplicationUtils.getInstance().device_version() + "";

        // The digest and device details are passed along with the JSON body.
        Call<JsonObject> call = apiService.saveBugReport(digest_token, versionCode, deviceName, deviceType, deviceVersion, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                if (!isAdded()) {
                    return;
                }
                // Any HTTP code other than 200 shows a generic error and keeps the form as it is.
                if (response.code() != 200) {
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                    return;
                }
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(jsonObject, "status");
                        // Only status "1" clears the form through reset(). Statuses 401 and 403
                        // get their own dialogs, and any other status shows the server's message
                        // while the user's input stays in place.
                        if (status.equals("1")) {
                            String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                            ApplicationUtils.showSnackbar(getActivity(), parentLayout, message, false);
                            reset();
                        } else if (status.equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(getActivity(), jsonObject.getString("message"));
                        } else if (status.equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(getActivity(), jsonObject.getString("message"));
                        } else {
                            String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                            ApplicationUtils.showSnackbar(getActivity(), parentLayout, message, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only stops the spinner; the form keeps its contents.
                ApplicationUtils.spinnerStop();
            }
        });
    }

    /**
     * Builds the slot dialog. With isUpdate false it offers a new pick and a retry of the upload
     * for the slot in selectImage. With isUpdate true it offers a new pick and a view of
     * image_path instead of the retry.
     */
    public void selectImage(final String image_path, boolean isUpdate) {
        final Dialog dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.setContentView(R.layout.change_image_dialog);
        // The dialog can't be cancelled by the back key or an outside tap, so it closes only
        // through its buttons or the cancel icon.
        dialog.setCancelable(false);
        Button camera = (Button) dialog.findViewById(R.id.camera);
        Button gallery = (Button) dialog.findViewById(R.id.gallery);
        Button viewImage = (Button) dialog.findViewById(R.id.view_image);
        // The button with id camera is relabelled and opens the picker; the button with id gallery
        // becomes the retry button when isUpdate is false.
        camera.setText("Gallery");

        if (!isUpdate) {
            gallery.setVisibility(View.VISIBLE);
            gallery.setText(getResources().getString(R.string.retry));
            viewImage.setVisibility(View.GONE);
        }else {
            gallery.setVisibility(View.GONE);
            viewImage.setVisibility(View.VISIBLE);
        }

        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageSingle();
                dialog.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reads selectImage at tap time, hides that slot's overlay and uploads the
                // saved path again; if the upload fails again, imagePost shows the overlay again.
                if (selectImage.equalsIgnoreCase("first")) {
                    errorImageFirst.setVisibility(View.GONE);
                    imagePost(first_image_path, loadingbarFirst);
                } else if (selectImage.equalsIgnoreCase("second")) {
                    errorImageSecond.setVisibility(View.GONE);
                    imagePost(second_image_path, loadingbarSecond);
                } else if (selectImage.equalsIgnoreCase("third")) {
                    errorImageThird.setVisibility(View.GONE);
                    imagePost(third_image_path, loadingbarThird);
                }
                dialog.dismiss();
            }
        });
        viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer with the path given to this dialog and with is_uploaded set to
                // false.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                intent.putExtra("image_path", image_path);
                intent.putExtra("is_uploaded", false);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
