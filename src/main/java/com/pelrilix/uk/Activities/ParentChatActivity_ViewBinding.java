/*
 * Binds ParentChatActivity's single parentLayout field to the LinearLayout with that id, throwing
 * if the layout lacks it, and clears the field again on unbind; there are no click listeners to
 * install or remove.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class ParentChatActivity_ViewBinding implements Unbinder {
  private ParentChatActivity target;

  public ParentChatActivity_ViewBinding(ParentChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParentChatActivity_ViewBinding(ParentChatActivity target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ParentChatActivity target = this.target;
    // A second unbind throws; nulling this.target right after the check marks the binding as
    // spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
  }
}
