/*
 * Binds ViewImageActivity's toolbar images and damage-rings layout from its view tree when
 * constructed, and nulls those fields on unbind.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class ViewImageActivity_ViewBinding implements Unbinder {
  private ViewImageActivity target;

  public ViewImageActivity_ViewBinding(ViewImageActivity target) {
    // The decor view is the search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ViewImageActivity_ViewBinding(ViewImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type. ViewImageActivity later
    // overwrites backImg with the toolbar's copy.
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.toolbarTitleImg = Utils.findRequiredViewAsType(source, R.id.toolbar_title_img, "field 'toolbarTitleImg'", ImageView.class);
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'homeImg'", ImageView.class);
    target.markDamageRingsLayout = Utils.findRequiredViewAsType(source, R.id.mark_damage_rings_layout, "field 'markDamageRingsLayout'", RelativeLayout.class);
    target.refreshImage = Utils.findRequiredViewAsType(source, R.id.refreshImage, "field 'refreshImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewImageActivity target = this.target;
    // target is cleared on the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.toolbarTitleImg = null;
    target.homeImg = null;
    target.markDamageRingsLayout = null;
    target.refreshImage = null;
  }
}
