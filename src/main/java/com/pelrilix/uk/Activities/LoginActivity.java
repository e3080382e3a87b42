/*
 * Runs a two-step phone login: the user enters a number, the server sends a one-time code, and the
 * user submits number and code. It can also fill the code from an incoming SMS through the SMS
 * User Consent flow. The login button's label decides which step a click performs. sendOTP
 * requests the code and, on success, relabels the button and reveals the code field. A click in
 * the second step opens a terms dialog whose accept button calls login; login stores the returned
 * account details in SharePref and then calls deviceRegistration, which opens the next screen.
 */
package com.pelrilix.uk.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.pelrilix.uk.Application.ApplicationUtils.getDeviceName;
import static com.pelrilix.uk.Utils.ConstantUtils.CONTACT_NUMBER;
import static com.pelrilix.uk.Utils.ConstantUtils.DEVICE_TOKEN;
import static com.pelrilix.uk.Utils.ConstantUtils.DEVICE_TYPE;
import static com.pelrilix.uk.Utils.ConstantUtils.LOGIN_STATUS;
import static com.pelrilix.uk.Utils.ConstantUtils.NONCE;
import static com.pelrilix.uk.Utils.ConstantUtils.OTP;
import static com.pelrilix.uk.Utils.ConstantUtils.REQUEST_FROM;
import static com.pelrilix.uk.Utils.ConstantUtils.USER_ID;

public class LoginActivity extends AppCompatActivity {

    /**
     * This field and the other annotated view fields are injected by ButterKnife.bind in onCreate,
     * so they are null before that call.
     */
    @BindView(R.id.phoneNumberEdt)
    EditText phoneNumberEdt;
    @BindView(R.id.oneTimePasscodeEdt)
    EditText oneTimePasscodeEdt;

