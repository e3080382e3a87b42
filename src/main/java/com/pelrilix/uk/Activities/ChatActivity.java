/*
 * Runs the customer-side chat screen for one appraisal, identified by the appraiseId intent extra.
 * Messages are read from the ChatProvider through a cursor bound to the list adapter, while
 * getTradeMessage fetches pages from the server and inserts each message as a provider row. Typed
 * text goes straight out through the inherited xmppConnection. Picked and cropped images and
 * recorded audio are first uploaded by FilePost, and the returned media id is then sent as a chat
 * message. Recording is an Rx pipeline of start cue, recorder setup, ready cue and amplitude
 * polling, with a Handler-driven timer showing elapsed seconds beside it. The click handler and
 * the recording methods share the panel views, Isrecordstart, mAudioFile and the timer fields, so
 * these must change together.
 */
package com.pelrilix.uk.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Adapter.UserChatWindowAdater;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Constants.UserChatConstants;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.Utils.CompressImage;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.PickerUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.crop_lib.CropImage;
import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAmplitude;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for recorder errors, text edits, list taps, view clicks, picker results
 * and pull-to-refresh, so each callback below is wired by passing this in onCreate or in the
 * picker setup.
 */
public class ChatActivity extends AbsGenericActivity implements AudioRecorder.OnErrorListener, TextWatcher, AdapterView.OnItemClickListener,View.OnClickListener, ImagePickerCallback, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Threshold for the value returned by mAudioRecorder.stopRecord in stopRecording: a take whose
     * reported length is 1 is not offered to mAudioFiles, while one of 2 or more is.
     */
    public static  final int MIN_AUDIO_LENGTH_SECONDS = 2;
    @BindView(R.id.chat_list)
    ListView chatList;
    @BindView(R.id.carnametxt)
    TextView carnametxt;
    @BindView(R.id.infoButton)
    ImageView infoButton;
    @BindView(R.id.home_img)
    ImageView homeImg;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.attachment)
    ImageView attachment;
    @BindView(R.id.send_btn)
    ImageView sendBtn;
    @BindView(R.id.enter_message)
    EditText enterMessage;
    @BindView(R.id.toolbar_title_img)
    ImageView toolbarTitleImg;
    @BindView(R.id.viewAppraisalReportText)
    TextView viewAppraisalReportText;
    @BindView(R.id.car_icon)
    ImageView carIcon;
    @BindView(R.id.view_appraisal_layout)
    RelativeLayout viewAppraisalLayout;
    @BindView(R.id.bottom_view_layout)
    RelativeLayout bottomViewLayout;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.loadingbar)
    ProgressBar loadingbar;
    @BindView(R.id.toplayout)
    LinearLayout toplayout;
    @BindView(R.id.message_sent_layout)
    RelativeLayout messageSentLayout;
    /**
     * Pulling the list in either direction calls onRefresh, which requests the next server page;
     * both request callbacks clear the spinner.
     */
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;

    /**
     * Panel holding the record, ok and cancel controls; the send button slides it up when the text
     * field is empty, and a touch on the text field or the ok button slides it down.
     */
    @BindView(R.id.audioLayout)
    RelativeLayout audioLayout;
    /**
     * Shows elapsed recording time as set by mUpdateTimerTask; after a stop it keeps the last
     * value shown, since cancelRecordingfromMic zeroes clock without rewriting the text.
     */
    @BindView(R.id.timer)
    TextView timer;
    /**
     * Toggles recording: the first tap starts a take and the next one stops it, guided by
     * Isrecordstart; the amplitude subscriber also taps it in code to stop at 15.
     */
    @BindView(R.id.record_audio)
    ImageView recordAudio;
    @BindView(R.id.tab_to_record)
    TextView tabToRecord;
    /**
     * Shown only after a take is stopped; tapping it hides the panel and uploads mAudioFile after
     * a one-second delay.
     */
    @BindView(R.id.ok_audio)
    ImageView okAudio;
    @BindView(R.id.refreshImage)
    ImageView refreshImage;
    /**
     * Shown together with okAudio after a stop; tapping it only resets the panel to its idle look.
     */
    @BindView(R.id.cancel_audio)
    ImageView cancelAudio;

    /**
     * enter_message and send_btn are looked up again in onCreate by the same ids as the
     * ButterKnife fields enterMessage and sendBtn, so both names refer to the same views.
     */
    EditText enter_message ;
    ImageView send_btn, backImg;
    /**
     * Built once in onCreate for storage and microphone permissions; check() runs only from
     * startRecording when one of them is not granted, and the listener only shows a toast, so the
     * user must tap record again after a grant.
     */
    TedPermission.Builder tedPermission;
    /**
     * Read from the intent in onCreate and used as the key for the provider query, the history and
     * upload requests, outgoing message payloads and the unread-count reset; it is null when the
     * extra is absent.
     */
    private String appraiseId = "";
    /**
     * carname, model, reg_id and mileage are filled from the vehicle_details object of a
     * successful history response. carname and model also feed the toolbar title and the
     * TabsActivity extras, so they stay empty until that response arrives. user_id is set from
     * stored preferences at the end of onCreate and sent with each upload.
     */
    String reg_id = "", name = "", carname = "", model = "", user_id = "", staffJid = "", mileage = "", services = "", car_check_account = "";
    private String TAG = "ChatActivity";
    /**
     * For each take the record pipeline points mAudioFile at a new time-stamped file, and the ok
     * button uploads that file. mFileTemp holds the last picked image.
     */
    private File mFileTemp,mAudioFile;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Receives a take's file from stopRecording only when its reported length reaches
     * MIN_AUDIO_LENGTH_SECONDS.
     */
    private Queue<File> mAudioFiles = new LinkedList<>();
    /**
     * Cursor behind the list adapter. It is opened in onCreate, read again by onItemClick and
     * closed in onDestroy; the activity owns it.
     */
    private Cursor cursor;
    /**
     * page is the server page requested next. It starts at 1 and each pull-to-refresh advances it
     * by one, while limit grows by 10.
     */
    private int page = 1, limit = 10;
    /**
     * Set from the intent extra when present. It makes the back image open MainActivity before
     * finishing and selects the notification branch when history rows are stored.
     */
    private boolean fromNotification;

    ImagePicker imagePicker;
    CameraImagePicker cameraPicker;
    /**
     * Path returned by the camera picker, kept so onActivityResult can reinitialise a fresh
     * CameraImagePicker with it; a gallery or camera choice overwrites it with the chosen image's
     * original path.
     */
    private String pickerPath;
    String final_status = "Y";
    String final_price_status = "Y";
    /**
     * clock is elapsed recording time in milliseconds and flagCount counts quarter-second ticks;
     * mUpdateTimerTask adds 1000 to clock on every fourth tick.
     */
    long    clock = 0;
    int flagCount = 0;
    private RxAudioPlayer mRxAudioPlayer;
    private AudioRecorder mAudioRecorder;
    /**
     * Holds the running record pipeline so stopRecording can unsubscribe it; it is set to null
     * once unsubscribed.
     */
    private Subscription mRecordSubscription;
    /**
     * startRecordingfromMic creates a new one for each take; cancelRecordingfromMic and onDestroy
     * remove mUpdateTimerTask from it.
     */
    Handler  TimerHandler;

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this instance as the application's current activity; onResume does the same on
        // every return to the foreground.
        ApplicationUtils.getInstance().setCurrentActivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);
        // Binding must come before any use of the annotated fields below, such as refreshImage and
        // bottomViewLayout.
        ButterKnife.bind(this);
        // Initialised before add_event on the next line, which logs through this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        add_event();
        refreshImage.setVisibility(View.GONE);
        // Permission request for storage writes and the microphone, used by startRecording;
        // granting only shows a toast and does not start recording.
        tedPermission = TedPermission.with(ChatActivity.this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Toast.makeText(getApplicationContext(), "Permissions granted", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(getApplicationContext(), "Permissions not granted", Toast.LENGTH_SHORT).show();
                    }
                })
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        bottomViewLayout.setVisibility(View.GONE);
        homeImg.setImageResource(R.mipmap.appraisee_icon);
        // The extra is read only when present; otherwise fromNotification keeps its default of
        // false.
        if (getIntent().hasExtra("fromNotification")) {
            fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_chat);
        backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.mipmap.icn_back);

        // The back image re-reads the extra. For a launch from a notification it opens
        // MainActivity through moveToBack, and the activity then finishes.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationUtils.hideSoftKeyboard(ChatActivity.this);
                fromNotification = getIntent().getBooleanExtra("fromNotification", false);
                if(fromNotification) {
                    moveToBack();
                }
                finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        swipyrefreshlayout.setOnRefreshListener(this);
        // Null when the extra is absent; the query below binds it as an empty string in that case.
        appraiseId = getIntent().getStringExtra("appraiseId");
        // Local variable looked up by the same id as the bound chatList field, so both refer to
        // the same list.
        ListView chatList = (ListView) findViewById(R.id.chat_list);
        chatList.setOnItemClickListener(this);
        enter_message = (EditText) findViewById(R.id.enter_message);
        // Any touch on the text field slides the audio panel down and hides it when the animation
        // ends. Returning false lets the field still handle the touch itself, for example by
        // taking focus.
        enter_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Animation slideDown = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slide_down);
                audioLayout.startAnimation(slideDown);
                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        audioLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                return false;
            }
        });
        // The activity's TextWatcher methods switch the send button icon between audio and send as
        // the text empties or fills.
        enter_message.addTextChangedListener(this);

        send_btn = (ImageView) findViewById(R.id.send_btn);

        // Starts with the audio icon because the field starts empty, matching what onTextChanged
        // sets for a length of 0.
        send_btn.setImageResource(R.mipmap.icn_audio_recorder);

        send_btn.setOnClickListener(this);
        chatList.setCacheColorHint(0);
        chatList.setDivider(null);

        // A null appraiseId is bound as "" because a null selection argument cannot be bound. Rows
        // are ordered by date and then by arrival.
        String where = "loginuserid=? and trade_id=?";
        String[] whereArgs = new String[]{SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""),
                appraiseId == null ? "" : appraiseId};

        // The cursor is opened before the delete and the fetch below. The adapter receives it
        // together with the source and target projections and the name field.
        cursor = getContentResolver().query(ChatProvider.CONTENT_URI_USER, ApplicationUtils.CHAT_PROJECTION_FROM, where, whereArgs, "date,_id", null);
        UserChatWindowAdater adapter = new UserChatWindowAdater(ChatActivity.this, cursor, ApplicationUtils.CHAT_PROJECTION_FROM,
                ApplicationUtils.PROJECTION_TO, name);


       chatList.setAdapter(adapter);
        // Deletes every row under the user chat URI. With no selection, rows of other users and
        // appraisals are removed too, and the rows this screen shows afterwards come from what
        // getTradeMessage inserts.
        getContentResolver().delete(ChatProvider.CONTENT_URI_USER, null, null);

        // Without a connection nothing is fetched and only a snackbar is shown, so the list holds
        // only what the provider still contains.
        if (ConstantUtils.cd.isConnectingToInternet()) {
            getTradeMessage(page);

        } else {
            ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, getResources().getString(R.string.no_internet_con), true);
        }

        // Read after the history request is started; each upload sends it as its user id part.
        user_id           = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        // Both come from getInstance, and the recorder reports errors back to this activity's
        // onError methods.
        mAudioRecorder    = AudioRecorder.getInstance();
        mRxAudioPlayer    = RxAudioPlayer.getInstance();
        mAudioRecorder.setOnErrorListener(this);

    }

    /**
     * Calls ApplicationUtils.getRole, starts MainActivity and finishes this activity.
     */
    private void moveToBack() {
        ApplicationUtils.getRole();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //Refresh listener
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Each pull, in either direction, advances page and requests it. A screen opened with page
        // 1 asks for page 2 on the first pull and page 3 on the second, and the new rows are
        // inserted next to those already stored.
        limit += 10;
        page++;
        if (ConstantUtils.cd.isConnectingToInternet()) {
            getTradeMessage(page);

        } else {
            ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, getResources().getString(R.string.no_internet_con), true);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops any playing cue and removes the self-reposting timer task, so it cannot run after
        // the views are gone. It then closes the adapter's cursor.
        super.onDestroy();
        if (mRxAudioPlayer != null) {
            mRxAudioPlayer.stopPlay();
        }
        if (TimerHandler != null) {
            TimerHandler.removeCallbacks(mUpdateTimerTask);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires a connection that has a notification service; it then zeroes the counter and
        // clears the shown notification for this appraisal.
        if (xmppConnection != null && appraiseId != null  && xmppConnection.getNotificationService() != null){
            xmppConnection.getNotificationService().resetNotificationCounter(appraiseId);
            xmppConnection.getNotificationService().clearNotification(appraiseId);
        }
        // Marks this appraisal as the one open on screen, then zeroes its stored unread count and
        // registers this activity as current; onPause clears the mark with an empty string.
        ApplicationUtils.getInstance().setCurrentAppraiseId(appraiseId);
        setUnreadMsgCountStatus();
        ApplicationUtils.getInstance().setCurrentActivty(ChatActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The unread count is zeroed again on leaving, so messages that arrived while the screen
        // was open are not left counted.
        ApplicationUtils.getInstance().setCurrentAppraiseId("");
        setUnreadMsgCountStatus();
    }

    /**
     * API call for get chat
     */

    private void getTradeMessage(int page) {
        // Posts a JSON body holding the appraisal id and page number. The first argument is the
        // HMAC-SHA1 digest of that body's string form, followed by app version, device name, type
        // and version. A reply with status 1 stores each message of data as a provider row, status
        // 401 or 403 opens the matching dialog, and any other status does nothing.
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ConstantUtils.APPRAISAL_ID, appraiseId);
        jsonObject.addProperty(ConstantUtils.PAGE, page);

        Call<JsonObject> call = service.getPMCMessages(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(ChatActivity.this),
                ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Both callbacks end the pull-to-refresh spinner first, so a failed or empty reply
                // still releases it.
                if (swipyrefreshlayout.isRefreshing())
                    swipyrefreshlayout.setRefreshing(false);

                // Only HTTP 200 is parsed; any other code shows a generic error snackbar.
                if (response.code() == 200) {

                    if (response != null && response.body() != null) {
                        try {

                            // The Gson body is parsed again as org.json. A reply without a status
                            // key throws a JSONException, which the catch below prints, and no
                            // rows are inserted.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The fields are read in turn. When vehicle_details lacks mileage,
                                // for example, make, model and register_no are already assigned,
                                // and the exception is caught here so the messages are still
                                // stored.
                                try {
                                    carname = jsonObject.getJSONObject("vehicle_details").getString("make");
                                    model = jsonObject.getJSONObject("vehicle_details").getString("model");
                                    reg_id = jsonObject.getJSONObject("vehicle_details").getString("register_no");
                                    mileage =  jsonObject.getJSONObject("vehicle_details").getString("mileage");
                                    }catch (Exception e){
                                    e.printStackTrace();
                                    }
                                // Uses whatever carname and model hold; if the details never
                                // parsed, both are empty and the title is a single space.
                                carnametxt.setText(carname + " " + model);


                                // Notification launches take a separate path; like the normal path
                                // below, it walks the whole array.
                                if(fromNotification){
                                    // page here is the method parameter; the first page and later
                                    // pages run the same mapping as the non-notification loop
                                    // further down.
                                    if(page == 1){
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // For each message, id becomes packetId, and the
                                            // sender name, message text and appraisal id are
                                            // copied, with userJid left empty. getString on id,
                                            // media_type, message_from or createdon throws when
                                            // the key is absent. The outer catch then ends the
                                            // loop, and only the rows inserted before it remain.
                                            ContentValues values = new ContentValues();
                                            String body = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE);
                                            String sendername = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.SENDER_NAME);
                                            String tradeId = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.APPRAISAL_ID);
                                            values.put("packetId", jsonArray.getJSONObject(i).getString("id"));
                                            values.put("sender", sendername);
                                            values.put("Body", body);
                                            values.put("trade_id", tradeId);
                                            values.put("userJid", "");
                                            String media_type = jsonArray.getJSONObject(i).getString("media_type");
                                            // Image and audio messages keep their media and
                                            // thumbnail URLs and use the media type as subject;
                                            // any other media_type value, an empty one included,
                                            // becomes a plain chat row with no URLs.
                                            if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                                                values.put("subject", ConstantUtils.MEDIA_TYPE_IMAGE);
                                                values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                                values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));
                                            }
                                            else if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                                                values.put("subject", ConstantUtils.MEDIA_TYPE_AUDIO);
                                                values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                                values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));

                                            }
                                            else {
                                                values.put("subject", ConstantUtils.TYPE_USER_CHAT);
                                            }


                                            // The login user id ties the row to the cursor's
                                            // selection in onCreate, which filters on loginuserid
                                            // and trade_id.
                                            values.put("loginuserid", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                            int direction;
                                            // Only the part before '@' is compared,
                                            // case-insensitively, so "abc@host/res" and "ABC@host"
                                            // match. OUTGOING marks a message sent by this
                                            // user; INCOMING marks one received.
                                            String resMsgFrom = jsonArray.getJSONObject(i).getString("message_from").split("@")[0];
                                            String msgFrom = SharePref.getSharePrefStringValue("jid", "").split("@")[0];
                                            if (resMsgFrom.equalsIgnoreCase(msgFrom)) {
                                                direction = UserChatConstants.OUTGOING;
                                            } else {
                                                direction = UserChatConstants.INCOMING;
                                            }

                                            // createdon is converted to milliseconds so the date
                                            // column sorts rows in the cursor's date,_id order.
                                            values.put("date", ApplicationUtils.getTimeInMilli(jsonArray.getJSONObject(i).getString("createdon")));
                                            values.put("direction", direction);
                                            // Each row is inserted on its own as it is built.
                                            getContentResolver().insert(ChatProvider.CONTENT_URI_USER, values);

                                        }
                                    }else{
                                        // Same mapping as the first-page loop above, including the
                                        // direction test.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ContentValues values = new ContentValues();
                                            String body = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE);
                                            String sendername = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.SENDER_NAME);
                                            String tradeId = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.APPRAISAL_ID);
                                            values.put("packetId", jsonArray.getJSONObject(i).getString("id"));
                                            values.put("sender", sendername);
                                            values.put("Body", body);
                                            values.put("trade_id", tradeId);
                                            values.put("userJid", "");
                                            String media_type = jsonArray.getJSONObject(i).getString("media_type");
                                            if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                                                values.put("subject", ConstantUtils.MEDIA_TYPE_IMAGE);
                                                values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                                values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));
                                            }
                                            else if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                                                values.put("subject", ConstantUtils.MEDIA_TYPE_AUDIO);
                                                values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                                values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));

                                            }
                                            else {
                                                values.put("subject", ConstantUtils.TYPE_USER_CHAT);
                                            }


                                            values.put("loginuserid", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                            int direction;
                                            String resMsgFrom = jsonArray.getJSONObject(i).getString("message_from").split("@")[0];
                                            String msgFrom = SharePref.getSharePrefStringValue("jid", "").split("@")[0];
                                            if (resMsgFrom.equalsIgnoreCase(msgFrom)) {
                                                direction = UserChatConstants.OUTGOING;
                                            } else {
                                                direction = UserChatConstants.INCOMING;
                                            }

                                            values.put("date", ApplicationUtils.getTimeInMilli(jsonArray.getJSONObject(i).getString("createdon")));
                                            values.put("direction", direction);
                                            getContentResolver().insert(ChatProvider.CONTENT_URI_USER, values);

                                        }

                                    }

                                }else {
                                    // Normal launches store the rows with the same mapping as the
                                    // two notification loops.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ContentValues values = new ContentValues();
                                        String body = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE);
                                        String sendername = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.SENDER_NAME);
                                        String tradeId = ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.APPRAISAL_ID);
                                        values.put("packetId", jsonArray.getJSONObject(i).getString("id"));
                                        values.put("sender", sendername);
                                        values.put("Body", body);
                                        values.put("trade_id", tradeId);
                                        values.put("userJid", "");

                                        // A media_type that equals neither constant, ignoring
                                        // case, falls through to a plain chat row.
                                        String media_type = jsonArray.getJSONObject(i).getString("media_type");
                                        if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                                            values.put("subject", ConstantUtils.MEDIA_TYPE_IMAGE);
                                            values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                            values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));
                                        }
                                        else if (media_type != null && media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                                            values.put("subject", ConstantUtils.MEDIA_TYPE_AUDIO);
                                            values.put(UserChatConstants.MAIN_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_URL));
                                            values.put(UserChatConstants.THUMB_URL, ApplicationUtils.getkeyValue_Str(jsonArray.getJSONObject(i), ConstantUtils.MESSAGE_MEDIA_THUMB_URL));

                                        }
                                        else {
                                            values.put("subject", ConstantUtils.TYPE_USER_CHAT);
                                        }


                                        values.put("loginuserid", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                        int direction;
                                        String resMsgFrom = jsonArray.getJSONObject(i).getString("message_from").split("@")[0];
                                        String msgFrom = SharePref.getSharePrefStringValue("jid", "").split("@")[0];
                                        if (resMsgFrom.equalsIgnoreCase(msgFrom)) {
                                            direction = UserChatConstants.OUTGOING;
                                        } else {
                                            direction = UserChatConstants.INCOMING;
                                        }

                                        values.put("date", ApplicationUtils.getTimeInMilli(jsonArray.getJSONObject(i).getString("createdon")));
                                        values.put("direction", direction);
                                        // Rows are inserted one at a time, so a JSONException on a
                                        // later message leaves the earlier ones stored.
                                        getContentResolver().insert(ChatProvider.CONTENT_URI_USER, values);

                                    }
                                }



                            }


                            else if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                                // The server's message text is passed to the dialog; a reply with
                                // status 401 or 403 but no message key throws and reaches the
                                // catch instead.
                                ApplicationUtils.getInstance().error401Dialog(ChatActivity.this,jsonObject.getString("message"));
                            }else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(ChatActivity.this,jsonObject.getString("message"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Reached for any HTTP code other than 200.
                    ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (swipyrefreshlayout.isRefreshing())
                    swipyrefreshlayout.setRefreshing(false);
                // On a network failure the spinner is already cleared above, and the same generic
                // error snackbar follows.
                ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, getResources().getString(R.string.error_msg), true);

            }
        });
    }


    @Override
    @OnClick({R.id.send_btn, R.id.attachment, R.id.infoButton, R.id.view_appraisal_layout,R.id.record_audio,R.id.ok_audio,R.id.cancel_audio})

    public void onClick(View view) {
        // Routes all bound buttons by view id; the send button is also given this listener
        // directly in onCreate.
        switch (view.getId()) {

            case R.id.view_appraisal_layout:
                // Opens TabsActivity with the appraisal id and the vehicle name parts; staffJid is
                // always sent empty and name holds whatever that field does.
                Intent intent = new Intent(ChatActivity.this, TabsActivity.class);
                intent.putExtra("appraisal_id", appraiseId);
                intent.putExtra("carname", carname);
                intent.putExtra("model", model);
                intent.putExtra("staffJid", "");
                intent.putExtra("name", name);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                break;
            case R.id.send_btn:
                // Whitespace-only text counts as empty, so a field holding three spaces toggles
                // the audio panel instead of sending.
                ApplicationUtils.getInstance().produceAnimation(view);
                String message = enter_message.getText().toString();
                if (  message.trim().length() == 0) {
                    // Opening the panel also resets it to its idle look: ok, cancel and the timer
                    // are hidden and the idle record image is shown.
                    if(audioLayout.getVisibility() == View.GONE){
                        cancelAudio.setVisibility(View.GONE);
                        okAudio.setVisibility(View.GONE);
                        recordAudio.setImageResource(R.mipmap.img_record_audio2);
                        audioLayout.setVisibility(View.VISIBLE);
                        Animation slideUP = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                        audioLayout.startAnimation(slideUP);
                        timer.setVisibility(View.GONE);

                    }else{
                        // When the panel is open, the same button closes it, hiding it only after
                        // the slide-down ends.
                        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                        audioLayout.startAnimation(slideDown);
                        slideDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                audioLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                } else {

                    // Sends the untrimmed text. Clearing the field then fires onTextChanged with
                    // length 0, which switches the icon back to audio.
                    sendMessageIfNotNull(ConstantUtils.TYPE_USER_CHAT, message, false);
                    enter_message.setText("");
                }

                break;

            case R.id.infoButton:
                // Shows an intro hint anchored on the attachment view.
                ApplicationUtils.showIntro(this, attachment, getString(R.string.add_additional_photos_here), "customer_tag", 3);
                break;
            case R.id.attachment:
                selectImage();
                break;

            case R.id.record_audio:
                // Starting sets the flag and the recording look before startRecordingfromMic,
                // which undoes them when a permission is not granted.
                if(!Isrecordstart) {
                    Isrecordstart = true;
                    recordAudio.setImageResource(R.mipmap.img_recording_audio2);
                    tabToRecord.setText(getResources().getString(R.string.recording));
                    tabToRecord.setTextColor(Color.RED);
                    startRecordingfromMic();
                    timer.setVisibility(View.VISIBLE);
                }else {
                    // A stop, by a tap or by the amplitude subscriber's performClick, shows ok and
                    // cancel and ends the take through cancelRecordingfromMic. The timer stays
                    // visible with its last value.
                    Isrecordstart = false;
                    recordAudio.setImageResource(R.mipmap.img_record_audio2);
                    cancelAudio.setVisibility(View.VISIBLE);
                    okAudio.setVisibility(View.VISIBLE);
                    tabToRecord.setText(getResources().getString(R.string.tab_to_record));
                    tabToRecord.setTextColor(Color.BLACK);
                    cancelRecordingfromMic();
                    timer.setVisibility(View.VISIBLE);
                }

                                break;
            case R.id.cancel_audio:
                // Resets the panel to idle only; mAudioFile and the file on storage are left as
                // they are.
                Isrecordstart = false;
                recordAudio.setImageResource(R.mipmap.img_record_audio2);
                cancelAudio.setVisibility(View.GONE);
                okAudio.setVisibility(View.GONE);
                tabToRecord.setText(getResources().getString(R.string.tab_to_record));
                tabToRecord.setTextColor(Color.BLACK);
                timer.setVisibility(View.GONE);


                break;
            case R.id.ok_audio:
                // The panel slides down only if it is visible; the delayed upload below is
                // scheduled either way.
                if(audioLayout.getVisibility() == View.VISIBLE) {
                    Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                    audioLayout.startAnimation(slideDown);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            audioLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                    // mAudioFile is read when this delayed task runs, one second after the tap,
                    // not at the moment of the tap. It then points to the most recent file created
                    // by the record pipeline, and is still null when the take was stopped before
                    // the start cue finished; then nothing is sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAudioFile != null)
                                FilePost(mAudioFile.getPath(),ConstantUtils.MEDIA_TYPE_AUDIO);


                        }
                    }, 1000);


                break;
        }
    }
    /**
     * True while a take is being recorded; the stop tap, the cancel button and startRecording
     * without permission all clear it.
     */
    Boolean Isrecordstart=false;
    /**
     * Zeroes clock, runs stopRecording and removes the timer task. TimerHandler must already
     * exist, which startRecordingfromMic ensures before this method can be reached.
     */
    private void cancelRecordingfromMic() {
        clock = 0;
        stopRecording();
        TimerHandler.removeCallbacks(mUpdateTimerTask);
    }

    /**
     * Makes a fresh Handler and resets the timer to 00:00 before startRecording. When a permission
     * is not granted, startRecording calls cancelRecordingfromMic, which then finds TimerHandler
     * set.
     */
    private void startRecordingfromMic() {
        TimerHandler     = new Handler();
        timer.setText("00:00");
        clock = 0;
        updateTimer();
        startRecording();
    }

    private void startRecording() {
        // Both storage writes and the microphone are required. With either one not granted, the UI
        // returns to idle, the take is cancelled through cancelRecordingfromMic and the permission
        // dialog opens.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            Isrecordstart = false;
            recordAudio.setImageResource(R.mipmap.img_record_audio2);
            cancelAudio.setVisibility(View.GONE);
            okAudio.setVisibility(View.GONE);
            tabToRecord.setText(getResources().getString(R.string.tab_to_record));
            tabToRecord.setTextColor(Color.BLACK);
            cancelRecordingfromMic();
            tedPermission.check();
        }else {
            recordAfterPermissionGranted();
        }
    }

    private void recordAfterPermissionGranted() {
        // Creates the folder under the external storage root that each take's file is written
        // into.
        File path = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Appraisee/"
                        + "appraisee audio");
        if (!path.exists()) {
            path.mkdirs();
        }
        // Runs on the io scheduler in this order: play the start cue, create a file named by
        // System.nanoTime with an m4a suffix, and prepare an MPEG-4 AAC recording from the
        // microphone into it. It then plays the ready cue, starts recording and switches to the
        // recorder's amplitude stream. The later steps run after prepareRecord and startRecord
        // whatever Boolean those return. The subscription is stored so stopRecording can end it,
        // results are observed on the main thread, and bindToLifecycle ties it to this activity.
        mRecordSubscription =  Single.just(true)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> call(Boolean ignored) {
                        return mRxAudioPlayer.play(PlayConfig.res(getApplicationContext(), R.raw.audio_record_start)
                                .build());
                    }
                })
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        //nothing to do
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean ignored) {
                        // mAudioFile is assigned only here, after the start cue has finished
                        // playing.
                        mAudioFile = new File(
                                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Appraisee/"
                                        + "appraisee audio" + File.separator + System.nanoTime()+"_file.m4a");
                        return mAudioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                                MediaRecorder.OutputFormat.MPEG_4,
                                MediaRecorder.AudioEncoder.AAC,
                                192000,
                                192000,
                                mAudioFile);
                    }
                })
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        //nothing to do
                    }
                })
                .flatMap(new Func1<Boolean, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> call(Boolean success) {
                        return mRxAudioPlayer.play(PlayConfig.res(getApplicationContext(),
                                R.raw.audio_record_ready).build());
                    }
                })
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {

                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean ignored) {
                        return mAudioRecorder.startRecord();
                    }
                })
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        //nothing to do
                    }
                })
                .toObservable()
                .flatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean ignored) {
                        // The amplitude values are not used; each emission is a periodic moment at
                        // which the subscriber reads the recorder's progress.
                        return RxAmplitude.from(mAudioRecorder);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Integer>() {
                               @Override
                               public void call(Integer amplitude) {

                                   // Auto-stop check. Values 12, 13 and 14 give deltas of 3, 2 and
                                   // 1 and do nothing; recording stops only when progress equals
                                   // exactly 15 and deltaTime is 0, the way the stop tap does it.
                                   int time = mAudioRecorder.progress();
                                   if (time >= 12) {
                                       int deltaTime = 15 - time;
                                       if (deltaTime == 0) {
                                           recordAudio.performClick();
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // Errors are only printed, and the panel keeps its recording
                                   // look until the user taps again.
                                   throwable.printStackTrace();

                               }
                           }
                );
    }


    /**
     * Trace from a fresh start, with the first run 250 ms after updateTimer. The runs at 250, 500
     * and 750 ms raise flagCount to 1, 2 and 3. The run at 1000 ms sees 3, resets it and sets
     * clock to 1000, showing one second, and each later second follows another four runs.
     */
    private  Runnable mUpdateTimerTask = new Runnable() {
        @Override
        public void run() {
            if (flagCount >= 3) {
                flagCount = 0;
                clock = clock + 1000;
                timer.setText(""+ApplicationUtils.milliSecondsToTimer(clock));
            } else {
                flagCount++;
            }
            // Reschedules itself unconditionally, so the timer stops only by removeCallbacks on
            // TimerHandler, in cancelRecordingfromMic or onDestroy.
            TimerHandler.postDelayed(this, 250);
        }
    };
    public void updateTimer() {
        // Schedules the first tick 250 ms ahead; TimerHandler must be set, as
        // startRecordingfromMic does just before.
        TimerHandler.postDelayed(mUpdateTimerTask, 250);
    }


    /**
     * Ends the record pipeline, then plays the end cue and, after it, stops the recorder on the io
     * scheduler. The length stopRecord returns decides whether mAudioFile is queued: a length of 1
     * leaves the queue unchanged, while 2 or more offers the file. The result reaches an empty
     * subscriber on the main thread.
     */
    private void stopRecording() {
        // Unsubscribing stops the amplitude polling. If the pipeline was still in its cue steps,
        // later steps such as creating mAudioFile do not run.
        if (mRecordSubscription != null && !mRecordSubscription.isUnsubscribed()) {
            mRecordSubscription.unsubscribe();
            mRecordSubscription = null;
        }

        mRxAudioPlayer.play(PlayConfig.res(getApplicationContext(), R.raw.audio_record_end)
                .build())
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                      //nothing to do
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean ignored) {
                        int length = mAudioRecorder.stopRecord();

                        if (length >= MIN_AUDIO_LENGTH_SECONDS) {
                            mAudioFiles.offer(mAudioFile);
                            return true;
                        }

                        return false;
                    }
                })

                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean success) {

                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                               }
                           }
                );
    }



    /**
     * Builds the JSON payload for a text message and hands it to sendMessage with the raw message
     * text. The text is URL-encoded as UTF-8 with plus signs turned back into spaces, so "a b&c"
     * becomes "a b%26c". A JSONException stops adding fields, but the partial payload is still
     * sent.
     */
    private void sendMessageIfNotNull(String type, String message, boolean imagePath) {
        String myJid = SharePref.getSharePrefStringValue("jid", "");
        JSONObject jsonMsgObject = new JSONObject();
        try {
            try {
                jsonMsgObject.put(ConstantUtils.MESSAGE, URLEncoder.encode(message, "UTF-8").replaceAll("\\+", " "));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            jsonMsgObject.put(ConstantUtils.APPRAISAL_ID, appraiseId);
            // Only the part of the stored jid before '@' is sent as the sender, and an empty jid
            // gives an empty string.
            jsonMsgObject.put(ConstantUtils.FROM, myJid.split("@")[0]);
            // The nonce is the current GMT timestamp from ApplicationUtils.
            jsonMsgObject.put(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
            jsonMsgObject.put(ConstantUtils.APP_TYPE, "PMC");
            jsonMsgObject.put(ConstantUtils.APP_USER_TYPE, "CUSTOMER");
            jsonMsgObject.put(ConstantUtils.MESSAGE_REC_APP_TYPE, "CUSTOMER");

        } catch (JSONException e) {
            e.printStackTrace();
        }

            sendMessage(type, message, jsonMsgObject.toString());


    }

    /**
     * Sends through the inherited xmppConnection only when it exists, is connected and is
     * authenticated. Otherwise a snackbar is shown and the message is not kept for a later try.
     */
    private void sendMessage(String type, String message, String json_msg) {

        if (xmppConnection != null && xmppConnection.IsConnected() && xmppConnection.IsAuthenticated()) {
            xmppConnection.sendMessage(ConstantUtils.TO, type, message, json_msg);
        } else {
            ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, "Server is down. Please try again!!", true);
        }
    }
    /**
     * Does nothing for a null view; otherwise it asks the input method manager to hide the
     * keyboard for that view's window.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Walks this login user's rows in the user-list provider and sets the unread count to 0 at the
     * first row whose appraisal_id matches appraiseId, ignoring case. A null stored login id is
     * bound as the text null. A null appraiseId matches no row, and a null appraisal_id cell
     * throws in equalsIgnoreCase, so the catch ends the walk.
     */
    private void setUnreadMsgCountStatus() {
        String where = "loginuserid=?";
        String loginUserId = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID);
        String[] whereArgs = new String[]{loginUserId == null ? "null" : loginUserId};
        // This local cursor shadows the field; it is closed below whenever the query returns one.
        Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, ApplicationUtils.TRADE_PROJECTION_FROM, where, whereArgs, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String tradeId = cursor.getString(cursor.getColumnIndex("appraisal_id"));
                            int id1 = cursor.getInt(cursor.getColumnIndex("_id"));
                            if (tradeId.equalsIgnoreCase(appraiseId)) {
                                updateUnreadMsgCount(id1, "0");
                                // Stops at the first match, so a second row for the same appraisal
                                // keeps its count.
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
    }

    /**
     * Appends the row id to a fixed users content URI and writes the count as a string into
     * unread_msg_count.
     */
    private void updateUnreadMsgCount(int id, String count) {
        Uri uri = Uri.parse("content://ie.pricemycar.app.Database.chat/users/" + id);
        ContentValues values = new ContentValues();
        values.put("unread_msg_count", count);
        getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows the current length: typing "h" shows send and deleting it shows audio
        // again. A field of spaces still shows send, though a tap on it opens the audio panel.
        if(s.length() == 0) {
            send_btn.setImageResource(R.mipmap.icn_audio_recorder);
        }else {
            send_btn.setImageResource(R.mipmap.icn_send);
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // Unlike the back image, the system back does not open MainActivity for a notification
        // launch.
        super.onBackPressed();
    }

    /**
     * The dialog cannot be dismissed by back or by outside taps. Each of its three buttons
     * dismisses it first; camera then runs takePicture and gallery runs pickImageSingle.
     */
    public void selectImage() {
        final Dialog dialog = new Dialog(this, R.style.startdialog1);
        dialog.setContentView(R.layout.change_image_dialog);
        dialog.setCancelable(false);
        final Button takePhoto = (Button) dialog.findViewById(R.id.camera);
        Button frloadPhoto = (Button) dialog.findViewById(R.id.gallery);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                takePicture();
            }
        });
        frloadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                pickImageSingle();
            }
        });
        dialog.show();
    }


    /**
     * Creates a new camera picker on each call and keeps the path pickImage returns in pickerPath,
     * for reinitialising the picker after a result.
     */
    public void takePicture() {
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        pickerPath = cameraPicker.pickImage();
    }

    /**
     * Creates a new gallery picker on each call with request id 1234 and the saved cache location;
     * its result comes back through onActivityResult and submit.
     */
    public void pickImageSingle() {
        imagePicker = new ImagePicker(this);
        imagePicker.setRequestId(1234);
        imagePicker.shouldGenerateMetadata(true);
        imagePicker.shouldGenerateThumbnails(true);
        imagePicker.setImagePickerCallback(this);
        imagePicker.setCacheLocation(PickerUtils.getSavedCacheLocation(this));
        imagePicker.pickImage();
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used. Its original path is passed to CompressImage; a
        // failure there is only printed, and cropping still starts on the same path.
        pickerPath = list.get(0).getOriginalPath();
        mFileTemp = new File(pickerPath);
        try {
            new CompressImage(this).compressImage(mFileTemp.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        startCropImage(pickerPath);

    }

    /**
     * Opens the crop screen on the given path with scaling and both aspect values at 0; request
     * code 102 brings the cropped path back to onActivityResult.
     */
    private void startCropImage(String imagePath) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or crop does nothing.
        if (resultCode == Activity.RESULT_OK) {

            // Picker results go back to the library through submit, which ends in onImagesChosen.
            // A picker lost in the meantime is rebuilt, and a rebuilt camera picker is
            // reinitialised from pickerPath.
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                    cameraPicker.reinitialize(pickerPath);
                }
                cameraPicker.submit(data);


            } else if (requestCode == 102) {

                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image path comes back in the image-path extra; when it is absent
                    // the method returns without uploading.
                    String image = data.getStringExtra("image-path");
                    if (image == null) {
                        return;
                    }
                    FilePost(image,ConstantUtils.MEDIA_TYPE_IMAGE);
                }
            }
        }
    }

  /* API FOR SEND  Message*/
    private void FilePost(String path,String media_type) {

        loadingbar.setVisibility(View.VISIBLE);

        File file = new File(path);


        // create RequestBody instance from file
        RequestBody requestFile;
        if(media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO))
            requestFile = RequestBody.create(MediaType.parse("audio/*"), file);
        else
            requestFile = RequestBody.create(MediaType.parse("image/*"), file);



        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RequestBody loginauth = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        RequestBody nonce = RequestBody.create(MediaType.parse("text/plain"), ApplicationUtils.getInstance().getcurrentgmttimestamp()+"");
        RequestBody mediaType = RequestBody.create(MediaType.parse("text/plain"), media_type);
        RequestBody user_id_obj = RequestBody.create(MediaType.parse("text/plain"), user_id);
        RequestBody appraisal_id = RequestBody.create(MediaType.parse("text/plain"), appraiseId);
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "PMC");
        String app_version = ApplicationUtils.getInstance().appVersion(this) +"";
        String device_type = ApplicationUtils.DEVICE_TYPE;
        String device_name = ApplicationUtils.getDeviceName();
        String device_version = ApplicationUtils.getInstance().device_version() +"";
        ApiInterface uploadFile = ApiClientMedia.getClient().create(ApiInterface.class);
        Call<JsonObject> call = uploadFile.uploadMediaChatting(app_version, device_name, device_type, device_version,
                body, mediaType, user_id_obj,appraisal_id,appType, loginauth, nonce);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Hidden first in both callbacks, whatever the outcome.
                loadingbar.setVisibility(View.GONE);
                if (response.code() == 200) {

                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (ApplicationUtils.getkeyValue_Str(jsonObject, "status").equals("1")) {

                                JSONObject jsonMsgObject = new JSONObject();
                                // The local file is deleted as soon as the server reports success,
                                // before the chat message is sent.
                                ApplicationUtils.getInstance().deleteSingleFile(path);


                                try {
                                    // The media type serves as the message text as well as the
                                    // media type field.
                                    jsonMsgObject.put(ConstantUtils.MESSAGE, media_type);
                                    jsonMsgObject.put(ConstantUtils.APPRAISAL_ID, appraiseId);
                                    jsonMsgObject.put(ConstantUtils.MEDIA_TYPE, media_type);
                                    jsonMsgObject.put(ConstantUtils.MESSAGE_TYPE, ConstantUtils.MEDIA);
                                    jsonMsgObject.put(ConstantUtils.MEDIA_ID, jsonObject.getString("media_id"));
                                    jsonMsgObject.put(ConstantUtils.APP_TYPE, "PMC");
                                    jsonMsgObject.put(ConstantUtils.APP_USER_TYPE, "CUSTOMER");
                                    jsonMsgObject.put(ConstantUtils.MESSAGE_REC_APP_TYPE, "CUSTOMER");
                                    // Images send the thumb_image_url and orignal_image values
                                    // from the reply; any other media type sends the reply's url
                                    // in both fields.
                                    if (media_type.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                                        jsonMsgObject.put(ConstantUtils.THUMB_IMAGE_URL, jsonObject.getString("thumb_image_url"));
                                        jsonMsgObject.put(ConstantUtils.ORIGNAL_IMAGE, jsonObject.getString("orignal_image"));
                                    }else {
                                        jsonMsgObject.put(ConstantUtils.THUMB_IMAGE_URL, jsonObject.getString("url"));
                                        jsonMsgObject.put(ConstantUtils.ORIGNAL_IMAGE, jsonObject.getString("url"));
                                    }
                                    String msgFrom = SharePref.getSharePrefStringValue("jid", "");
                                    jsonMsgObject.put(ConstantUtils.FROM, msgFrom.split("@")[0]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                sendMessage(ConstantUtils.TYPE_USER_CHAT, media_type, jsonMsgObject.toString());
                            } else {

                                // Status 401 or 403 opens its dialog with the server message; any
                                // other status shows a generic error dialog.
                                if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(ChatActivity.this,jsonObject.getString("message"));
                                }else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(ChatActivity.this,jsonObject.getString("message"));

                                } else {
                                    ApplicationUtils.popDialog(ChatActivity.this, "Error", getResources().getString(R.string.error_msg));

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Non-200 HTTP codes get a snackbar here.
                    ApplicationUtils.showSnackbar(ChatActivity.this, parentLayout, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A network failure gets an error dialog instead of the snackbar used for other
                // HTTP codes.
                loadingbar.setVisibility(View.GONE);
                ApplicationUtils.popDialog(ChatActivity.this, "Error", getResources().getString(R.string.error_msg));

            }
        });
    }

    @Override
    public void onError(int error_code) {
        // Recorder error codes appear in a short toast; the string variant below shows nothing.
        Toast.makeText(this, "Error code: " + error_code, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Moves the activity's cursor, the one behind the adapter, to the tapped row and reads its
        // media type column there.
        cursor.moveToPosition(position);
        String getMediaType = cursor.getString(cursor.getColumnIndex(UserChatConstants.MEDIA_TYPE));

    }

    /**
     * Logs the chat-screen entry event with category, action and label; mFirebaseAnalytics must
     * already be set, as onCreate ensures.
     */
    public void add_event() {

        Bundle bundle = new Bundle();
        bundle.putString("category", "DISCUSS_APPRAISAL");
        bundle.putString("action", "ENTER_IN_CHAT_PAGE");
        bundle.putString("label", "CHAT_SCREEN");
        mFirebaseAnalytics.logEvent("DISCUSS_APPRAISAL", bundle);
    }

    /**
     * Logs a car valuation event with the same category, action and label layout.
     */
    public void add_event_car_valuation() {
        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_VALUATION");
        bundle.putString("action", "CAR_VALUATION_CLICKED");
        bundle.putString("label", "APPRAISAL_DETAIL");
        mFirebaseAnalytics.logEvent("CAR_VALUATION", bundle);
    }


}
