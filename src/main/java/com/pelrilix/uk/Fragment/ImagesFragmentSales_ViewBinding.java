/*
 * Connects an ImagesFragmentSales instance to the views of an inflated layout and later releases
 * them. The constructor looks up each required view under the given source, stores it on the
 * fragment's fields, and sends the save button's clicks to the fragment's saveClick. unbind
 * reverses all of this and may run only once per binding.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class ImagesFragmentSales_ViewBinding implements Unbinder {
  private ImagesFragmentSales target;

  /**
   * Kept only so that unbind can remove the click listener from the save button.
   */
  private View view7f090264;

  public ImagesFragmentSales_ViewBinding(final ImagesFragmentSales target, View source) {
    this.target = target;

    View view;
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.photosTag = Utils.findRequiredViewAsType(source, R.id.photosTag, "field 'photosTag'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.videoTag = Utils.findRequiredViewAsType(source, R.id.videoTag, "field 'videoTag'", TextView.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    // The button is looked up as a plain View first, so the same reference serves both the typed
    // field and the listener. A missing id makes the lookup throw with this description.
    view = Utils.findRequiredView(source, R.id.saveAllDataBtn, "field 'saveAllDataBtn' and method 'saveClick'");
    target.saveAllDataBtn = Utils.castView(view, R.id.saveAllDataBtn, "field 'saveAllDataBtn'", Button.class);
    view7f090264 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not call saveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick(p0);
      }
    });
    target.gridviewPhotos = Utils.findRequiredViewAsType(source, R.id.gridview_photos, "field 'gridviewPhotos'", GridView.class);
  }

  @Override
  public void unbind() {
    ImagesFragmentSales target = this.target;
    // Because target is cleared on the first call, a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.dealershipName = null;
    target.view = null;
    target.photosTag = null;
    target.line1 = null;
    target.videoTag = null;
    target.line2 = null;
    target.saveAllDataBtn = null;
    target.gridviewPhotos = null;

    view7f090264.setOnClickListener(null);
    view7f090264 = null;
  }
}
