/*
 * Acts as a pass-through screen: it shows the splash layout, reads an appraisal id from the
 * launching intent and, when online, checks the stored login token with the server. A valid token
 * leads to a device registration call with login status 1, and success there starts ChatActivity
 * with the appraisal id and finishes this screen. Server statuses 401 and 403 show their dialogs.
 * Any other rejection, an unparseable body or a network failure goes through moveToLogin. Both
 * requests are enqueued, so each step runs from the previous call's callback.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentChatActivity extends AppCompatActivity {

    /**
     * Empty defaults; onCreate replaces the first two with intent extras, which are null when
     * absent because getStringExtra returns null for a missing key.
     */
    String appraisal_id="",from_notification="",customer_id="";

    //Widget

    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;

    //Method Override.

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The splash layout must contain a LinearLayout with id parentLayout, or the bind below
        // throws.
        setContentView(R.layout.activity_splash);

        // Must follow setContentView so parentLayout is found; the failure snackbars in both
        // callbacks anchor to it.
        ButterKnife.bind(this);

        //Get values from the Intent.
        appraisal_id=getIntent().getStringExtra("appraiseId");
        from_notification=getIntent().getStringExtra("fromNotification");

        // When offline no request is sent and the activity simply stays on the splash layout.
        if (ConstantUtils.cd.isConnectingToInternet()) {

            checkAuthValid();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    //API.

    private void checkAuthValid(){
        // The body carries the saved auth token and a GMT timestamp nonce; app version, device
        // name, device type and OS version go as separate arguments.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsonObject.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        Call<JsonObject> checkAuthValidCall = apiService.checkAuthValid(""+ ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE,""+ ApplicationUtils.getInstance().device_version(), jsonObject);
        checkAuthValidCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any HTTP status other than 200 is treated as an invalid session and sends the
                // user to login before the body is read.
                if(response.code()!= 200){

                    moveToLogin();

                    return;

                }
                if (response != null && response.body() != null) {
                    try {
                        // Validating that response is proper and received response  value
                        JSONObject jsonRESULTS = new JSONObject(response.body().toString());
                        // Status "1" means the token was accepted and device registration
                        // continues the flow; deviceRegister then reloads customer_id from shared
                        // preferences, so the value read here is replaced before use.
                        if (ApplicationUtils.getkeyValue_Str(jsonRESULTS, "status").equals("1")) {

                            ApplicationUtils.getkeyValue_Str(jsonRESULTS, "message");

                            customer_id = ApplicationUtils.getkeyValue_Str(jsonRESULTS, "customer_id");

                            deviceRegister(false);

                        } else {

                            // getString throws JSONException when the status key is absent, which
                            // lands in the catch below and also ends in moveToLogin.
                            if(jsonRESULTS.getString("status").equalsIgnoreCase("401")){

                                // For 401 and 403 only a dialog is shown; this callback neither
                                // finishes the activity nor calls moveToLogin.
                                ApplicationUtils.getInstance().error401Dialog(ParentChatActivity.this,jsonRESULTS.getString("message"));

                            }
                            else if(jsonRESULTS.getString("status").equalsIgnoreCase("403")){

                                ApplicationUtils.getInstance().error403Dialog(ParentChatActivity.this,jsonRESULTS.getString("message"));

                            }
                            else{

                                moveToLogin();

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        moveToLogin();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure shows the generic error snackbar and then logs
                // out straight away.
                ApplicationUtils.showSnackbar(ParentChatActivity.this,parentLayout,getResources().getString(R.string.something_wrong),true);
                moveToLogin();
            }
        });
    }

    /**
     * logout picks the login status sent (0 or 1) and what a successful reply does: true logs out
     * to LoginActivity, false opens the chat; this class only passes false.
     */
    private void deviceRegister(final boolean logout){

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        JsonObject jsonObject = new JsonObject();

        // Uses the saved customer id, or an empty string when none is stored.
        customer_id = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID,"");

        jsonObject.addProperty(ConstantUtils.USER_ID, customer_id);
        // Device type and environment are fixed strings; the device token is whatever was saved in
        // shared preferences.
        jsonObject.addProperty(ConstantUtils.DEVICE_TYPE, "ANDROID");
        jsonObject.addProperty(ConstantUtils.DEVICE_TOKEN, SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN));
        jsonObject.addProperty(ConstantUtils.ENVIRONMENT, "PRODUCTION");
        if(logout) {
            jsonObject.addProperty(ConstantUtils.LOGIN_STATUS, "0");
        }else {
            jsonObject.addProperty(ConstantUtils.LOGIN_STATUS, "1");
        }

        // The nonce is added before the body is serialised below, so it is part of the text the
        // digest is computed from.
        jsonObject.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());

        // The first argument is the result of hmacSha1Digest over the exact JSON text of the body;
        // changing jsonObject after this point would change the body sent without changing that
        // value.
        Call<JsonObject> deviceRegisterCall = apiService.deviceRegister(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()),
                ""+ ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE,""+ ApplicationUtils.getInstance().device_version(), jsonObject);
        deviceRegisterCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {
                    try {
                        // Validating that response is proper and received response  value
                        JSONObject jsonRESULTS = new JSONObject(response.body().toString());
                        if (ApplicationUtils.getkeyValue_Str(jsonRESULTS, "status").equals("1")) {

                           if(logout){

                               // Logout path: it runs the same clean-up steps, in the same order,
                               // as moveToLogin.
                               ApplicationUtils.logOutMeStaff(ApplicationUtils.myStaffId());
                               ApplicationUtils.logOutMe(ApplicationUtils.myManagerId());
                               ApplicationUtils.saveDeviceIdFlag(false);

                               ApplicationUtils.getInstance().switchActivity(ParentChatActivity.this, LoginActivity.class);
                               SharePref.ClearSharePref();
                               ParentChatActivity.this.finish();

                           }
                           else{

                               // Forwards the appraisal id from this activity's intent and sets
                               // fromNotification to true; finishing afterwards takes this screen
                               // off the back stack.
                               Intent intent = new Intent(ParentChatActivity.this, ChatActivity.class);
                               intent.putExtra("appraiseId", appraisal_id);
                               intent.putExtra("fromNotification",true);
                               startActivity(intent);

                               ParentChatActivity.this.finish();

                           }

                        } else {

                            if(jsonRESULTS.getString("status").equalsIgnoreCase("401")){

                                ApplicationUtils.getInstance().error401Dialog(ParentChatActivity.this,jsonRESULTS.getString("message"));

                            }
                            else if(jsonRESULTS.getString("status").equalsIgnoreCase("403")){

                                ApplicationUtils.getInstance().error403Dialog(ParentChatActivity.this,jsonRESULTS.getString("message"));

                            }
                            else{

                                moveToLogin();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        moveToLogin();
                    }
                }

            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same handling as the auth-check failure, but the snackbar shows the error_msg
                // text.
                ApplicationUtils.showSnackbar(ParentChatActivity.this,parentLayout,getResources().getString(R.string.error_msg),true);
                moveToLogin();
            }
        });

    }

    //Custom method.

    public void moveToLogin(){

        // Shared end point of every failure path in both requests. It logs out the staff and
        // manager ids, resets the device-id flag and opens LoginActivity, then clears shared
        // preferences and finishes so Back does not return here.
        ApplicationUtils.logOutMeStaff(ApplicationUtils.myStaffId());
        ApplicationUtils.logOutMe(ApplicationUtils.myManagerId());
        ApplicationUtils.saveDeviceIdFlag(false);

        ApplicationUtils.getInstance().switchActivity(ParentChatActivity.this, LoginActivity.class);

        SharePref.ClearSharePref();

        finish();

    }

}
