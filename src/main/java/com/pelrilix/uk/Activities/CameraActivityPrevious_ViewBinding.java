/*
 * Binds views from a CameraActivityPrevious layout into that activity's fields, and sends clicks
 * on four of them to the activity's onViewClicked through debouncing listeners. The constructor
 * looks up each view by id under a source view (the window's decor view by default) and casts it
 * to the field's type. unbind must be called once afterwards: it nulls every bound field and
 * detaches the four listeners. The four clickable views are also kept in this object's own fields,
 * so unbind can still reach them after the target's fields are cleared.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.otaliastudios.cameraview.CameraView;

public class CameraActivityPrevious_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared, so a second unbind throws.
     */
    private CameraActivityPrevious target;

    /**
     * Keeps the captureimage view that was given a click listener, so unbind can detach it; the
     * three view fields below hold the cancel, flash and transparentLayout views for the same
     * reason.
     */
    private View view7f0a00bc;

    private View view7f0a027c;

    private View view7f0a0130;

    private View view7f0a02e7;

    public CameraActivityPrevious_ViewBinding(CameraActivityPrevious target) {
        // Searches the whole window through its decor view, so the activity's content view must
        // already be set; ButterKnife's required lookups throw if a view id is absent.
        this(target, target.getWindow().getDecorView());
    }

    public CameraActivityPrevious_ViewBinding(final CameraActivityPrevious target, View source) {
        this.target = target;

        View view;
        target.vShutter = Utils.findRequiredView(source, R.id.vShutter, "field 'vShutter'");
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
        target.surfaceLayout = Utils.findRequiredViewAsType(source, R.id.surfaceLayout, "field 'surfaceLayout'", RelativeLayout.class);
        target.overlayImage = Utils.findRequiredViewAsType(source, R.id.overlayImage, "field 'overlayImage'", ImageView.class);
        target.overlayImageLayout = Utils.findRequiredViewAsType(source, R.id.overlayImageLayout, "field 'overlayImageLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.captureimage, "field 'captureimage' and method 'onViewClicked'");
        target.captureimage = Utils.castView(view, R.id.captureimage, "field 'captureimage'", ImageButton.class);
        view7f0a00bc = view;
        // The debouncing listener ignores clicks that arrive before the main thread has run the
        // reset it posts after each accepted click, so a rapid double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four listeners share this one callback, so onViewClicked must tell the views
                // apart by the clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", RelativeLayout.class);
        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
        target.noOfImages = Utils.findRequiredViewAsType(source, R.id.noOfImages, "field 'noOfImages'", TextView.class);
        target.imageName = Utils.findRequiredViewAsType(source, R.id.imageName, "field 'imageName'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
        target.overlayList = Utils.findRequiredViewAsType(source, R.id.overlayList, "field 'overlayList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        view7f0a027c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
        view = Utils.findRequiredView(source, R.id.flash, "field 'flash' and method 'onViewClicked'");
        target.flash = Utils.castView(view, R.id.flash, "field 'flash'", ImageView.class);
        view7f0a0130 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.transparentLayout, "field 'transparentLayout' and method 'onViewClicked'");
        target.transparentLayout = Utils.castView(view, R.id.transparentLayout, "field 'transparentLayout'", RelativeLayout.class);
        view7f0a02e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CameraActivityPrevious target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field resets means any later call to unbind hits the guard
        // above.
        this.target = null;

        target.vShutter = null;
        target.cameraView = null;
        target.surfaceLayout = null;
        target.overlayImage = null;
        target.overlayImageLayout = null;
        target.captureimage = null;
        target.bottomlayout = null;
        target.parentLayout = null;
        target.noOfImages = null;
        target.imageName = null;
        target.topLayout = null;
        target.overlayList = null;
        target.cancel = null;
        target.note = null;
        target.flash = null;
        target.transparentLayout = null;

        // Removing the listeners matters because each anonymous listener holds the target
        // activity, which the views would otherwise keep reachable.
        view7f0a00bc.setOnClickListener(null);
        view7f0a00bc = null;
        view7f0a027c.setOnClickListener(null);
        view7f0a027c = null;
        view7f0a0130.setOnClickListener(null);
        view7f0a0130 = null;
        view7f0a02e7.setOnClickListener(null);
        view7f0a02e7 = null;
    }
}
