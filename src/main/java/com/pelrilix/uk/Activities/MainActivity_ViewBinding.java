/*
 * Binds a MainActivity's fields to views in its layout and routes clicks from three views (the
 * cancel image, the OK image and the rotate-screen overlay layout) to the activity's
 * onViewClicked. Every other view is only looked up and stored. The constructor must run after the
 * content view is set, because any missing or mistyped view throws. unbind reverses the
 * constructor exactly once: it nulls all nineteen bound fields and detaches the three listeners
 * whose views it kept.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it as its once-only flag.
   */
  private MainActivity target;

  /**
   * This field and the two below hold the clickable views so unbind can still reach them after the
   * activity's own fields have been nulled.
   */
  private View cancelView;

  private View okButtonView;

  private View rotateScreenOverlayView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole activity window through its decor view; any required view that is missing
    // throws at this point.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.toolbarTitleImg = Utils.findRequiredViewAsType(source, R.id.toolbar_title_img, "field 'toolbarTitleImg'", ImageView.class);
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'homeImg'", ImageView.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.containerView, "field 'containerView'", FrameLayout.class);
    // The target field is named RecyclerView, the same as its androidx type; the class literal
    // passed here refers to the type.
    target.RecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'RecyclerView'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    // Looked up without a type check, so whatever View carries this id is stored, whatever its
    // widget class.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    View view;
    // Found as a plain View so one reference serves both the typed cast into target.cancel and the
    // cancelView kept for unbind.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", ImageView.class);
    cancelView = view;
    // Debounced so a rapid second tap is dropped; all three listeners call the same onViewClicked
    // and pass the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rotateImage = Utils.findRequiredViewAsType(source, R.id.rotateImage, "field 'rotateImage'", ImageView.class);
    target.rotateText = Utils.findRequiredViewAsType(source, R.id.rotateText, "field 'rotateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.okButton, "field 'okButton' and method 'onViewClicked'");
    target.okButton = Utils.castView(view, R.id.okButton, "field 'okButton'", ImageView.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The overlay layout itself gets the listener, so taps on it that no child consumes also reach
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rotateScreenOverlayLayout, "field 'rotateScreenOverlayLayout' and method 'onViewClicked'");
    target.rotateScreenOverlayLayout = Utils.castView(view, R.id.rotateScreenOverlayLayout, "field 'rotateScreenOverlayLayout'", RelativeLayout.class);
    rotateScreenOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.broughtTOYouBy = Utils.findRequiredViewAsType(source, R.id.broughtTOYouBy, "field 'broughtTOYouBy'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.logoLayout = Utils.findRequiredViewAsType(source, R.id.logoLayout, "field 'logoLayout'", RelativeLayout.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws; nulling this.target right after the check makes any later call fail
    // the same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.backImg = null;
    target.toolbarTitleImg = null;
    target.homeImg = null;
    target.containerView = null;
    target.RecyclerView = null;
    target.drawerLayout = null;
    target.logo = null;
    target.view = null;
    target.userName = null;
    target.cancel = null;
    target.rotateImage = null;
    target.rotateText = null;
    target.okButton = null;
    target.rotateScreenOverlayLayout = null;
    target.broughtTOYouBy = null;
    target.version = null;
    target.logoLayout = null;
    target.userLayout = null;

    // The listeners are anonymous classes holding the final target, so they are cleared to drop
    // the views' reference to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    rotateScreenOverlayView.setOnClickListener(null);
    rotateScreenOverlayView = null;
  }
}
