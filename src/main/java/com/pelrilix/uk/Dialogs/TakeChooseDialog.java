/*
 * Asks the user to pick the camera or the gallery as an image source, and reports the pick through
 * a ChooseListener. Every click closes the dialog first, then sends the listener 0 for camera or 1
 * for gallery. The cancel icon only closes the dialog and sends nothing. Because the dialog is not
 * cancelable, these buttons are the only way out for the user.
 */
package com.pelrilix.uk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pelrilix.uk.Interface.ChooseListener;
import com.pelrilix.uk.R;

public class TakeChooseDialog extends Dialog implements View.OnClickListener {

    private Button mCamera, mGallery, mViewImage;
    private ImageView mCancel;
    private Context context;
    private ChooseListener chooseListener;

    public TakeChooseDialog(@NonNull Context context, ChooseListener chooseListener) {
        super(context, R.style.startdialog1);
        this.context = context;
        this.chooseListener = chooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_image_dialog);
        initView();
        // With cancelable off, back presses and outside taps leave it open, so the caller gets
        // either a choice or a silent cancel.
        setCancelable(false);
    }

    private void initView() {
        mCamera = (Button) findViewById(R.id.camera);
        mCamera.setOnClickListener(this);
        mGallery = (Button) findViewById(R.id.gallery);
        mGallery.setOnClickListener(this);
        mViewImage = (Button) findViewById(R.id.view_image);
        mCancel = (ImageView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        // The view-image button is hidden and gets no click listener, so its case in onClick is
        // never reached.
        mViewImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before calling back means the dialog is already closing when the listener
        // opens the camera or the gallery.
        dismiss();
        switch (view.getId()) {
            case R.id.camera:
                chooseListener.onChoose(0);
                break;
            case R.id.gallery:
                chooseListener.onChoose(1);
                break;
            case R.id.view_image:
                break;
            case R.id.cancel:
                break;
        }
    }
}
