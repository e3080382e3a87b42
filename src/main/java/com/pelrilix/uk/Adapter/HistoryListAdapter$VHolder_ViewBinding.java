/*
 * Fills each view field of a HistoryListAdapter.VHolder from one inflated list row, and later
 * releases those references. The constructor looks up every id in the source view and casts it to
 * the field's declared type, so a layout that lacks an id, or holds a different view type under
 * it, fails when the holder is built rather than when the row is drawn. ButterKnife.bind in the
 * VHolder constructor is what creates this binding. unbind empties the stored target before
 * clearing the fields, so it works once and a second call throws.
 */
package com.pelrilix.uk.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Implements Unbinder so that every field filled by the constructor can be released with a single
 * unbind call.
 */
public class HistoryListAdapter$VHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and the null value is how a repeated unbind
   * is detected.
   */
  private HistoryListAdapter.VHolder target;

  /**
   * The source view must be the root of a row inflated from a layout containing every id below;
   * the quoted description names the field in the error raised when a lookup fails.
   */
  public HistoryListAdapter$VHolder_ViewBinding(HistoryListAdapter.VHolder target, View source) {
    this.target = target;

    // The field name and the id differ here (tradeLay is read from hintLay), so renaming either
    // side must keep this pairing in step with the VHolder annotation.
    target.tradeLay = Utils.findRequiredViewAsType(source, R.id.hintLay, "field 'tradeLay'", RelativeLayout.class);
    target.tradeInfoImage = Utils.findRequiredViewAsType(source, R.id.tradeInfoImage, "field 'tradeInfoImage'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", RoundedImageView.class);
    target.appraisalStatus = Utils.findRequiredViewAsType(source, R.id.appraisal_status, "field 'appraisalStatus'", ImageView.class);
    target.appraisalId = Utils.findRequiredViewAsType(source, R.id.appraisal_id, "field 'appraisalId'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.carName = Utils.findRequiredViewAsType(source, R.id.carName, "field 'carName'", TextView.class);
    target.salesManagerText = Utils.findRequiredViewAsType(source, R.id.salesManagerText, "field 'salesManagerText'", TextView.class);
    target.phoneNoText = Utils.findRequiredViewAsType(source, R.id.phoneNoText, "field 'phoneNoText'", TextView.class);
    target.managerDetailLinearLayout = Utils.findRequiredViewAsType(source, R.id.managerDetailLinearLayout, "field 'managerDetailLinearLayout'", LinearLayout.class);
    target.ownerTx = Utils.findRequiredViewAsType(source, R.id.ownerTx, "field 'ownerTx'", TextView.class);
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phoneNo, "field 'phoneNo'", TextView.class);
    target.managerDetailLayout = Utils.findRequiredViewAsType(source, R.id.managerDetailLayout, "field 'managerDetailLayout'", LinearLayout.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", ImageView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.countTagInfoImage = Utils.findRequiredViewAsType(source, R.id.countTagInfoImage, "field 'countTagInfoImage'", ImageView.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'chatLayout'", RelativeLayout.class);
    // view, v and bottomview are declared as plain View, so they use findRequiredView with no cast
    // and accept any view type under their ids.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.regNo = Utils.findRequiredViewAsType(source, R.id.regNo, "field 'regNo'", TextView.class);
    target.regNoTx = Utils.findRequiredViewAsType(source, R.id.regNoTx, "field 'regNoTx'", TextView.class);
    target.regnoLayout = Utils.findRequiredViewAsType(source, R.id.regnoLayout, "field 'regnoLayout'", LinearLayout.class);
    target.innerLayout = Utils.findRequiredViewAsType(source, R.id.inner_layout, "field 'innerLayout'", RelativeLayout.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", RelativeLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
    target.traderImage = Utils.findRequiredViewAsType(source, R.id.traderImage, "field 'traderImage'", ImageView.class);
    target.managerTx = Utils.findRequiredViewAsType(source, R.id.managerTx, "field 'managerTx'", TextView.class);
    target.modelYearTx = Utils.findRequiredViewAsType(source, R.id.modelYearTx, "field 'modelYearTx'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.bottomview = Utils.findRequiredView(source, R.id.bottomview, "field 'bottomview'");
    target.visitedLayout = Utils.findRequiredViewAsType(source, R.id.visitedLayout, "field 'visitedLayout'", RelativeLayout.class);
    target.greenBaseLayout = Utils.findRequiredViewAsType(source, R.id.greenBaseLayout, "field 'greenBaseLayout'", RelativeLayout.class);
    // demoAppraisalLayout is declared as an ImageView in VHolder, so the view under this id in the
    // layout must be an ImageView or the cast fails.
    target.demoAppraisalLayout = Utils.findRequiredViewAsType(source, R.id.demoAppraisalLayout, "field 'demoAppraisalLayout'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is cleared before any field is touched, so a
    // later unbind sees null and throws instead of clearing twice.
    HistoryListAdapter.VHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, so the holder no longer
    // keeps them reachable after unbind.
    target.tradeLay = null;
    target.tradeInfoImage = null;
    target.thumb = null;
    target.appraisalStatus = null;
    target.appraisalId = null;
    target.layout = null;
    target.carName = null;
    target.salesManagerText = null;
    target.phoneNoText = null;
    target.managerDetailLinearLayout = null;
    target.ownerTx = null;
    target.phoneNo = null;
    target.managerDetailLayout = null;
    target.chatBtn = null;
    target.count = null;
    target.countTagInfoImage = null;
    target.chatLayout = null;
    target.view = null;
    target.regNo = null;
    target.regNoTx = null;
    target.regnoLayout = null;
    target.innerLayout = null;
    target.nameLayout = null;
    target.relativeLayout = null;
    target.v = null;
    target.traderImage = null;
    target.managerTx = null;
    target.modelYearTx = null;
    target.bottomLayout = null;
    target.bottomview = null;
    target.visitedLayout = null;
    target.greenBaseLayout = null;
    target.demoAppraisalLayout = null;
  }
}
