/*
 * Binds HistoryFragment's six view fields from the source layout for ButterKnife, and clears them
 * again in unbind. No click listeners are attached, so unbind only has to null the fields. unbind
 * must be called exactly once, because a repeat call throws.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Field binding for {@link HistoryFragment}.
 */
public class HistoryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, where it acts as the "already cleared" guard.
   */
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.rowIcon = Utils.findRequiredViewAsType(source, R.id.rowIcon, "field 'rowIcon'", ImageView.class);
    target.rowText = Utils.findRequiredViewAsType(source, R.id.rowText, "field 'rowText'", TextView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
    target.noAppraisalText = Utils.findRequiredViewAsType(source, R.id.no_appraisal_text, "field 'noAppraisalText'", TextView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    target.historyLv = Utils.findRequiredViewAsType(source, R.id.historyLv, "field 'historyLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // Reading and nulling target before clearing fields makes a second call fail fast instead of
    // re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowIcon = null;
    target.rowText = null;
    target.parentLayout = null;
    target.noAppraisalText = null;
    target.swipyrefreshlayout = null;
    target.historyLv = null;
  }
}
