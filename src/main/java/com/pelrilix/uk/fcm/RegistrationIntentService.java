/*
 * Runs on the IntentService worker thread: asks push.PushToken for a token and saves it to shared
 * preferences under ConstantUtils.DEVICE_TOKEN.
 */
package com.pelrilix.uk.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

/**
 * Gets the push token and stores it for the device registration calls.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = push.PushToken.get(this);
        // A null or empty token saves nothing, so any token stored earlier is kept.
        if (token != null && !token.isEmpty()) {
            SharePref.savesharePrefStringValue(ConstantUtils.DEVICE_TOKEN, token);
        }
    }
}
