/*
 * A Robolectric test of cameraActivity reading plates from camera preview frames. It registers one
 * back camera and a media duration so the beep can play, then builds the activity. It fires
 * surfaceCreated on the preview holder's callbacks itself and checks that the preview runs and a
 * focus was asked for. Synthetic NV21 frames from frame() then show three cases: a frame before
 * the focus callback leaves the prompt alone, a frame with text after it is read, and a blank
 * frame gives No Plate.
 */
package com.zentevia.view;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelrilix.uk.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.Arrays;

import uk.pricemycar.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live plate reading (job 17): preview frames of the host's back camera are read once the focus has settled. */
@RunWith(RobolectricTestRunner.class)
public class cameraActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    @Test
    public void previewFramesShowThePlateOrNoPlate() {
        // the host's back camera and sound
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        // MediaInfo(200, 0) gives every source, whatever its name, a 200 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // plays the beep
        cameraActivity a = Robolectric.buildActivity(cameraActivity.class).setup().get();
        // the host creates the preview surface: the preview starts and asks for a focus
        SurfaceView surface = a.findViewById(R.id.cameraSurface);
        // Robolectric's fake surface holder does not call its callbacks by itself, so the test
        // calls surfaceCreated on each one to start the preview.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        ShadowCamera camera = shadowOf(a.camera);
        assertTrue(camera.isPreviewing());
        assertTrue(camera.hasRequestedAutoFocus());
        Camera.Size size = a.camera.getParameters().getPreviewSize();

        String prompt = a.m_textResult.getText().toString();
        camera.invokePreviewCallback(frame(size, "AB12 CDE")); // not focused yet: not read
        assertEquals(prompt, a.m_textResult.getText().toString());

        camera.invokeAutoFocusCallback(true, a.camera);
        camera.invokePreviewCallback(frame(size, "AB12 CDE"));
        Stub.await("the plate", () -> !a.m_textResult.getText().toString().equals(prompt));
        // The drawn text has a space and the expected one has none; NUL characters in the result
        // are also stripped before comparing.
        assertEquals("AB12CDE", a.m_textResult.getText().toString().replace("\0", ""));

        camera.invokePreviewCallback(frame(size, ""));
        Stub.await("no plate", () -> a.m_textResult.getText().toString().equals("No Plate"));
    }

    /** An NV21 preview frame: grey, with the text dark and large across the middle. */
    private static byte[] frame(Camera.Size size, String text) {
        // A one-byte-per-pixel grey image gives a raster that is exactly the Y plane, width*height
        // bytes.
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(170, 170, 170));
        g.fillRect(0, 0, size.width, size.height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(20, 20, 20));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        int w = g.getFontMetrics().stringWidth(text);
        // The text is centred: for a 640-wide frame and a 240-pixel string, x is 200; the baseline
        // sits about half the ascent below the middle, so the glyphs straddle it.
        g.drawString(text, (size.width - w) / 2, size.height / 2 + g.getFontMetrics().getAscent() / 2 - 4);
        g.dispose();
        byte[] y = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        // NV21 appends interleaved VU at quarter resolution, half as many bytes again: 640x480
        // gives 307200 + 153600 = 460800.
        byte[] nv21 = Arrays.copyOf(y, size.width * size.height * 3 / 2);
        // 128 is zero chroma, so the whole frame stays grey.
        Arrays.fill(nv21, y.length, nv21.length, (byte) 128);
        return nv21;
    }
}
