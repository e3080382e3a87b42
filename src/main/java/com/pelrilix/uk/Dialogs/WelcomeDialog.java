/*
 * Shows a non-cancelable welcome sheet anchored to the bottom of the screen, with a scrollable
 * body and a "don't show again" checkbox. A touch listener reveals the scroll-down arrow when a
 * drag moves downward. A scroll listener hides the arrow once the content reaches its end, and
 * tapping the arrow jumps to the end and hides it. Continue stores the opt-out flag in SharePref
 * only when the box is checked. Close dismisses without saving anything.
 */
package com.pelrilix.uk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

public class WelcomeDialog extends Dialog implements View.OnClickListener {

    private ImageView mCloseBtn, mScrollDownBtn;
    private CheckBox mDontShowCheckBox;
    private Button mContinueBtn;
    private Context context;
    private ScrollView mScroll;

    public WelcomeDialog(@NonNull Context context) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_welcome);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(false);
        // Full width with wrapped height, together with bottom gravity, makes a sheet that rises
        // from the bottom edge as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        mCloseBtn = (ImageView) findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(this);

        mDontShowCheckBox = (CheckBox) findViewById(R.id.dontShowCheckBox);
        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mContinueBtn.setOnClickListener(this);

        mScrollDownBtn = (ImageView) findViewById(R.id.scrollDownBtn);
        mScrollDownBtn.setOnClickListener(this);

        mScroll = (ScrollView) findViewById(R.id.scroll);
        mScroll.setOnTouchListener(new View.OnTouchListener() {
            // y1 is the Y of the previous move event and y0 the current one. Both start at 0 and
            // are never reset between gestures.
            float y1 = 0, y0 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    y0 = motionEvent.getY();
                    // Only the sign of the change matters. For example, previous 300 and current
                    // 320 gives -20, so the arrow is shown. On the very first move y1 is still 0,
                    // so any positive Y shows the arrow.
                    if (y1 - y0 > 0) {
                        //scrolling up
                    } else if (y1 - y0 < 0) {
                        //scrolling down
                        mScrollDownBtn.setVisibility(View.VISIBLE);
                    }
                    y1 = motionEvent.getY();
                }
                // Returning false leaves the event unconsumed, so the ScrollView still performs
                // its own scrolling.
                return false;
            }
        });

        mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                View view = mScroll.getChildAt(mScroll.getChildCount() - 1);
                // This compares the last child's bottom with the visible bottom edge. With child
                // bottom 1500, height 600 and scrollY 900, diff is 0, meaning the end has been
                // reached.
                int diff = (view.getBottom() - (mScroll.getHeight() + mScroll.getScrollY()));

                // Only an exact 0 hides the arrow; any remaining distance leaves it as it is.
                if (diff == 0) {
                    mScrollDownBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
            case R.id.scrollDownBtn:
                // Posting runs the jump from the view's message queue rather than inside the click
                // handler itself.
                mScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        mScrollDownBtn.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.continueBtn:
                // The opt-out is saved only on Continue with the box ticked; Close never writes
                // the preference.
                if (mDontShowCheckBox.isChecked()) {
                    SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN, true);
                }
                dismiss();
                break;
        }
    }
}
