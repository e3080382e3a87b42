/*
 * Stand-in for CameraView 1.x (com.otaliastudios.cameraview), which no registry serves in the 1.x
 * API; it is also the stand-in for the camera device. It keeps the started state and the flash
 * mode. captureSnapshot() (only while started) takes the picture the device sees - the JPEG file
 * named by the system property pmc.camera.picture, else a blank JPEG of the view's size (at least
 * 1x1) - and hands its bytes to every listener's onPictureTaken on the main thread.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private Flash flash = Flash.OFF;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void captureSnapshot() {
        if (!started) return;
        final byte[] jpeg = picture();
        final List<CameraListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : targets) l.onPictureTaken(jpeg);
            }
        });
    }

    private byte[] picture() {
        String path = System.getProperty("pmc.camera.picture");
        if (path != null && new File(path).isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                return bytes.toByteArray();
            } catch (IOException ignored) {
                // falls through to a blank frame
            }
        }
        Bitmap blank = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        blank.recycle();
        return out.toByteArray();
    }
}
