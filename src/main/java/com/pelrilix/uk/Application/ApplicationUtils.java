/*
 * Android Application subclass whose onCreate publishes the instance and initialises preferences,
 * the connectivity detector, the image loader with shared display options, and the plate engine.
 * Static helpers can later reach preferences through that instance. The rest is shared state and
 * helpers that screens call directly: request headers and an HMAC-SHA1 signature from the stored
 * secret key, snackbars, toasts, alert dialogs, and two app-wide progress dialogs. It also covers
 * conversion between the UTC server date format and display formats, settings split between
 * SharePref and a separate state file, logout, file deletion, and a multipart photo upload through
 * Retrofit.
 */
package com.pelrilix.uk.Application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalrato.alpr.LPROCR;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrilix.uk.Activities.CameraActivityPrevious;
import com.pelrilix.uk.Activities.LoginActivity;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.ResponseListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Utils.ApiClientMedia;
import com.pelrilix.uk.Utils.ConnectionDetector;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImagesDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app singleton: starts preferences, the network check, the image loader and the plate
 * engine, and holds the helpers the screens share (headers, signature, dialogs, dates).
 */
public class ApplicationUtils extends Application {

    /**
     * Sent as the device-type part of imagePost's upload, alongside appVersion, getDeviceName and
     * device_version.
     */
    public static final String DEVICE_TYPE = "ANDROID";
    /**
     * Every column of the userchats table.
     */
    public static final String[] CHAT_PROJECTION_FROM = {"_id", "date", "direction", "packetId", "Body", "userJid",
            "main_url", "media_type", "thumb_url", "filestatus", "loginuserid", "trade_id", "sender", "subject"};
    /**
     * Every column of the users (trade list) table.
     */
    public static final String[] TRADE_PROJECTION_FROM = {"_id", "date", "last_message", "unread_msg_count",
            "customer_id", "timestamp", "appraisal_id", "manager_name", "manager_contact", "dealership", "manager_id",
            "register_no", "make", "model", "color", "image", "name", "is_read", "created_on", "final_price",
            "appraisal_final_status", "deal_status", "isassigned", "created_by", "demo_appraisal", "loginuserid"};
    /**
     * The adapters using it draw their rows themselves, so no column is bound.
     */
    public static final int[] PROJECTION_TO = {};
    /**
     * Chat password of this session; the preference "chat_pw" keeps it across restarts.
     */
    public static String xmpp_hash = "";
    /**
     * One-shot request to open the video recorder.
     */
    public static boolean IS_VIDEO = false;
    public static int images = 0;
    /**
     * Photos accepted in the current appraisal.
     */
    public static int total_image_count = 0;

    /**
     * Date-times exchanged with the server, in UTC.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE = "dd MMM yyyy";
    /**
     * Kept apart from SharePref's file, which logout clears.
     */
    private static final String STATE_PREF = "appraisee_app_state";

    /**
     * Set in onCreate. Static helpers that read preferences through it, such as statePref and
     * getAnpr, need onCreate to have run first.
     */
    private static ApplicationUtils instance;
    /**
     * At most one spinner dialog and one refresh dialog are referenced app-wide, because each
     * start method dismisses the previous one before creating another.
     */
    private static Dialog spinnerDialog;
    private static Dialog refreshDialog;
    /**
     * Built lazily by getLoaderOption and reused for the life of the process.
     */
    private static DisplayImageOptions loaderOption;

