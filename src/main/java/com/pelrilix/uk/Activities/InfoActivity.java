/*
 * Shows the info screen: after binding its views it reveals a line of text 2.5 seconds later, and
 * its start button opens LoginActivity and closes this screen.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.R;

import pl.droidsonroids.gif.GifImageView;

public class InfoActivity extends AppCompatActivity {
    /**
     * Fields are package-private so the binding class in the same package can assign them when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.logo)
    GifImageView logo;
    @BindView(R.id.instantlyConnectDealetText)
    TextView instantlyConnectDealetText;
    @BindView(R.id.startNowBtn)
    TextView startNowBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Must follow setContentView, since binding searches the window for these ids and fails if
        // they are absent.
        ButterKnife.bind(this);
        // The Handler uses the looper of the thread running onCreate, the main thread, so the
        // runnable may touch views; 2500 is in milliseconds.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                instantlyConnectDealetText.setVisibility(View.VISIBLE);
            }
        }, 2500);
    }

    @OnClick(R.id.startNowBtn)
    public void onViewClicked() {
        startActivity(new Intent(this,LoginActivity.class));
        // finish removes this screen from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }
}
