/*
 * A splash screen that waits two seconds after each resume, reads the installed version code and
 * asks the server whether an update is required, then sends the user on. Control runs from the
 * delayed runnable in onResume to updateApp. A required update opens updateDialog. Otherwise, an
 * empty stored login auth goes straight to LoginActivity, and a non-empty one goes through
 * checkAuthValid and then deviceRegister(false), which opens MainActivity. Most version-check
 * failures call deviceRegister(true), which reports a logged-out state and returns to login. When
 * offline, retryDialog offers a Retry that re-enters onResume. The customer_id field is shared and
 * written by both checkAuthValid and deviceRegister.
 */
package com.pelrilix.uk.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.fcm.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Bound by ButterKnife.bind in onCreate and used only as the anchor view for snackbars, so
     * binding must happen before any network callback can fire.
     */
    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;
    /**
     * Stays null until the first delayed check runs and is refreshed on every run.
     */
    PackageInfo pInfo = null;
    /**
     * checkAuthValid sets it from the response, but deviceRegister then overwrites it from
     * SharePref's CUSTOMER_ID before building its request, so the preference value is what gets
     * sent.
     */
    String customer_id = "";
    /**
     * Holds the delayed check; a pause or a new resume drops the pending one.
     */
    Handler checkHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must follow setContentView, because ButterKnife looks up R.id.parentLayout in the
        // inflated layout.
        ButterKnife.bind(SplashActivity.this);
        // The registration service starts only when Play Services reports SUCCESS; otherwise
        // checkPlayServices may show a resolution dialog and the splash flow continues without it.
        if (checkPlayServices()) {
            startService(new Intent(SplashActivity.this, RegistrationIntentService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a new two-second check in place of a pending one, and the Retry button
        // calls onResume() directly, so every retry runs the whole version check again.
        checkHandler.removeCallbacksAndMessages(null);
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks up this app's own package. If NameNotFoundException is thrown, only
                    // the stack trace is printed and neither the update call nor retryDialog runs.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // The integer versionCode becomes its decimal string, so a versionCode of 12
                    // is sent as "12".
                    String version = pInfo.versionCode + "";
                    if (ConstantUtils.cd.isConnectingToInternet()) {
                        updateApp(version);
                    } else {
                        retryDialog(SplashActivity.this);
                    }
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }
            }
        }, 2000);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screen left within the two seconds runs no check; onResume posts it again.
        checkHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Sends the version, the device type "ANDROID", the app type, a GMT-timestamp nonce and the
     * request source as the JSON body. App version, device name, device type and OS version go as
     * separate call arguments.
     */
    private void updateApp(String version) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject object = new JsonObject();
        object.addProperty(ConstantUtils.CURRENT_VERSION, version);
        object.addProperty(ConstantUtils.DEVICE_TYPE, "ANDROID");
        object.addProperty(ConstantUtils.APP_TYPE, getString(R.string.price_my_car_str));
        object.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        object.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

        apiInterface.checkCurrentversion("" + ApplicationUtils.getInstance().appVersion(SplashActivity.this),
                ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(),
                object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                // Only an HTTP 200 body is parsed. Any other code calls deviceRegister(true) when
                // connected and does nothing when offline, which leaves the splash on screen.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        try {

                            // The Gson body is re-serialised and parsed with org.json, so a
                            // missing "status", "is_required", "message" or "update_link" key
                            // throws JSONException and lands in the catch block.
                            String resData = response.body().toString();
                            JSONObject jsonObject = new JSONObject(resData);
                            String status = jsonObject.getString("status");

                            // Status "1" means the version check succeeded. 401 and 403 get their
                            // own dialogs, and any other status falls through to the logout
                            // registration.
                            if (status.equalsIgnoreCase("1")) {
                                // is_required "Y" (any case) blocks the app behind updateDialog.
                                // Any other value continues to the login or auth check.
                                if (jsonObject.getString("is_required").equalsIgnoreCase("Y")) {
                                    boolean b;
                                    String displayButton = jsonObject.getString("display_button");
                                    // b is true only when display_button equals "true" ignoring
                                    // case, so "TRUE" gives true while "yes" or "" gives false,
                                    // the same as an explicit "false".
                                    b = displayButton.equalsIgnoreCase("true");
                                    if (b) {
                                        b = true;
                                    } else if (displayButton.equalsIgnoreCase("false")) {
                                        b = false;
                                    }
                                    updateDialog(jsonObject.getString("message"), jsonObject.getString("update_link"), b);
                                } else {
                                    // An empty or absent LOGIN_AUTH means no stored session, so
                                    // the user goes to LoginActivity without any further server
                                    // call.
                                    if (TextUtils.isEmpty(SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, ""))) {
                                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        if (ConstantUtils.cd.isConnectingToInternet())
                                            checkAuthValid();
                                        else
                                            retryDialog(SplashActivity.this);

                                    }
                                }

                            } else {
                                if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(SplashActivity.this, jsonObject.getString("message"));
                                } else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(SplashActivity.this, jsonObject.getString("message"));
                                } else {
                                    // For an unrecognised status the app reports logout to the
                                    // server when connected and shows a snackbar in both cases,
                                    // including alongside the retry dialog.
                                    if (ConstantUtils.cd.isConnectingToInternet())
                                        deviceRegister(true);
                                    else
                                        retryDialog(SplashActivity.this);
                                    ApplicationUtils.showSnackbar(SplashActivity.this, parentLayout, getResources().getString(R.string.something_wrong), true);
                                }
                            }

                        } catch (JSONException exception) {
                            // Malformed or incomplete JSON is handled like an unknown status, but
                            // without the snackbar.
                            exception.printStackTrace();
                            if (ConstantUtils.cd.isConnectingToInternet())
                                deviceRegister(true);
                            else
                                retryDialog(SplashActivity.this);
                        }
                    }
                } else {
                    if (ConstantUtils.cd.isConnectingToInternet())
                        deviceRegister(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure the app shows an error snackbar, then runs the logout
                // registration when connected or the retry dialog when offline.
                ApplicationUtils.spinnerStop();
                ApplicationUtils.showSnackbar(SplashActivity.this, parentLayout, getResources().getString(R.string.something_wrong), true);
                if (ConstantUtils.cd.isConnectingToInternet())
                    deviceRegister(true);
                else
                    retryDialog(SplashActivity.this);
            }
        });
    }


    /**
     * ShowUpdate chooses between two modes. In "Update" mode the button opens updateLink, and in
     * "Ok" mode it closes the dialog and finishes the activity. setCancelable(false) stops back or
     * outside taps from dismissing it.
     */
    public void updateDialog(String message, final String updateLink, final boolean ShowUpdate) {
        String btnTxt;
        String msg;
        if (ShowUpdate) {
            msg = "Update Available";
            btnTxt = "Update";
        } else {
            msg = "Message";
            btnTxt = "Ok";
        }
        AlertDialog Dialog = new AlertDialog.Builder(this).setTitle(msg)
                .setMessage(message).setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ShowUpdate) {
                            try {
                                // Opens the link with ACTION_VIEW. If no app can handle the URI,
                                // the ActivityNotFoundException is swallowed and nothing visible
                                // happens.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)));
                            } catch (ActivityNotFoundException anfe) {
                            }
                        } else {
                            dialog.dismiss();
                            finish();
                        }

                    }
                }).setCancelable(false).show();
        // getButton returns the button only after show() has built the dialog, which is why the
        // colour is set after show.
        Button b = Dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * A non-cancelable dialog with two buttons: Retry cancels it and calls onResume to post a
     * fresh two-second check, and Cancel finishes the activity.
     */
    public void retryDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.MyDialogTheme);
        builder.setTitle(ctx.getResources().getString(R.string.app_name));
        builder.setMessage(ctx.getResources().getString(R.string.no_internet_con))
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onResume();
                    }
                })
                .setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();

    }

    /**
     * Sends the stored LOGIN_AUTH with a fresh nonce. Success leads to deviceRegister(false), 401
     * and 403 show their dialogs, and every other outcome, including failure, calls moveToLogin.
     */
    private void checkAuthValid() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Log.d("Api Call", "Api Call");
        JsonObject object1 = new JsonObject();
        object1.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        object1.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        apiInterface.checkAuthValid("" + ApplicationUtils.getInstance().appVersion(SplashActivity.this),
                ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), object1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    Log.d("Response", response.body().toString());
                    try {
                        JSONObject responce = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(responce, "status");

                        // Unlike updateApp, this compares with equals, so only an exact "1" counts
                        // as success.
                        if (status.equals("1")) {
                            ApplicationUtils.getkeyValue_Str(responce, "message");
                            customer_id = ApplicationUtils.getkeyValue_Str(responce, "customer_id");
                            // The dealer id from the response is stored both through saveDealerId
                            // and under SharePref's DEALER_ID.
                            ApplicationUtils.saveDealerId(ApplicationUtils.getkeyValue_Str(responce, "dealer_id"));

                            // The registration request is enqueued here and returns immediately,
                            // so the DEALER_ID write on the next line happens before its response
                            // arrives.
                            deviceRegister(false);
                            SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, ApplicationUtils.getkeyValue_Str(responce, "dealer_id"));
                        } else {
                            // Uses getString rather than getkeyValue_Str, so a response without
                            // "status" throws and goes to moveToLogin through the catch.
                            if (responce.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(SplashActivity.this, responce.getString("message"));
                            } else if (responce.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(SplashActivity.this, responce.getString("message"));
                            } else
                                moveToLogin();

                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        moveToLogin();
                    }
                } else
                    moveToLogin();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport error shows a snackbar and sends the user back to login.
                ApplicationUtils.showSnackbar(SplashActivity.this, parentLayout, getResources().getString(R.string.something_wrong), true);
                Log.e("Error", t.toString());
                moveToLogin();
            }
        });
    }

    /**
     * isLogout picks LOGIN_STATUS "0" (logged out) or "1" (logged in). The same call serves both
     * the failure path from updateApp and the success path from checkAuthValid.
     */
    private void deviceRegister(final boolean isLogout) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject object1 = new JsonObject();
        customer_id = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        object1.addProperty(ConstantUtils.USER_ID, customer_id);
        object1.addProperty(ConstantUtils.DEVICE_TYPE, "ANDROID");
        object1.addProperty(ConstantUtils.DEVICE_TOKEN, SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN));
        object1.addProperty(ConstantUtils.ENVIRONMENT, "PRODUCTION");
        if (isLogout) {
            object1.addProperty(ConstantUtils.LOGIN_STATUS, "0");
        } else {
            object1.addProperty(ConstantUtils.LOGIN_STATUS, "1");
        }
        object1.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());

        // The HMAC-SHA1 digest is computed from the body after the nonce is added, so it covers
        // every field sent. A property added after this line would not be covered.
        apiInterface.deviceRegister(ApplicationUtils.getInstance().hmacSha1Digest(object1.toString()),
                "" + ApplicationUtils.getInstance().appVersion(SplashActivity.this),
                ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), object1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // When the body is null, no branch runs and the splash remains without navigating.
                if (response != null && response.body() != null) {
                    try {
                        JSONObject responce = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(responce, "status");
                        if (status.equals("1")) {

                            // On logout the app signs out the staff and manager ids, clears the
                            // device-id flag, switches to LoginActivity and then calls
                            // ClearSharePref. On login it opens MainActivity. Both paths finish
                            // the splash.
                            if (isLogout) {
                                ApplicationUtils.logOutMeStaff(ApplicationUtils.myStaffId());
                                ApplicationUtils.logOutMe(ApplicationUtils.myManagerId());
                                ApplicationUtils.saveDeviceIdFlag(false);

                                ApplicationUtils.getInstance().switchActivity(SplashActivity.this, LoginActivity.class);
                                SharePref.ClearSharePref();
                                finish();
                            } else {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }

                        } else {
                            // Status 401 and 403 get their dialogs. Other statuses, and unparsable
                            // JSON, fall back to moveToLogin.
                            if (responce.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(SplashActivity.this, responce.getString("message"));
                            } else if (responce.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(SplashActivity.this, responce.getString("message"));
                            } else
                                moveToLogin();

                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        moveToLogin();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Shows the generic error_msg string rather than something_wrong before returning
                // to login.
                ApplicationUtils.showSnackbar(SplashActivity.this, parentLayout, getResources().getString(R.string.error_msg), true);
                moveToLogin();
            }
        });
    }


    /**
     * Switches to LoginActivity, calls ClearSharePref and finishes the splash, so back navigation
     * does not return here.
     */
    public void moveToLogin() {
        ApplicationUtils.getInstance().switchActivity(this, LoginActivity.class);
        SharePref.ClearSharePref();
        finish();
    }


    /**
     * Request code passed to getErrorDialog so that the resolution dialog's result can be told
     * apart when it returns to this activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows Google's
     * resolution dialog, while any other error returns false with nothing shown.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

}