    @BindView(R.id.sendAnotherCodeBtn)
    TextView sendAnotherCodeBtn;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.welcome_to)
    TextView welcomeTo;
    @BindView(R.id.broughtTOYouBy)
    TextView broughtTOYouBy;
    @BindView(R.id.disclaimerTv)
    TextView disclaimerTv;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.enterPhoneNumber)
    TextView enterPhoneNumber;
    @BindView(R.id.enterOneTimePassword)
    TextView enterOneTimePassword;
    @BindView(R.id.logoLayout)
    RelativeLayout logoLayout;
    @BindView(R.id.step1)
    TextView step1;
    @BindView(R.id.step2)
    TextView step2;
    /**
     * Made visible, together with the code field and the resend button, only after sendOTP
     * receives status "1"; the same success hides enterPhoneNumber.
     */
    @BindView(R.id.stepTwoLayout)
    LinearLayout stepTwoLayout;
    /**
     * Copied from the IS_FIRST_TIME preference in onCreate, defaulting to true when unset;
     * deviceRegistration reads it to choose between the tutorial and the main screen.
     */
    boolean is_first = true;
    private static final int SMS_CONSENT_REQUEST = 2;  // Request code for the SMS consent dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the annotated fields resolve against the inflated layout.
        ButterKnife.bind(this);
        // Read once here, so a change to the preference during this screen does not affect where
        // deviceRegistration sends the user.
        is_first = SharePref.getSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, true);
        ApplicationUtils.hideSoftKeyboard(this);

        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        // Starts SmsRetriever, which waits for a matching SMS message. The matching SMS
        // message will be sent via a Broadcast Intent with action SmsRetriever#SMS_RETRIEVED_ACTION.
        client.startSmsUserConsent(null);

        // Listen for broadcasts.
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Requiring SmsRetriever.SEND_PERMISSION limits which senders can deliver this broadcast
        // to the receiver. The registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(smsVerificationReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate; the receiver would otherwise outlive the
        // activity.
        unregisterReceiver(smsVerificationReceiver);
    }

    /**
     * Receives the SMS retrieval broadcast and acts on its status: SUCCESS starts the consent
     * screen, whose answer comes back through onActivityResult with SMS_CONSENT_REQUEST, and
     * TIMEOUT shows a short toast. Any other status code is ignored.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status is read from the broadcast extras and decides the branch below.
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        // If no activity can handle the consent intent, the exception is caught
                        // and nothing else happens, so autofill is simply skipped.
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        Toast.makeText(LoginActivity.this, "OTC Timeout", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Get SMS message content
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).toLowerCase();
                // The code is copied only when the text contains one of the three keywords;
                // otherwise the field is left as it is.
                if (message.contains("price my car") || message.contains("pmc") || message.contains("otc"))

                {
                    // Keep only the digits of the message as the one-time code
                    String val = message.replaceAll("[^0-9]+", "");
                    // Every digit in the message is joined into one string. For example, "your otc
                    // is 4821." gives "4821", and "otc 12 34" gives "1234".
                    oneTimePasscodeEdt.setText(val.trim());
                }
            } else {
                // Consent canceled
                Toast.makeText(this, "OTC autofill is denied", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Shows a one-time overlay on the given view, keyed by usageId. Because the overlay is
     * idempotent, a usageId already shown is not shown again.
     */
    private void showIntro(View view, String text, final String usageId) {
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(1)
                .enableFadeAnimation(false)
                .performClick(true)
                .setIdempotent(true)
                .setInfoText(text)
                .setTextColor(Color.BLACK)
                .setInfoTextSize(15)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(view)
                .setUsageId(usageId)
                .dismissOnTouch(true)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        // Tapping the "phone_number" overlay chains straight into a second overlay
                        // on the code field. Tapping any other overlay ends the sequence.
                        if (usageId.equalsIgnoreCase("phone_number")) {
                            showIntro(oneTimePasscodeEdt, getString(R.string.ID_code_overlay_message), "price_my_car_id_code");
                        } else {
                            // Writing false here makes onCreate read is_first as false on later
                            // launches.
                            SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, false);
                        }
                    }
                }).show();
    }

    @OnClick({R.id.loginBtn, R.id.disclaimerTv, R.id.sendAnotherCodeBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                // The trimmed button label, compared without case, is the screen's step state.
                // While it reads send_me_a_code a click requests a code; after sendOTP succeeds
                // the label becomes login and a click starts the verification step.
                if (loginBtn.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.send_me_a_code))) {
                    if (TextUtils.isEmpty(phoneNumberEdt.getText().toString().trim())) {
                        ApplicationUtils.showSnackbar(this, relativeLayout, getString(R.string.enter_phone_number_error), true);
                    } else {
                        // A leading zero is stripped and written back into the field before
                        // sending. For example, "07123456789" becomes "7123456789", and both this
                        // request and later ones use the stripped value.
                        if (phoneNumberEdt.getText().toString().trim().startsWith("0")) {
                            String str = phoneNumberEdt.getText().toString().trim().substring(1);
                            phoneNumberEdt.setText(str);
                        }
                        // The field is read again after the rewrite, so the stripped number is the
                        // one sent.
                        sendOTP(phoneNumberEdt.getText().toString().trim());
                    }
                } else {
                    // In the second step both fields must be non-empty, checked in order: the
                    // phone error is shown first, then the code error.
                    if (TextUtils.isEmpty(phoneNumberEdt.getText().toString().trim())) {
                        ApplicationUtils.showSnackbar(this, relativeLayout, getString(R.string.enter_phone_number_error), true);
                    } else if (TextUtils.isEmpty(oneTimePasscodeEdt.getText().toString().trim())) {
                        ApplicationUtils.showSnackbar(this, relativeLayout, getString(R.string.enter_price_my_car_id_error), true);
                    } else {
                        // The login request is not sent here; it goes out only from the dialog's
                        // accept button.
                        termsOfUseDialog();
                    }
                }

                break;
            case R.id.disclaimerTv:
                // The disclaimer opens in WebViewActivity, which receives its address under the
                // WEB_LINK extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(ConstantUtils.WEB_LINK, ConstantUtils.DISCLAIMER_LINK);
                startActivity(intent);
                break;
            case R.id.sendAnotherCodeBtn:
                // Resends with the field as it stands. There is no empty check or zero stripping
                // here; a successful first send has already stripped a leading zero from the
                // field.
                sendOTP(phoneNumberEdt.getText().toString().trim());
                break;


        }
    }

    /**
     * Posts the number and a nonce to the send-code endpoint. On status "1" it moves the screen to
     * the code step; otherwise it shows the server's message or a generic error.
     */
    private void sendOTP(String str) {
        ApplicationUtils.spinnerStart_(LoginActivity.this);
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        JsonObject json = new JsonObject();
        json.addProperty(CONTACT_NUMBER, str);
        // The nonce is the current GMT timestamp from ApplicationUtils; login and
        // deviceRegistration add one the same way.
        json.addProperty(NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        // The same four header values go with every call in this class: app version, device name,
        // device type and OS version. The version numbers are turned into strings by concatenating
        // them with "".
        Call<JsonObject> call = ai.sendOTP("" + ApplicationUtils.getInstance().appVersion(LoginActivity.this),
                getDeviceName(), ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), json);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The spinner is stopped before any branching, so every response, successful or
                // not, clears it.
                ApplicationUtils.spinnerStop();
                // A non-200 HTTP code shows the generic error_msg. With a 200, the JSON body's own
                // "status" field decides success.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        ApplicationUtils.hideSoftKeyboard(LoginActivity.this);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Success is the status string "1". Any other value shows the server's
                            // message as an error snackbar.
                            if (ApplicationUtils.getkeyValue_Str(jsonObject, "status").equals("1")) {
                                String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, message, false);
                                // Changing the label switches onViewClicked into the verification
                                // step on the next click.
                                loginBtn.setText(getResources().getString(R.string.login));
                                sendAnotherCodeBtn.setVisibility(View.VISIBLE);
                                oneTimePasscodeEdt.setVisibility(View.VISIBLE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                                enterPhoneNumber.setVisibility(View.GONE);

                            } else {
                                String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, message, true);

                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the spinner is already stopped and
                            // the screen stays in its current step.
                            e.printStackTrace();
                        }
                    }
                } else {
                    ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, getResources().getString(R.string.error_msg), true);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the spinner is stopped and nothing is shown to the user.
                ApplicationUtils.spinnerStop();
            }
        });
    }

    /**
     * Verifies the number and code. On status "1" it saves the account fields from "details" into
     * SharePref and chains into deviceRegistration. The spinner started here keeps running through
     * that chain and is stopped by deviceRegistration's callbacks.
     */
    private void login(String mob, String passcode) {
        ApplicationUtils.spinnerStart_(LoginActivity.this);
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        JsonObject json = new JsonObject();
        json.addProperty(CONTACT_NUMBER, mob);
        json.addProperty(OTP, passcode);
        json.addProperty(NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        // REQUEST_FROM carries a fixed string resource that identifies this app to the server.
        json.addProperty(REQUEST_FROM, getResources().getString(R.string.price_my_car_str));
        Call<JsonObject> call = ai.login("" + ApplicationUtils.getInstance().appVersion(LoginActivity.this),
                getDeviceName(), ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), json);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Unlike sendOTP, this callback does not stop the spinner first, because the
                // success path hands off to deviceRegistration. Each failure branch below stops it
                // itself.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Only status "1" saves the session; any other status stops the
                            // spinner and shows the server message.
                            if (ApplicationUtils.getkeyValue_Str(jsonObject, "status").equals("1")) {
                                String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, message, false);
                                // getJSONObject and each getString throw JSONException when a key
                                // is missing. Values saved before the failing key stay in
                                // SharePref, and the catch below stops the spinner.
                                JSONObject records = jsonObject.getJSONObject("details");
                                SharePref.savesharePrefStringValue(ConstantUtils.CUSTOMER_ID, records.getString("customer_id"));
                                SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, records.getString("dealer_id"));
                                SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_CODE, records.getString("invitation_code"));
                                SharePref.savesharePrefStringValue(ConstantUtils.LOGIN_CODE, records.getString("login_code"));
                                SharePref.savesharePrefStringValue(ConstantUtils.CUSTOMER_NAME, records.getString("customer_name"));
                                SharePref.savesharePrefStringValue(ConstantUtils.COUNTRY_CODE, records.getString("country_code"));
                                SharePref.savesharePrefStringValue(ConstantUtils.CONTACT_NUMBER, records.getString("contact_number"));
                                SharePref.savesharePrefStringValue(ConstantUtils.EMAIL, records.getString("email"));
                                SharePref.savesharePrefStringValue(ConstantUtils.AVAILABLE_LOOKUP, records.getString("available_lookup"));
                                SharePref.savesharePrefStringValue(ConstantUtils.CREATED_BY, records.getString("created_by"));
                                SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_ACTIVE, records.getString("invitation_active"));
                                SharePref.savesharePrefStringValue(ConstantUtils.IS_DELETED, records.getString("is_deleted"));
                                SharePref.savesharePrefStringValue(ConstantUtils.CREATED_ON, records.getString("created_on"));
                                SharePref.savesharePrefStringValue(ConstantUtils.UPDATED_ON, records.getString("updated_on"));
                                SharePref.savesharePrefStringValue(ConstantUtils.DEALERSHIP, records.getString("dealership"));
                                // These two keys are plain string literals rather than
                                // ConstantUtils names; any code that reads them must use the same
                                // literals.
                                SharePref.savesharePrefStringValue("jid", records.getString("jid"));
                                SharePref.savesharePrefStringValue("chat_pw", records.getString("xmpp_hash"));
                                // The xmpp_hash value is kept both in SharePref and in a static
                                // field of ApplicationUtils, so code running in the same process
                                // can read it without the preference.
                                ApplicationUtils.xmpp_hash = records.getString("xmpp_hash");
                                ApplicationUtils.saveDealerId(records.getString("dealer_id"));
                                // IS_LOGIN is set before device registration completes, so it is
                                // already true even if the registration call then fails.
                                SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_LOGIN, true);

                                // auth and secret_key are read through getkeyValue_Str rather than
                                // getString, unlike the fields above.
                                String current_token_Str = ApplicationUtils.getkeyValue_Str(records, "auth");
                                SharePref.savesharePrefStringValue(ConstantUtils.LOGIN_AUTH, current_token_Str);
                                String secret_key = ApplicationUtils.getkeyValue_Str(records, "secret_key");
                                SharePref.savesharePrefStringValue(ConstantUtils.SECRET_KEY, secret_key);
                                String customer_id = records.getString("customer_id");
                                // Called last, because deviceRegistration reads CUSTOMER_ID back
                                // from SharePref instead of using its argument.
                                deviceRegistration(customer_id);
                            } else {
                                ApplicationUtils.spinnerStop();
                                String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, message, true);
                            }
                        } catch (JSONException e) {
                            // Also covers a missing key inside "details"; the spinner must be
                            // stopped here because deviceRegistration is never reached.
                            ApplicationUtils.spinnerStop();
                            e.printStackTrace();
                        }
                    }
                } else {
                    ApplicationUtils.spinnerStop();
                    ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure stops the spinner and shows no message.
                ApplicationUtils.spinnerStop();
            }
        });
    }

    /**
     * Registers this device for the logged-in user and, on status "1", replaces this screen with
     * the tutorial or the main screen. Statuses "401" and "403" open the dialogs ApplicationUtils
     * provides for them.
     */
    private void deviceRegistration(String customerId) {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        JsonObject json = new JsonObject();
        // The user id comes from the CUSTOMER_ID preference that login has just saved, defaulting
        // to an empty string if it is absent.
        String customer_id = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        json.addProperty(USER_ID, customer_id);
        json.addProperty(DEVICE_TYPE, "ANDROID");
        json.addProperty(DEVICE_TOKEN, SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN));
        // The device type and environment are fixed strings here, separate from the DEVICE_TYPE
        // header value.
        json.addProperty(ConstantUtils.ENVIRONMENT, "PRODUCTION");
        json.addProperty(LOGIN_STATUS, "1");
        json.addProperty(NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        // The token is computed over the exact JSON text being sent, so the body must not change
        // after this line.
        String token = ApplicationUtils.getInstance().hmacSha1Digest(json.toString());
        // Unlike the other two calls, this endpoint takes the computed token as an extra first
        // argument.
        Call<JsonObject> call = ai.deviceRegister(token, "" + ApplicationUtils.getInstance().appVersion(LoginActivity.this),
                getDeviceName(), ApplicationUtils.DEVICE_TYPE,
                "" + ApplicationUtils.getInstance().device_version(), json);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // This stops the spinner that login started, for every response.
                ApplicationUtils.spinnerStop();
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (ApplicationUtils.getkeyValue_Str(jsonObject, "status").equals("1")) {
                            // is_first comes from onCreate. A first launch goes to
                            // TutorialActivity, any later one to MainActivity.
                            if (is_first) {
                                Intent intent = new Intent(LoginActivity.this, TutorialActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen, so Back from the next screen
                                // does not return here.
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(LoginActivity.this, jsonObject.getString("message"));
                        } else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(LoginActivity.this, jsonObject.getString("message"));
                        } else {
                            String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                            ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, message, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The network failure path shows the generic error, unlike the failure handlers in
                // sendOTP and login.
                ApplicationUtils.spinnerStop();
                ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, getResources().getString(R.string.error_msg), true);

            }
        });
    }


    /**
     * Builds a terms dialog with two checkboxes. Accept proceeds to login only when both boxes are
     * ticked and the connection check passes. The two policy labels open their pages in an
     * external viewer through ACTION_VIEW.
     */
    public void termsOfUseDialog() {
        TextView termsOfPolciy, privacyPolicy;
        Button accept;
        CheckBox termsCheckbox, privacyCheckbox;
        ImageView cancel;
        final Dialog dialog;
        dialog = new Dialog(this, R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable set to false, Back and outside taps do not close the dialog; only the
        // cancel icon or a valid accept dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.terms_of_use_dialog);
        termsOfPolciy = dialog.findViewById(R.id.termsOfPolicy);
        privacyPolicy = dialog.findViewById(R.id.privacyPolicy);
        accept = dialog.findViewById(R.id.accept);
        cancel = dialog.findViewById(R.id.cancel);
        termsCheckbox = dialog.findViewById(R.id.termsCheckbox);
        privacyCheckbox = dialog.findViewById(R.id.privacyCheckbox);
        // OR-ing in the underline flag keeps the paint flags already set and adds the underline,
        // so the labels look like links.
        termsOfPolciy.setPaintFlags(termsOfPolciy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsOfPolciy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://console.vendor.example/terms-of-use.html"));
                startActivity(intent);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://console.vendor.example/privacy-policy.html"));
                startActivity(intent);
            }
        });
        // Each checkbox listener checks both boxes, so the accept button is fully opaque only when
        // both are ticked and dimmed to 0.6 otherwise, whichever box changed last.
        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // buttonView is the terms checkbox itself, so this condition means that both boxes
                // are checked.
                if (buttonView.isChecked() && privacyCheckbox.isChecked()) {
                    accept.setAlpha(1f);
                } else {
                    accept.setAlpha(0.6f);
                }
            }
        });
        privacyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked() && termsCheckbox.isChecked()) {
                    accept.setAlpha(1f);
                } else {
                    accept.setAlpha(0.6f);
                }
            }
        });
        // Hides the keyboard before dismissing; the typed number and code stay in their fields for
        // another try.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // A tap with either box unticked does nothing; the dimmed alpha is the only cue.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be ticked, the same condition that sets full opacity.
                if (privacyCheckbox.isChecked() && termsCheckbox.isChecked()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accept.getWindowToken(), 0);
                    dialog.dismiss();
                    // The dialog is dismissed before the connection check, so without a connection
                    // the user sees the snackbar and must tap the login button again to reopen the
                    // terms.
                    if (ConstantUtils.cd.isConnectingToInternet()) {
                        login(phoneNumberEdt.getText().toString().trim(), oneTimePasscodeEdt.getText().toString().trim());
                    } else {
                        ApplicationUtils.showSnackbar(LoginActivity.this, relativeLayout, getResources().getString(R.string.no_internet_con), true);
                    }

                }
            }
        });

        dialog.show();
    }
}
