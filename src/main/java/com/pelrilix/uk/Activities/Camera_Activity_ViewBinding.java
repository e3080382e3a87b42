/*
 * Connects a Camera_Activity to the widgets of its inflated layout and later releases them. The
 * constructor looks up each view by id under a root view, casts it and stores it in the activity's
 * matching field. Nine of those views also get a click listener that forwards to the activity's
 * single onClick, and the raw view is kept in a private field here. unbind may run at most once,
 * after binding: it nulls the activity's fields, then detaches the nine listeners through the kept
 * views so that none of them still refers to the activity.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.rey.material.widget.Slider;

public class Camera_Activity_ViewBinding implements Unbinder {
  /**
   * Bound activity, set by the constructor and nulled by unbind; its being null is how a second
   * unbind is detected.
   */
  private Camera_Activity target;

  /**
   * Each private View field holds a clickable view whose listener must be removed in unbind. They
   * are needed because unbind nulls the activity's own fields before it reaches the listeners.
   */
  private View viewBackImg;

  private View viewDamageMenu;

  private View viewDelete;

  private View viewSaveLayout;

  private View viewScratch;

  private View viewDent;

  private View viewChip;

  private View viewCrack;

  private View viewMissing;

  /**
   * Uses the window's decor view as the search root, so the whole window is searched.
   * setContentView must already have run, or the required lookups fail.
   */
  public Camera_Activity_ViewBinding(Camera_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in layout order. An id that is absent under source, or a view that is not of the
   * expected class, makes ButterKnife's Utils throw an IllegalStateException whose message carries
   * the quoted field description. Fields assigned before the failure stay set.
   */
  public Camera_Activity_ViewBinding(final Camera_Activity target, View source) {
    this.target = target;

    View view;
    target.showBitmapImage = Utils.findRequiredViewAsType(source, R.id.show_bitmap_image, "field 'showBitmapImage'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.transparentView = Utils.findRequiredViewAsType(source, R.id.transparentView, "field 'transparentView'", RelativeLayout.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", RelativeLayout.class);
    // A clickable view is fetched once as a plain View and then cast for the field, so the same
    // object serves both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // The debouncing listener ignores a click that arrives before its posted re-enable has run, so
    // a quick double tap reaches onClick once. The clicked view is passed on because all nine
    // sources share one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'homeImg'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    // Looked up without a type check, so any View subclass satisfies it.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", Slider.class);
    target.sliderValue = Utils.findRequiredViewAsType(source, R.id.sliderValue, "field 'sliderValue'", TextView.class);
    target.sliderlayout = Utils.findRequiredViewAsType(source, R.id.sliderlayout, "field 'sliderlayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.damageMenu, "field 'damageMenu' and method 'onClick'");
    target.damageMenu = Utils.castView(view, R.id.damageMenu, "field 'damageMenu'", ImageView.class);
    viewDamageMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.damageLayout = Utils.findRequiredViewAsType(source, R.id.damageLayout, "field 'damageLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", RelativeLayout.class);
    // Only saveLayout, not this save image, gets a click listener.
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.saveLayout, "field 'saveLayout' and method 'onClick'");
    target.saveLayout = Utils.castView(view, R.id.saveLayout, "field 'saveLayout'", RelativeLayout.class);
    viewSaveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.scratch, "field 'scratch' and method 'onClick'");
    target.scratch = Utils.castView(view, R.id.scratch, "field 'scratch'", ImageView.class);
    viewScratch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dent, "field 'dent' and method 'onClick'");
    target.dent = Utils.castView(view, R.id.dent, "field 'dent'", ImageView.class);
    viewDent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chip, "field 'chip' and method 'onClick'");
    target.chip = Utils.castView(view, R.id.chip, "field 'chip'", ImageView.class);
    viewChip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.crack, "field 'crack' and method 'onClick'");
    target.crack = Utils.castView(view, R.id.crack, "field 'crack'", ImageView.class);
    viewCrack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.missing, "field 'missing' and method 'onClick'");
    target.missing = Utils.castView(view, R.id.missing, "field 'missing'", ImageView.class);
    viewMissing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rightDrawer = Utils.findRequiredViewAsType(source, R.id.rightDrawer, "field 'rightDrawer'", RelativeLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Camera_Activity target = this.target;
    // Calling unbind a second time fails here instead of dereferencing view fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before the fields are cleared, so it no longer holds the
    // activity even though the local copy is used below.
    this.target = null;

    target.showBitmapImage = null;
    target.image = null;
    target.transparentView = null;
    target.imageLayout = null;
    target.backImg = null;
    target.homeImg = null;
    target.topLayout = null;
    target.view = null;
    target.slider = null;
    target.sliderValue = null;
    target.sliderlayout = null;
    target.damageMenu = null;
    target.damageLayout = null;
    target.delete = null;
    target.deleteLayout = null;
    target.save = null;
    target.saveLayout = null;
    target.bottomLayout = null;
    target.scratch = null;
    target.dent = null;
    target.chip = null;
    target.crack = null;
    target.missing = null;
    target.rightDrawer = null;
    target.parentLayout = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // anonymous listener that captured target. The kept field is then nulled as well.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewDamageMenu.setOnClickListener(null);
    viewDamageMenu = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSaveLayout.setOnClickListener(null);
    viewSaveLayout = null;
    viewScratch.setOnClickListener(null);
    viewScratch = null;
    viewDent.setOnClickListener(null);
    viewDent = null;
    viewChip.setOnClickListener(null);
    viewChip = null;
    viewCrack.setOnClickListener(null);
    viewCrack = null;
    viewMissing.setOnClickListener(null);
    viewMissing = null;
  }
}
