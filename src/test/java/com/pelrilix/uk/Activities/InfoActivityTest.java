/*
 * Robolectric test of the intro screen. It checks that the activity resolves as a declared screen,
 * that its text stays hidden until the delay passes and then shows, and that the start button
 * launches the login screen and finishes the intro.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.view.View;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** J7: the intro (a registered screen) shows its text after 2.5 s; "start now" opens login and closes it. */
    @Test
    public void textAppearsThenStartNowOpensLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
        // A non-null resolution means the activity is declared in the app manifest, not merely
        // present as a class.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        View text = info.findViewById(R.id.instantlyConnectDealetText);
        // Idling 2400 ms and then 100 ms more brackets the 2.5 s delay: the text is hidden just
        // before it and visible once it is reached.
        Stub.idle(2400);
        assertEquals(View.GONE, text.getVisibility());
        Stub.idle(100);
        assertEquals(View.VISIBLE, text.getVisibility());
        info.findViewById(R.id.startNowBtn).performClick();
        assertEquals(LoginActivity.class.getName(), Stub.lastStarted().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }
}
