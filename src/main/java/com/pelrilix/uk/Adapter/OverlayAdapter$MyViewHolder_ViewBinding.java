/*
 * Connects an OverlayAdapter.MyViewHolder to the views inside its inflated row and later detaches
 * it. The constructor looks up each of the eight views by id in the row layout and stores it in
 * the matching holder field. unbind() then clears those same fields.
 */
package com.pelrilix.uk.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

/**
 * Holds the single holder it filled in. The reference is null once unbind() has run.
 */
public class OverlayAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private OverlayAdapter.MyViewHolder target;

  @UiThread
  public OverlayAdapter$MyViewHolder_ViewBinding(OverlayAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the row layout or the view has a
    // different type. The quoted field name is only used in that error message.
    target.imageItemGallery = Utils.findRequiredViewAsType(source, R.id.image_item_gallery, "field 'imageItemGallery'", ImageView.class);
    target.addImage = Utils.findRequiredViewAsType(source, R.id.add_image, "field 'addImage'", ImageView.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", ProgressBar.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", RelativeLayout.class);
    target.compulsoryTagImage = Utils.findRequiredViewAsType(source, R.id.compulsoryTagImage, "field 'compulsoryTagImage'", ImageView.class);
    target.imageBorderLayout = Utils.findRequiredViewAsType(source, R.id.imageBorderLayout, "field 'imageBorderLayout'", RelativeLayout.class);
    target.imageName = Utils.findRequiredViewAsType(source, R.id.imageName, "field 'imageName'", TextView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverlayAdapter.MyViewHolder target = this.target;
    // A second unbind() call fails here instead of nulling an already cleared holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding counts as spent even if a later
    // line throws.
    this.target = null;

    target.imageItemGallery = null;
    target.addImage = null;
    target.loadingbar = null;
    target.errorImage = null;
    target.compulsoryTagImage = null;
    target.imageBorderLayout = null;
    target.imageName = null;
    target.parentLayout = null;
  }
}
