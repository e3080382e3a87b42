/*
 * Connects TabsActivity's annotated fields to views in its layout and forwards clicks to its two
 * onClick methods; unbind undoes both. The one-argument constructor binds against the activity's
 * decor view. Each required lookup fails if the id is missing or the view has the wrong type. Each
 * clickable view is kept in a field so unbind can detach its listener.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class TabsActivity_ViewBinding implements Unbinder {
  private TabsActivity target;

  /**
   * These four fields hold the clickable views only so that unbind can clear their listeners.
   */
  private View view7f090069;

  private View view7f090326;

  private View view7f090324;

  private View view7f090158;

  public TabsActivity_ViewBinding(TabsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TabsActivity_ViewBinding(final TabsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view7f090069 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back image calls the no-argument onClick, which finishes the activity. The three tab
        // buttons pass their view so that onClick(View) can switch on its id.
        target.onClick();
      }
    });
    target.toolbarTitleImg = Utils.findRequiredViewAsType(source, R.id.toolbar_title_img, "field 'toolbarTitleImg'", ImageView.class);
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'homeImg'", ImageView.class);
    target.refreshImage = Utils.findRequiredViewAsType(source, R.id.refreshImage, "field 'refreshImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vehicle_tade_in, "field 'vehicleTadeIn' and method 'onClick'");
    target.vehicleTadeIn = Utils.castView(view, R.id.vehicle_tade_in, "field 'vehicleTadeIn'", Button.class);
    view7f090326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_damage, "field 'vehicleDamage' and method 'onClick'");
    target.vehicleDamage = Utils.castView(view, R.id.vehicle_damage, "field 'vehicleDamage'", Button.class);
    view7f090324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'onClick'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", Button.class);
    view7f090158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TabsActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.backImg = null;
    target.toolbarTitleImg = null;
    target.homeImg = null;
    target.refreshImage = null;
    target.vehicleTadeIn = null;
    target.vehicleDamage = null;
    target.image = null;
    target.viewpager = null;
    target.parentLayout = null;

    view7f090069.setOnClickListener(null);
    view7f090069 = null;
    view7f090326.setOnClickListener(null);
    view7f090326 = null;
    view7f090324.setOnClickListener(null);
    view7f090324 = null;
    view7f090158.setOnClickListener(null);
    view7f090158 = null;
  }
}
