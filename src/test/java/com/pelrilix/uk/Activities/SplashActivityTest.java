package com.pelrilix.uk.Activities;

import android.content.Intent;

import com.pelrilix.uk.Stub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void restore() {
        Stub.apiBase(null);
    }

    /** The launcher entry starts the splash; with no server reachable a new user lands on login by the logout path. */
    @Test
    public void launcherReachesLoginWithoutServer() {
        Stub.apiBase("http://127.0.0.1:9/app/apiv1/");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Stub.await("login screen", () -> Stub.started(splash) != null);
        assertEquals(LoginActivity.class.getName(), Stub.started(splash).getComponent().getClassName());
    }
}
