/*
 * Streams the video whose URL arrives as the "video_url" extra in a VideoView with standard
 * playback controls. A non-cancelable buffering dialog is shown first. It is dismissed when the
 * player is prepared, at which point playback starts, or when the player reports an error.
 */
package com.pelrilix.uk.Activities;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.R;

public class VideoActivity extends AppCompatActivity {

    String videoURL = "";
    ProgressDialog pDialog;
    @BindView(R.id.myVideo)
    VideoView myVideo;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        // If the extra is absent, videoURL becomes null and Uri.parse below throws. That exception
        // is caught and logged, and the view is left with no source.
        try {
            videoURL = getIntent().getStringExtra("video_url");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        pDialog = new ProgressDialog(VideoActivity.this);
        pDialog.setTitle("Video Streaming");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        try {
            MediaController mediaController = new MediaController(this);
            // Anchoring to the video view makes the controls appear over the video.
            mediaController.setAnchorView(myVideo);
            Uri video = Uri.parse(videoURL);
            myVideo.setMediaController(mediaController);
            myVideo.setVideoURI(video);

        } catch (Exception e) {
            e.printStackTrace();
        }

        myVideo.requestFocus();
        myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                myVideo.start();
            }

        });
        myVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();

                // Returning false lets VideoView apply its default error handling.
                return false;
            }

        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        pDialog.dismiss();
    }

}
