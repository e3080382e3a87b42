/*
 * Stand-in for MaterialCamera's capture screen (com.afollestad.materialcamera), which no registry
 * serves; it is also the stand-in for the recorder device. The screen (built in code) shows the
 * length limit and one button (id android.R.id.button1, labelled with labelConfirm). The device's
 * recording is the video file named by the system property pmc.camera.video: the button copies it
 * into saveDir as VID_<time>.mp4 and returns RESULT_OK with data Uri.fromFile(<that file>). With
 * no such file, a failed copy, or back, the result is RESULT_CANCELED.
 */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MaterialCameraActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        float seconds = getIntent().getFloatExtra(MaterialCamera.EXTRA_COUNTDOWN, -1);
        if (seconds > 0) {
            TextView limit = new TextView(this);
            limit.setTextColor(Color.WHITE);
            limit.setText(String.format("%d:%02d", (int) seconds / 60, (int) seconds % 60));
            root.addView(limit);
        }
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        int label = getIntent().getIntExtra(MaterialCamera.EXTRA_LABEL_CONFIRM, 0);
        confirm.setText(label != 0 ? getString(label) : "OK");
        confirm.setOnClickListener(this);
        root.addView(confirm);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        String source = System.getProperty("pmc.camera.video");
        File dir = new File(getIntent().getStringExtra(MaterialCamera.EXTRA_SAVE_DIR));
        File out = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        if (source != null && new File(source).isFile() && (dir.isDirectory() || dir.mkdirs()) && copy(new File(source), out)) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private static boolean copy(File from, File to) {
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        }
    }
}
