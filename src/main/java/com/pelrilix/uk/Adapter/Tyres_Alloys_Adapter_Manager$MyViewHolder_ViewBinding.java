/*
 * Links a Tyres_Alloys_Adapter_Manager.MyViewHolder to its three row views, the square image, its
 * layout and the caption, by id. It nulls those fields on unbind. A missing or wrongly typed view
 * makes the constructor throw, and a second unbind() throws IllegalStateException.
 */
package com.pelrilix.uk.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.pelrilix.uk.ui.SquareImageView;

public class Tyres_Alloys_Adapter_Manager$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Once unbind() has cleared this reference, it marks the binding as used.
   */
  private Tyres_Alloys_Adapter_Manager.MyViewHolder target;

  @UiThread
  public Tyres_Alloys_Adapter_Manager$MyViewHolder_ViewBinding(
      Tyres_Alloys_Adapter_Manager.MyViewHolder target, View source) {
    this.target = target;

    target.tyresImage = Utils.findRequiredViewAsType(source, R.id.tyres_image, "field 'tyresImage'", SquareImageView.class);
    target.tyresImageLayout = Utils.findRequiredViewAsType(source, R.id.tyres_image_layout, "field 'tyresImageLayout'", RelativeLayout.class);
    target.damageImageName = Utils.findRequiredViewAsType(source, R.id.damage_image_name, "field 'damageImageName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tyres_Alloys_Adapter_Manager.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so any later unbind() call fails at the check above.
    this.target = null;

    target.tyresImage = null;
    target.tyresImageLayout = null;
    target.damageImageName = null;
  }
}
