/*
 * Drives TutorialActivity under Robolectric through its two ways in: started with no extras, as
 * after a first login, and started with the extra "activity" set to "MainActivity", as from the
 * drawer. Each test builds the activity with setup(), finds the pager and buttons by id and taps
 * them through Stub. It then checks the page, the button's label, the last started intent and
 * whether the tutorial is finishing.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** J6 after a first login: two pages with their indicator; Next, then Finish opens the main screen. */
    @Test
    public void nextThenFinishOpensMain() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorialViewPager);
        TextView button = tutorial.findViewById(R.id.gotItButton);
        // Two pages mean a single Next reaches the last page: page 0 shows Next, and one tap moves
        // to page 1, where the label turns to Finish.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.next), button.getText().toString());
        Stub.tap(button);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.finish), button.getText().toString());
        Stub.tap(button);
        // Without the extra, Finish both starts MainActivity and finishes the tutorial; only the
        // started component's class name is compared.
        assertEquals(MainActivity.class.getName(), Stub.lastStarted().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    /** J6 from the drawer's "how to use": a tap advances, Finish only closes; Skip always opens the main screen. */
    @Test
    public void tapAdvancesFinishClosesSkipOpensMain() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent().putExtra("activity", "MainActivity")).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorialViewPager);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms and about 20 px apart make a tap rather than a swipe, and the
        // pager still moves from page 0 to page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 210, 0));
        assertEquals(1, pager.getCurrentItem());
        TextView button = tutorial.findViewById(R.id.gotItButton);
        assertEquals(tutorial.getString(R.string.finish), button.getText().toString());
        Stub.tap(button);
        assertTrue(tutorial.isFinishing());
        // With the extra set, Finish only finishes the tutorial, so no activity has been started.
        assertNull(Stub.lastStarted());

        // A fresh tutorial is built so that Skip is pressed on page 0, where it opens MainActivity
        // even with the extra set.
        TutorialActivity skipped = Robolectric.buildActivity(TutorialActivity.class,
                new Intent().putExtra("activity", "MainActivity")).setup().get();
        Stub.tap(skipped.findViewById(R.id.skipButton));
        assertEquals(MainActivity.class.getName(), Stub.lastStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }
}
