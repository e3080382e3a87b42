/*
 * Robolectric tests of Camera_Activity, the damage-marking screen, each started from an intent
 * carrying a JPEG "filepath" and the type "Image". The first test adds damage circles through the
 * damage menu, resizes one with the slider, reaches the two-mark limit, deletes a mark and saves,
 * then checks the returned result. The second checks that tapping save before the photo is laid
 * out, or when the marked JPEG can't be written, leaves the snapshot in place. Both wait until the
 * image layout has a width before marking or saving.
 */
package com.pelrilix.uk.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.pelrilix.uk.PhotoWizard;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;
import com.rey.material.widget.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Camera_ActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** Damage marking: two circles at most (the limit snackbar), sized by the slider, delete frees a place; save returns an EDITED JPEG. */
    @Test
    public void atMostTwoDamageMarksSizedByTheSlider() {
        // Each test starts from a fresh snapshot JPEG made by Stub.
        File photo = Stub.jpeg("snapshot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camera_Activity.class)
                .putExtra("filepath", photo.getAbsolutePath()).putExtra("type", "Image");
        Camera_Activity markup = Robolectric.buildActivity(Camera_Activity.class, intent).setup().get();
        // Marks and saving are exercised only once imageLayout reports a non-zero width.
        Stub.await("the photo laid out", () -> markup.findViewById(R.id.imageLayout).getWidth() > 0);
        ViewGroup marks = markup.findViewById(R.id.transparentView);
        // A circle's width is this base dimension plus the slider value: a slider value of 30
        // gives a first circle base + 30 pixels wide.
        int base = (int) markup.getResources().getDimension(R.dimen.dim_80);

        PhotoWizard.click(markup, R.id.damageMenu);
        PhotoWizard.click(markup, R.id.dent);
        ((Slider) markup.findViewById(R.id.slider)).setValue(30, false);
        assertEquals(base + 30, marks.getChildAt(0).getLayoutParams().width);
        PhotoWizard.click(markup, R.id.damageMenu);
        PhotoWizard.click(markup, R.id.chip);
        assertEquals(2, marks.getChildCount());

        // A third open of the menu with two marks already placed shows the limit snackbar and
        // keeps the right drawer hidden.
        PhotoWizard.click(markup, R.id.damageMenu);
        assertTrue(Stub.snackbars(markup).contains(markup.getString(R.string.annotation_limit)));
        assertEquals(View.GONE, markup.findViewById(R.id.rightDrawer).getVisibility());
        // Deleting one mark frees a place, so the next open of the damage menu shows the drawer
        // again.
        PhotoWizard.click(markup, R.id.delete);
        assertEquals(1, marks.getChildCount());
        PhotoWizard.click(markup, R.id.damageMenu);
        assertEquals(View.VISIBLE, markup.findViewById(R.id.rightDrawer).getVisibility());

        PhotoWizard.click(markup, R.id.saveLayout);
        // A successful save returns RESULT_OK, status EDITED and the path of a non-empty marked
        // JPEG in the "image" extra, and the original snapshot file is removed.
        assertEquals(Activity.RESULT_OK, shadowOf(markup).getResultCode());
        assertEquals("EDITED", shadowOf(markup).getResultIntent().getStringExtra("image_status"));
        File saved = new File(shadowOf(markup).getResultIntent().getStringExtra("image"));
        assertTrue(saved.length() > 0);
        assertFalse(photo.exists()); // the unmarked snapshot is replaced
    }

    /** Save before the photo is laid out, or when the marked JPEG can't be written: the photo stays, nothing is returned. */
    @Test
    public void unsavedMarkupKeepsThePhoto() throws Exception {
        File photo = Stub.jpeg("snapshot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camera_Activity.class)
                .putExtra("filepath", photo.getAbsolutePath()).putExtra("type", "Image");
        // Only create() runs here, not setup(), so the photo is never laid out before save is
        // tapped.
        Camera_Activity early = Robolectric.buildActivity(Camera_Activity.class, intent).create().get();
        Stub.tap(early.findViewById(R.id.saveLayout));
        assertTrue(photo.exists());

        File folder = new File(Environment.getExternalStorageDirectory(), "appraisee/CameraImage");
        folder.getParentFile().mkdirs();
        // A plain file at appraisee/CameraImage takes the folder's place, so the marked JPEG has
        // nowhere to be written.
        assertTrue(folder.createNewFile()); // a file where the folder goes: the JPEG can't be written
        Camera_Activity markup = Robolectric.buildActivity(Camera_Activity.class, intent).setup().get();
        Stub.await("the photo laid out", () -> markup.findViewById(R.id.imageLayout).getWidth() > 0);
        PhotoWizard.click(markup, R.id.saveLayout);
        assertTrue(photo.exists());
        // After the failed write the activity stays open and the snapshot still exists.
        assertFalse(markup.isFinishing());
    }
}