    /**
     * The plate engine; null when its native library is absent.
     */
    public LPROCR cEngine;
    private Activity currentActivity;
    /**
     * Never null, since the setter maps null to "". logOutMe resets it to "".
     */
    private String currentAppraiseId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that static helpers called during the steps below already see the
        // instance.
        instance = this;
        // Preferences must be ready before anything reads them, including the secret key used by
        // hmacSha1Digest.
        SharePref.getInstance().InitizeSharePref(this);
        ConstantUtils.cd = new ConnectionDetector(this);
        // The loader's defaults are the same object that getLoaderOption returns. The loader must
        // be initialised before any screen asks it to display an image.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getLoaderOption())
                .build());
        try {
            cEngine = new LPROCR();
            cEngine.HOCREngineInit(new byte[0], 0, new byte[0], 0, new byte[0], 0, new byte[0], 0);
        } catch (Throwable t) {
            cEngine = null;
        }
        // The plate camera hands a file:// uri to the system camera.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static ApplicationUtils getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    //Json

    /**
     * The value as text: "" when missing, "null" for JSON null, JSON text for objects and arrays.
     */
    public static String getkeyValue_Str(JSONObject o, String key) {
        if (o == null || key == null || !o.has(key)) {
            return "";
        }
        Object value = o.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        // Non-string values become their toString text, for example the number 12 becomes "12" and
        // true becomes "true".
        return value.toString();
    }

    //Headers and signature

    public String appVersion(Context context) {
        try {
            // Concatenating with "" turns the int versionCode into text. Any exception, such as
            // NameNotFoundException, yields "".
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    public String device_version() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // Manufacturer and model are joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The nonce: current epoch time in seconds.
     */
    public String getcurrentgmttimestamp() {
        // Integer division drops the milliseconds, for example 12,345 ms becomes "12".
        return "" + (System.currentTimeMillis() / 1000);
    }

    /**
     * HMAC-SHA1 of the body keyed by the stored secret key, as 40 lower-case hex digits; "" when
     * no key is stored.
     */
    public String hmacSha1Digest(String body) {
        // The key is read on every call, so a newly stored key takes effect on the next signature
        // without a restart.
        String key = SharePref.getSharePrefStringValue(ConstantUtils.SECRET_KEY);
        if (key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Both the key and the body are encoded as UTF-8 bytes, so the signature matches only
            // when the server hashes the same bytes.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0..255 so that every byte gives
                // exactly two digits, for example byte -1 becomes 255 and then "ff". 20 digest
                // bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getResource() {
        SharedPreferences sp = getSharedPreferences(STATE_PREF, Context.MODE_PRIVATE);
        String resource = sp.getString("xmpp_resource", "");
        // The resource is generated only once. Every later call, including after logout, returns
        // the stored value.
        if (resource.isEmpty()) {
            // "Android_" plus the first 12 hex characters of a random UUID with its dashes removed
            // always gives a 20-character string.
            resource = "Android_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("xmpp_resource", resource).apply();
        }
        return resource;
    }

    //Messages and dialogs

    public static void showSnackbar(Activity a, View parent, String msg, boolean isError) {
        // A null parent shows nothing and raises no error.
        if (parent == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_LONG);
        // Only error messages recolour the background; other messages keep the default Snackbar
        // style.
        if (isError) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.red));
        }
        snackbar.show();
    }

    private static boolean isGone(Context c) {
        // A context that is not an Activity always counts as live here.
        return c == null || (c instanceof Activity && ((Activity) c).isFinishing());
    }

    private static Dialog progressDialog(Context c) {
        // The dialog is shown at once and cannot be cancelled by back or an outside touch, so only
        // spinnerStop or dialogStop removes it.
        Dialog dialog = new Dialog(c, R.style.startdialog1);
        dialog.setContentView(new ProgressBar(c));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // The window went with its activity.
        }
    }

    /**
     * Shows the shared modal progress dialog.
     */
    public static void spinnerStart_(Context c) {
        // The previous spinner is dismissed first. Otherwise its reference would be overwritten
        // and that dialog would stay on screen with nothing left to close it.
        spinnerStop();
        // If the context is gone, spinnerDialog stays null after the stop, so a later spinnerStop
        // is a no-op.
        if (!isGone(c)) {
            spinnerDialog = progressDialog(c);
        }
    }

    public static void spinnerHistory(Context c) {
        // Behaves exactly like spinnerStart_.
        spinnerStart_(c);
    }

    public static void spinnerStop() {
        dismiss(spinnerDialog);
        // Clearing the reference makes repeated stops harmless.
        spinnerDialog = null;
    }

    /**
     * A second indicator, used during pull-to-refresh.
     */
    public static void dialogStart(Context c) {
        // This dialog is independent of the spinner, so both can be on screen at once.
        dialogStop();
        if (!isGone(c)) {
            refreshDialog = progressDialog(c);
        }
    }

    public static void dialogStop() {
        dismiss(refreshDialog);
        refreshDialog = null;
    }

    public static void popDialog(Context c, String title, String msg) {
        if (isGone(c)) {
            return;
        }
        // The OK button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void ShowMassage(Context c, String msg) {
        // A null context is ignored silently.
        if (c != null) {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorMsgToast(String msg, Context c) {
        ShowMassage(c, msg);
    }

    /**
     * Yes adds more information, No submits.
     */
    public static void showAddMoreinfoDialog(Activity a, String msg, DialogInterface.OnClickListener yes,
                                             DialogInterface.OnClickListener no, boolean cancelable) {
        if (isGone(a)) {
            return;
        }
        // With cancelable false, back and outside touches are ignored, so the user must choose Yes
        // or No.
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(R.string.Yes, yes)
                .setNegativeButton(R.string.No, no)
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Overlay hint on target, as in HistoryListAdapter, shown after delayMillis ms.
     */
    public static void showIntro(Activity a, ImageView target, String text, String usageId, int delayMillis) {
        // With dismissOnTouch(true) the overlay closes on any touch. performClick(false) keeps
        // that touch from also clicking the target.
        new MaterialIntroView.Builder(a)
                .enableDotAnimation(false)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(delayMillis)
                .enableFadeAnimation(false)
                .performClick(false)
                .setIdempotent(false)
                .setInfoText(text)
                .setTextColor(Color.BLACK)
                .setInfoTextSize(15)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(target)
                .setUsageId(usageId)
                .dismissOnTouch(true)
                .show();
    }

    /**
     * Status "401": the login is no longer valid. OK logs out locally and opens the login.
     */
    public void error401Dialog(final Activity a, String msg) {
        if (isGone(a)) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is OK, which forces the logout.
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The welcome flag is read before ClearSharePref wipes it and written back
                        // afterwards, so that choice survives the logout. IS_FIRST_TIME is
                        // likewise set to false again after the wipe.
                        boolean notShowWelcome = SharePref.getSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN);
                        // myStaffId and myManagerId return "", and logOutMeStaff forwards to
                        // logOutMe, so both lines perform the same chat logout.
                        logOutMeStaff(myStaffId());
                        logOutMe(myManagerId());
                        saveDeviceIdFlag(false);
                        // Starting the login screen with NEW_TASK and CLEAR_TASK drops the back
                        // stack. The preference wipe that follows still runs before this handler
                        // returns.
                        switchActivity(a, LoginActivity.class);
                        SharePref.ClearSharePref();
                        SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, false);
                        SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN, notShowWelcome);
                        a.finish();
                    }
                })
                .show();
    }

    /**
     * Status "403": not allowed for this customer. OK only closes the dialog.
     */
    public void error403Dialog(Activity a, String msg) {
        if (isGone(a)) {
            return;
        }
        // The dialog stays cancelable and has no listener, so unlike a 401 it leaves the session
        // as it is.
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void hideSoftKeyboard(Activity a) {
        // The keyboard is hidden using the focused view's window token, so with no focused view
        // there is nothing to do.
        if (a == null || a.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void produceAnimation(View view) {
        // The pivot is the view's centre in pixels, so the view shrinks to 90% around its middle.
        ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, view.getWidth() / 2f, view.getHeight() / 2f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        // One reversed repeat makes the animation shrink for 100 ms, then grow back for 100 ms,
        // ending at full size.
        anim.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(anim);
    }

    //Text and dates

    public static String getEditedText(EditText e) {
        // A null field gives ""; otherwise surrounding whitespace is trimmed.
        return e == null ? "" : e.getText().toString().trim();
    }

    /**
     * "12000" becomes "12,000"; grouped or non-numeric text is returned unchanged.
     */
    public static String getFormattedNumber(String s) {
        // Only an optional minus sign followed by digits qualifies, so "12,000", "12.5" and "" are
        // returned unchanged. A digit string too long for a long makes parseLong throw
        // NumberFormatException.
        if (s == null || !s.trim().matches("-?\\d+")) {
            return s;
        }
        // "#,###" groups every three digits, for example "-1500" becomes "-1,500". The grouping
        // symbol follows the default locale, which is a comma in English.
        return new DecimalFormat("#,###").format(Long.parseLong(s.trim()));
    }

    private static SimpleDateFormat serverFormat() {
        // A fresh formatter on every call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat f = new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH);
        // Server times are read and written in UTC, not in the device's zone.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /**
     * The date picker's dd-MM-yyyy as the display date.
     */
    public static String format_date(String d) {
        try {
            // The input parser is lenient, so an out-of-range day rolls into the next month
            // instead of failing.
            return new SimpleDateFormat(DISPLAY_DATE, Locale.ENGLISH)
                    .format(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(d));
        } catch (Exception e) {
            // Unparseable text is returned as given, and null comes back as null.
            return d;
        }
    }

    /**
     * The look-up's yyyy-MM-dd as the display date; "" when empty or unparseable.
     */
    public static String format_date_ddMMMYYYY(String d) {
        if (d == null || d.trim().isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Strict parsing rejects rolled-over values such as month 13, and those end up as "".
            in.setLenient(false);
            return new SimpleDateFormat(DISPLAY_DATE, Locale.ENGLISH).format(in.parse(d.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static long convertDateToTimestamp(String d) {
        try {
            return serverFormat().parse(d).getTime();
        } catch (Exception e) {
            // Null or unparseable input gives 0 rather than an exception.
            return 0;
        }
    }

    /**
     * A chat createdon (or epoch digits) in ms; now when unreadable.
     */
    public static long getTimeInMilli(String d) {
        try {
            return serverFormat().parse(d).getTime();
        } catch (Exception e) {
            // The fallback treats digit-only text as milliseconds exactly as given; it does no
            // seconds-to-milliseconds scaling.
            if (d != null && d.matches("\\d+")) {
                return Long.parseLong(d);
            }
            return System.currentTimeMillis();
        }
    }

    public static String gettime(long ms) {
        // Formatted in the device's default time zone, on a 12-hour clock with AM/PM.
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(new Date(ms));
    }

    /**
     * m:ss
     */
    public static String milliSecondsToTimer(long ms) {
        long seconds = ms / 1000;
        // Seconds are zero-padded and minutes are not capped at 60, for example 125,000 ms gives
        // "2:05" and 3,725,000 ms gives "62:05".
        return (seconds / 60) + ":" + String.format(Locale.ENGLISH, "%02d", seconds % 60);
    }

    public static String getCurrentDate() {
        // The current instant is in the UTC server format, so it can be passed straight to
        // dateCompare.
        return serverFormat().format(new Date());
    }

    /**
     * True when the server's date is strictly later than the local one.
     */
    public boolean dateCompare(String local, String server) {
        try {
            // Both strings are read as UTC. Equal times give false, and a null string makes parse
            // throw NullPointerException, which is caught.
            return serverFormat().parse(server).after(serverFormat().parse(local));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    //Stored settings

    private static SharedPreferences statePref() {
        // Needs instance to be set, otherwise this throws NullPointerException.
        return instance.getSharedPreferences(STATE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * True until the make/model catalogue has been downloaded.
     */
    public static boolean getfirst() {
        // Defaults to true when the flag has never been written.
        return statePref().getBoolean("first", true);
    }

    public static void setFirst(boolean first) {
        statePref().edit().putBoolean("first", first).apply();
    }

    public static String getAnpr() {
        // When nothing is stored, the value falls back to the uk_anpr string resource.
        return SharePref.getSharePrefStringValue("anpr", instance.getString(R.string.uk_anpr));
    }

    /**
     * "1" when all six angles are required, else "0".
     */
    public static String getSixImageMandatory() {
        String value = SharePref.getSharePrefStringValue("six_image_mandatory", "0");
        // Any value other than "1", for example "true" or "", is normalised to "0".
        return "1".equals(value) ? "1" : "0";
    }

    public static void saveDealerId(String id) {
        SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, id);
    }

    public static String getDealerId() {
        return SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID, "");
    }

    public static void saveDeviceIdFlag(boolean flag) {
        SharePref.saveSharePrefBooleanValue("device_registered", flag);
    }

    // Dealer-side roles: none in the customer app.

    public static String getLocationId() {
        return "";
    }

    public static String getManagerId() {
        return "";
    }

    public static String myManagerId() {
        return "";
    }

    public static String myStaffId() {
        return "";
    }

    public static void getRole() {
    }

    public static JSONObject getStaffObj() {
        return new JSONObject();
    }

    /**
     * The stored customer.
     */
    public static JSONObject getOneObj() {
        // Missing values are stored as "", so the object always carries all four keys.
        JSONObject o = new JSONObject();
        try {
            o.put(ConstantUtils.CUSTOMER_ID, SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""));
            o.put(ConstantUtils.CUSTOMER_NAME, SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_NAME, ""));
            o.put(ConstantUtils.CONTACT_NUMBER, SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER, ""));
            o.put(ConstantUtils.EMAIL, SharePref.getSharePrefStringValue(ConstantUtils.EMAIL, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static JSONObject getTwoObj() {
        return new JSONObject();
    }

    public static JSONObject getVehicleRequiredData() {
        JSONObject o = new JSONObject();
        try {
            // The customer object is nested under "customer", and an empty object under
            // "vehicle_required".
            o.put("customer", getOneObj());
            o.put("vehicle_required", getTwoObj());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    //Session

    /**
     * Ends the logged-in chat state: the shared XMPP connection, the chat password and the open
     * appraisal.
     */
    public static void logOutMe(String id) {
        AbsGenericActivity.releaseConnection();
        xmpp_hash = "";
        // The null check lets logout run even before onCreate has set instance.
        if (instance != null) {
            instance.setCurrentAppraiseId("");
        }
    }

    public static void logOutMeStaff(String id) {
        logOutMe(id);
    }

    /**
     * Starts the screen as a new task; the caller finishes itself.
     */
    public void switchActivity(Activity from, Class<?> to) {
        Intent intent = new Intent(from, to);
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they remove the existing
        // task's activities, so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }

    public void setCurrentActivty(Activity a) {
        currentActivity = a;
    }

    public Activity getCurrentActivty() {
        return currentActivity;
    }

    public void setCurrentAppraiseId(String id) {
        currentAppraiseId = id == null ? "" : id;
    }

    public String getCurrentAppraiseId() {
        return currentAppraiseId;
    }

    //Files and images

    /**
     * Deletes the photos, thumbnails and videos of the current appraisal.
     */
    public void deleteAllFilesInFolder() {
        // The folder is resolved under external storage. listFiles returns null when the folder is
        // missing or unreadable, and then nothing is deleted.
        File[] files = new File(Environment.getExternalStorageDirectory(), "appraisee/CameraImage").listFiles();
        if (files != null) {
            for (File f : files) {
                // Only direct files are removed; subfolders and their contents stay.
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    public void deleteSingleFile(String path) {
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public DisplayImageOptions getLoaderOption() {
        // The first call builds the options. onCreate makes that call before the loader is
        // initialised.
        if (loaderOption == null) {
            loaderOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnLoading(R.mipmap.ic_photo_placeholder)
                    .showImageForEmptyUri(R.mipmap.ic_photo_placeholder)
                    .showImageOnFail(R.mipmap.ic_photo_placeholder)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return loaderOption;
    }

    /**
     * Uploads one photo of the guided camera (Trade/Upload_image). The listener gets the same
     * counter back, on the main thread; offline nothing is sent.
     */
    public void imagePost(Activity a, RelativeLayout parent, final int counter, String imagePath, String status,
                          String angle, int pos, boolean flag, final ResponseListener l) {
        // The connection check comes before any file or request work. Offline, the listener gets
        // noInternet with the same counter.
        if (!ConstantUtils.cd.isConnectingToInternet()) {
            l.noInternet(counter);
            return;
        }
        String type = "DEFAULT_IMAGE";
        // Damage uploads take their type from the damage slot at pos, so pos must be a valid index
        // into that list. For example, an empty slot type or "DEFAULT_IMAGE" becomes
        // "TYRES_DAMAGE", while any other slot type is sent as it is.
        if (a instanceof CameraActivityPrevious && ((CameraActivityPrevious) a).vehicle_damage) {
            String slotType = ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(pos).getImage_type();
            type = slotType == null || slotType.isEmpty() || slotType.startsWith("DEFAULT_") ? "TYRES_DAMAGE" : slotType;
        }
        MediaType text = MediaType.parse("text/plain");
        File file = new File(imagePath);
        // The file travels as the "trade_car_image" form field under its own name. RequestBody
        // reads the file only when the request is written.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("trade_car_image", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        ApiInterface client = ApiClientMedia.getClient().create(ApiInterface.class);
        // The arguments are matched by position to ApiInterface.uploadImage's parameters, so their
        // order must follow that declaration.
        Call<JsonObject> call = client.uploadImage(appVersion(a), getDeviceName(), DEVICE_TYPE, device_version(), fileToUpload,
                RequestBody.create(text, type),
                RequestBody.create(text, status),
                RequestBody.create(text, angle),
                RequestBody.create(text, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH)),
                RequestBody.create(text, getcurrentgmttimestamp()),
                RequestBody.create(text, getString(R.string.price_my_car_str)));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit calls onResponse for any HTTP status, so the listener has to inspect
                // the response and its code itself.
                l.onSuccess(response, counter);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers network errors and responses that could not be converted. The
                // counter tells the caller which photo failed.
                l.onFailure(t, counter);
            }
        });
    }
}
