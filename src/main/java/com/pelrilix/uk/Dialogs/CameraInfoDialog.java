/*
 * Shows a full-screen camera-info dialog over a transparent window, and reports back through a
 * ChooseListener. Both image buttons only close the dialog. The dismiss override tells the
 * listener 0 on every dismissal, so the caller learns the dialog closed no matter which button or
 * code path closed it.
 */
package com.pelrilix.uk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pelrilix.uk.Interface.ChooseListener;
import com.pelrilix.uk.R;

public class CameraInfoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView mOkButton, mCancel;
    private ChooseListener listener;

    public CameraInfoDialog(@NonNull Context context, ChooseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_info);

        // A transparent window background lets only the layout's own shapes show.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of its
        // default wrapped size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initView();
    }

    private void initView() {
        mCancel = (ImageView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);

        mOkButton = (ImageView) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first sends the listener its 0 before the id switch, and the switch adds
        // nothing for either button.
        dismiss();
        switch (view.getId()) {
            case R.id.okButton:
                break;
            case R.id.cancel:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The listener runs before the dialog closes and on any dismiss() call, so it must be
        // non-null from construction.
        listener.onChoose(0);
        super.dismiss();
    }
}
