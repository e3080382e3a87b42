/*
 * Wires a Tyres_Alloys_Adapter.MyViewHolder to the six views of its row layout, and clears those
 * fields again on unbind. Each lookup fails with an exception naming the field if the id is
 * missing or the view has the wrong type. A single unbind() is allowed per binding.
 */
package com.pelrilix.uk.Adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.pelrilix.uk.ui.SquareImageView;

/**
 * The target reference is non-null from construction until unbind() is first called.
 */
public class Tyres_Alloys_Adapter$MyViewHolder_ViewBinding implements Unbinder {
  private Tyres_Alloys_Adapter.MyViewHolder target;

  @UiThread
  public Tyres_Alloys_Adapter$MyViewHolder_ViewBinding(Tyres_Alloys_Adapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tyresImage = Utils.findRequiredViewAsType(source, R.id.tyres_image, "field 'tyresImage'", SquareImageView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", ImageButton.class);
    target.tyresImageLayout = Utils.findRequiredViewAsType(source, R.id.tyres_image_layout, "field 'tyresImageLayout'", RelativeLayout.class);
    target.damageImageName = Utils.findRequiredViewAsType(source, R.id.damage_image_name, "field 'damageImageName'", TextView.class);
    target.error_image = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'error_image'", RelativeLayout.class);
    // The loadBarThumb field is filled from the view with id loadingbar. The field name and the id
    // differ, so renaming either side means updating this line.
    target.loadBarThumb = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadBarThumb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tyres_Alloys_Adapter.MyViewHolder target = this.target;
    // Calling unbind() twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tyresImage = null;
    target.deleteBtn = null;
    target.tyresImageLayout = null;
    target.damageImageName = null;
    target.error_image = null;
    target.loadBarThumb = null;
  }
}
