/*
 * Binds an ImagesFragment to six views found under a source view, and unbind sets those same
 * fields back to null so the fragment holds no view references afterwards. No listeners are
 * attached, so unbind has nothing to detach.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class ImagesFragment_ViewBinding implements Unbinder {
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for typed fields, if the view is of another
    // class, and the message names the field.
    target.gridViewPhotos = Utils.findRequiredViewAsType(source, R.id.gridview_photos, "field 'gridViewPhotos'", GridView.class);
    target.photosTag = Utils.findRequiredViewAsType(source, R.id.photosTag, "field 'photosTag'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.dummyImage = Utils.findRequiredViewAsType(source, R.id.dummyImage, "field 'dummyImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewPhotos = null;
    target.photosTag = null;
    target.line1 = null;
    target.dealershipName = null;
    target.view = null;
    target.dummyImage = null;
  }
}
