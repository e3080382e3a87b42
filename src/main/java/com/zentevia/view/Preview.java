package com.zentevia.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Connects the camera to the layout's SurfaceView (which stays in its own parent) and starts the
 * preview with the right orientation once both the camera and the surface exist.
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

    // preview frames above this width only slow recognition down
    private static final int MAX_PREVIEW_WIDTH = 1280;

    private final Activity mActivity;
    private final SurfaceHolder mHolder;
    private boolean mSurfaceReady = false;
    private int mCameraId = 0;

    public Camera mCamera;
    /**
     * Clockwise angle (0, 90, 180, 270) from the camera image to the screen; getCropImage turns
     * frames by it.
     */
    public int nRotationAngle = 0;

    public Preview(Context context, Activity activity, SurfaceView surfaceView) {
        super(context);
        mActivity = activity;
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * camera is null when the activity pauses and releases it.
     */
    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
        if (mCamera != null) {
            nRotationAngle = rotationAngle();
            if (mSurfaceReady) {
                startPreview();
            }
        }
    }

    private int rotationAngle() {
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.setDisplayOrientation(nRotationAngle);
        mCamera.setParameters(parameters);
        mCamera.startPreview();
        // frames are read only after a focus has finished
        if (mActivity instanceof cameraActivity) {
            ((cameraActivity) mActivity).autoCameraFocuse();
        }
    }

    /**
     * The largest size no wider than MAX_PREVIEW_WIDTH; the smallest one if all are wider.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (s.width * s.height < smallest.width * smallest.height) {
                smallest = s;
            }
            if (s.width <= MAX_PREVIEW_WIDTH && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no children: the surface lives in the activity's layout
    }
}
