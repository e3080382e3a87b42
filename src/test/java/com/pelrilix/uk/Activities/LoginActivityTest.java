package com.pelrilix.uk.Activities;

import com.pelrilix.uk.Stub;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginSavesTheSession() {
        Stub.login();
        assertFalse(SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH, "").isEmpty());
    }
}
