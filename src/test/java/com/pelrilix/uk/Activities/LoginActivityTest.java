/*
 * Robolectric tests of the phone login screen against a stub server reached through Stub. They
 * cover asking for a code, the server refusing an uninvited number, filling the code from an SMS
 * consent result, the terms dialog with what a successful login stores, and the disclaimer web
 * page. Most tests invite a fresh number on the stub before entering it, so the server holds a
 * code for that number that Stub.smsCode reads back. The static helpers at the end walk the screen
 * to the code step and the terms dialog and fetch its two input fields.
 */
package com.pelrilix.uk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void likeAPhone() {
        // Stub's shared setup runs before every test in this class.
        Stub.likeAPhone();
    }

    /** J3: empty phone → error; a number with its leading 0 → send_otp, the SMS goes out, step two appears; send again. */
    @Test
    public void askForCode() throws Exception {
        String number = Stub.newNumber();
        Stub.invite(number);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the phone field still empty, the press must only raise the phone error snackbar.
        login.findViewById(R.id.loginBtn).performClick();
        Stub.awaitSnackbar(login, login.getString(R.string.enter_phone_number_error));

        // The number is typed with a leading 0, and the assertions below expect the field to hold
        // it without that 0 once step two shows.
        phone(login).setText("0" + number);
        login.findViewById(R.id.loginBtn).performClick();
        Stub.await("the code step", () -> login.findViewById(R.id.stepTwoLayout).getVisibility() == View.VISIBLE);
        assertEquals(number, phone(login).getText().toString());
        // On step two the same button is relabelled as the login action, and the resend button
        // appears.
        assertEquals(login.getString(R.string.login), ((Button) login.findViewById(R.id.loginBtn)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.sendAnotherCodeBtn).getVisibility());
        Stub.awaitSnackbar(login, "A code has been sent to your phone");
        // The first code the stub sent is kept so that the resent one can be told apart from it.
        JSONObject first = Stub.get("/_stub/sms?to=" + number);

        login.findViewById(R.id.sendAnotherCodeBtn).performClick();
        // The wait ends only when the stub holds a code for this number that differs from the
        // first, which shows the resend reached the server.
        Stub.await("another code", () -> !Stub.smsCode(number).equals(first.optString("code")));
    }

    /** J3: a number nobody invited → the server's refusal, and the screen stays on step one. */
    @Test
    public void uninvitedNumberIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This fresh number is never invited on the stub, so the code request is refused.
        phone(login).setText(Stub.newNumber());
        login.findViewById(R.id.loginBtn).performClick();
        Stub.awaitSnackbar(login, "No invitation found for this number");
        // The code step stays hidden after the refusal.
        assertEquals(View.GONE, login.findViewById(R.id.stepTwoLayout).getVisibility());
    }

    /** J4: Play services' SMS_RETRIEVED broadcast opens the consent screen; the SMS it returns fills the code field. */
    @Test
    public void codeAutofillFromSms() throws Exception {
        String number = Stub.newNumber();
        Stub.invite(number);
        LoginActivity login = stepTwo(number);
        // The consent intent only serves as a marker: the test checks that the screen starts this
        // same action for a result.
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved, SmsRetriever.SEND_PERMISSION);
        ShadowActivity shadow = Shadows.shadowOf(login);
        // The broadcast is handled asynchronously, so the test waits until some activity has been
        // started for a result.
        Stub.await("the consent screen", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        assertEquals(consent.getAction(), asked.intent.getAction());

        String sms = Stub.get("/_stub/sms?to=" + number).getString("text");
        // Feeding the real SMS text back as an OK result must put exactly the stub's code into the
        // code field.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        assertEquals(Stub.smsCode(number), code(login).getText().toString());

        code(login).setText("");
        // An OK result carrying some other SMS must leave the cleared field empty.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your bank code is 1234"));
        assertEquals("", code(login).getText().toString());
        // A cancelled result with no data makes the screen show the refusal toast instead.
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("OTC autofill is denied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * J5: empty fields are refused; the terms dialog needs both boxes; login saves every detail, registers the device
     * and opens the tutorial on a first login.
     */
    @Test
    public void firstLoginSavesDetailsAndOpensTutorial() throws Exception {
        String number = Stub.newNumber();
        String invitation = Stub.invite(number);
        LoginActivity login = stepTwo(number);
        // With the phone filled but the code empty, the press raises the error for the missing
        // code.
        login.findViewById(R.id.loginBtn).performClick();
        Stub.awaitSnackbar(login, login.getString(R.string.enter_price_my_car_id_error));
        // Then the reverse case: the code is filled, the phone is cleared, and the phone error
        // must appear.
        phone(login).setText("");
        code(login).setText(Stub.smsCode(number));
        login.findViewById(R.id.loginBtn).performClick();
        Stub.awaitSnackbar(login, login.getString(R.string.enter_phone_number_error));
        phone(login).setText(number);

        // With both fields filled, the press opens the terms dialog instead of logging in straight
        // away.
        Dialog terms = openTerms(login);
        ((CheckBox) terms.findViewById(R.id.termsCheckbox)).setChecked(true);
        terms.findViewById(R.id.accept).performClick();
        // Only one of the two boxes is ticked, so accept leaves the dialog open.
        assertTrue(terms.isShowing());
        ((CheckBox) terms.findViewById(R.id.privacyCheckbox)).setChecked(true);
        terms.findViewById(R.id.accept).performClick();
        assertEquals(TutorialActivity.class.getName(), Stub.awaitStarted("the next screen").getComponent().getClassName());
        // The customer id stored by the login is used to fetch the stub's record for that
        // customer, which several assertions below compare against.
        String customer = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        JSONObject saved = SplashActivityTest.customerOf(customer);
        assertEquals(number, SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER, ""));
        assertEquals("3", SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID, ""));
        assertEquals("Acme Motors", SharePref.getSharePrefStringValue(ConstantUtils.DEALERSHIP, ""));
        assertEquals(invitation, SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE, ""));
        assertEquals(saved.getString("login_code"), SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_CODE, ""));
        assertEquals("Test Customer", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_NAME, ""));
        assertEquals(saved.getString("jid"), SharePref.getSharePrefStringValue("jid", ""));
        assertEquals(saved.getString("xmpp_hash"), SharePref.getSharePrefStringValue("chat_pw", ""));
        assertEquals(saved.getString("secret_key"), SharePref.getSharePrefStringValue(ConstantUtils.SECRET_KEY, ""));
        assertEquals(40, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, "").length());
        assertTrue(SharePref.getSharePrefBooleanValue(ConstantUtils.IS_LOGIN));
        // The stub's device record for this customer and the stored device token must mark the
        // device as logged in.
        assertEquals("1", SplashActivityTest.device(customer, SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN, ""))
                .getString("login_status"));
    }

    /** J5 (mend S4): after a logout (IS_FIRST_TIME kept false) the login goes to the main screen, not the tutorial. */
    @Test
    public void loginAfterLogoutOpensMain() {
        SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, false);
        String number = Stub.newNumber();
        Stub.invite(number);
        LoginActivity login = stepTwo(number);
        code(login).setText(Stub.smsCode(number));
        acceptTerms(openTerms(login));
        assertEquals(MainActivity.class.getName(), Stub.awaitStarted("the next screen").getComponent().getClassName());
    }

    /** J5: a wrong code → the server's message; nothing is saved and the screen stays. */
    @Test
    public void wrongCodeIsRefused() {
        String number = Stub.newNumber();
        Stub.invite(number);
        LoginActivity login = stepTwo(number);
        String right = Stub.smsCode(number);
        // Picks a code that is certain to differ from the right one: 000000, or 111111 when 000000
        // happens to be the right code.
        code(login).setText(right.equals("000000") ? "111111" : "000000");
        acceptTerms(openTerms(login));
        Stub.awaitSnackbar(login, "Invalid or expired code");
        // No screen was started and the auth value is still empty, which shows the failed login
        // stored nothing.
        assertNull(Stub.lastStarted());
        assertEquals("", SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, ""));
    }

    /** J8: the disclaimer link opens the web page screen on the disclaimer address. */
    @Test
    public void disclaimerLinkOpensWebView() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click is handled at once, so lastStarted can be read without waiting.
        login.findViewById(R.id.disclaimerTv).performClick();
        Intent web = Stub.lastStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ConstantUtils.DISCLAIMER_LINK, web.getStringExtra(ConstantUtils.WEB_LINK));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        android.webkit.WebView view = page.findViewById(R.id.webView);
        assertEquals(ConstantUtils.DISCLAIMER_LINK, Shadows.shadowOf(view).getLastLoadedUrl());
        // a certificate error stops the page, whichever button of its dialog is pressed
        boolean[] proceeded = {false, false};
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                proceeded[1] = true;
            }
        };
        // Calls the page's WebViewClient directly with a host-mismatch certificate error, as the
        // WebView would on a bad certificate.
        Shadows.shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, new android.net.http.SslError(
                android.net.http.SslError.SSL_IDMISMATCH, new android.net.http.SslCertificate("CN=other", "CN=ca", (java.util.Date) null, null),
                ConstantUtils.DISCLAIMER_LINK));
        // Even the positive button of the dialog the page shows must end in cancel, so the
        // expected array is proceed false and cancel true.
        Stub.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("[false, true]", java.util.Arrays.toString(proceeded));
        // The back image closes the page screen.
        page.findViewById(R.id.backImg).performClick();
        assertTrue(page.isFinishing());
    }

    /** Step one done for an invited number: the code step is showing. */
    static LoginActivity stepTwo(String number) {
        // The number is entered without a leading 0, so the field keeps it as typed. Callers
        // invite the number first, because an uninvited number keeps step two hidden.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone(login).setText(number);
        login.findViewById(R.id.loginBtn).performClick();
        Stub.await("the code step", () -> login.findViewById(R.id.stepTwoLayout).getVisibility() == View.VISIBLE);
        return login;
    }

    static Dialog openTerms(LoginActivity login) {
        // With both fields already filled, the login button opens the terms dialog, which is taken
        // as the latest dialog and must be showing.
        login.findViewById(R.id.loginBtn).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        return terms;
    }

    static void acceptTerms(Dialog terms) {
        ((CheckBox) terms.findViewById(R.id.termsCheckbox)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacyCheckbox)).setChecked(true);
        terms.findViewById(R.id.accept).performClick();
    }

    static EditText phone(Activity a) {
        // The field accessors take any Activity and look up the login screen's phone and code
        // inputs by id.
        return a.findViewById(R.id.phoneNumberEdt);
    }

    static EditText code(Activity a) {
        return a.findViewById(R.id.oneTimePasscodeEdt);
    }
}
