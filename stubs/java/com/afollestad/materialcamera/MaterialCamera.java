/*
 * Stand-in for the MaterialCamera library (com.afollestad.materialcamera), which no registry serves:
 * the builder that opens the video recorder. start() opens MaterialCameraActivity (the stand-in for
 * the recorder device) for a result; the recording comes back as data.getData() = Uri of an .mp4
 * in saveDir. The stand-in device has one fixed camera, no retry screen and no orientation, so
 * showPortraitWarning, allowRetry and defaultToFrontFacing change nothing.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class MaterialCamera {
    static final String EXTRA_SAVE_DIR = "mcam_save_dir";
    static final String EXTRA_LABEL_CONFIRM = "mcam_label_confirm";
    static final String EXTRA_COUNTDOWN = "mcam_countdown_seconds";

    private final Activity activity;
    private File saveDir;
    private int labelConfirm;
    private float countdownSeconds = -1;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera saveDir(File dir) {
        saveDir = dir;
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public MaterialCamera allowRetry(boolean allow) {
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean front) {
        return this;
    }

    public MaterialCamera labelConfirm(int stringRes) {
        labelConfirm = stringRes;
        return this;
    }

    public MaterialCamera countdownSeconds(float seconds) {
        countdownSeconds = seconds;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, MaterialCameraActivity.class)
                .putExtra(EXTRA_SAVE_DIR, saveDir != null ? saveDir.getAbsolutePath() : activity.getCacheDir().getAbsolutePath())
                .putExtra(EXTRA_LABEL_CONFIRM, labelConfirm)
                .putExtra(EXTRA_COUNTDOWN, countdownSeconds);
        activity.startActivityForResult(intent, requestCode);
    }
}
