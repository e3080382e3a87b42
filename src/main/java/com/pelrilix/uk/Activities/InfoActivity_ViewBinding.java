/*
 * Binds InfoActivity's four fields to views found by id and wires startNowBtn's clicks to
 * onViewClicked. That method takes no arguments, so the clicked view is not passed on. unbind,
 * allowed once, clears those fields and the listener.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

import pl.droidsonroids.gif.GifImageView;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View viewStartNowBtn;

  /**
   * Searches the whole window from the decor view, so it must run after setContentView.
   */
  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing under source, or bound to a view of another class, throws an
   * IllegalStateException carrying the quoted field description.
   */
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", GifImageView.class);
    target.instantlyConnectDealetText = Utils.findRequiredViewAsType(source, R.id.instantlyConnectDealetText, "field 'instantlyConnectDealetText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.startNowBtn, "field 'startNowBtn' and method 'onViewClicked'");
    target.startNowBtn = Utils.castView(view, R.id.startNowBtn, "field 'startNowBtn'", TextView.class);
    viewStartNowBtn = view;
    // Debounced: a click arriving before the listener's posted re-enable has run is ignored, which
    // keeps a double tap from starting LoginActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // A second unbind throws here instead of proceeding to views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.instantlyConnectDealetText = null;
    target.startNowBtn = null;
    target.parentLayout = null;

    // Removing the listener releases the activity that the anonymous listener captured.
    viewStartNowBtn.setOnClickListener(null);
    viewStartNowBtn = null;
  }
}
