/*
 * Stand-in for Google's CameraView sample library (com.google.android.cameraview), which no
 * registry serves. Compile-time only: CameraActivityPrevious declares a Callback field but never
 * creates this view or registers the callback.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public CameraView(Context context) {
        super(context);
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
