/*
 * Binds Bug_Report_Fragment's view fields for ButterKnife and routes its clicks. The constructor
 * looks up each required view in the source layout and stores it on the target. Seven of those
 * views get debouncing listeners that all forward to target.onClick, and this class keeps its own
 * references to them. unbind later nulls every target field and detaches those listeners. A second
 * unbind call throws, so the binding must be cleared exactly once.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.pelrilix.uk.ui.SquareImageView;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * Field and method binding for {@link Bug_Report_Fragment}.
 */
public class Bug_Report_Fragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, where it doubles as the guard against clearing twice.
   */
  private Bug_Report_Fragment target;

  /**
   * This and the six fields below hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View submitBtnView;

  private View imageFirstLayoutView;

  private View imageSecondLayoutView;

  private View imageThirdLayoutView;

  private View bugReportView;

  private View featureView;

  private View supportView;

  @UiThread
  public Bug_Report_Fragment_ViewBinding(final Bug_Report_Fragment target, View source) {
    this.target = target;

    View view;
    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", LinearLayout.class);
    target.sceenNameEdt = Utils.findRequiredViewAsType(source, R.id.sceenNameEdt, "field 'sceenNameEdt'", EditText.class);
    target.subjectEdt = Utils.findRequiredViewAsType(source, R.id.subjectEdt, "field 'subjectEdt'", EditText.class);
    target.descriptionEdt = Utils.findRequiredViewAsType(source, R.id.descriptionEdt, "field 'descriptionEdt'", EditText.class);
    target.prioritiesSpinner = Utils.findRequiredViewAsType(source, R.id.prioritiesSpinner, "field 'prioritiesSpinner'", MaterialSpinner.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.uploadImagesTxt = Utils.findRequiredViewAsType(source, R.id.uploadImagesTxt, "field 'uploadImagesTxt'", TextView.class);
    target.imageFirst = Utils.findRequiredViewAsType(source, R.id.image_first, "field 'imageFirst'", SquareImageView.class);
    target.imageSecond = Utils.findRequiredViewAsType(source, R.id.image_second, "field 'imageSecond'", SquareImageView.class);
    target.imageThird = Utils.findRequiredViewAsType(source, R.id.image_third, "field 'imageThird'", SquareImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", LinearLayout.class);
    // Clickable views take two steps: a plain find, then a cast into the target field. That way
    // the same View can also be kept and given a listener.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    // The debouncing wrapper ignores a repeat click that arrives before it re-enables. Every
    // clickable view calls the same target.onClick, which has to tell them apart by the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three image-slot containers follow the same find, cast, keep and listen pattern as the
    // submit button.
    view = Utils.findRequiredView(source, R.id.image_first_layout, "field 'imageFirstLayout' and method 'onClick'");
    target.imageFirstLayout = Utils.castView(view, R.id.image_first_layout, "field 'imageFirstLayout'", RelativeLayout.class);
    imageFirstLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_second_layout, "field 'imageSecondLayout' and method 'onClick'");
    target.imageSecondLayout = Utils.castView(view, R.id.image_second_layout, "field 'imageSecondLayout'", RelativeLayout.class);
    imageSecondLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_third_layout, "field 'imageThirdLayout' and method 'onClick'");
    target.imageThirdLayout = Utils.castView(view, R.id.image_third_layout, "field 'imageThirdLayout'", RelativeLayout.class);
    imageThirdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining fields here are plain lookups with no listener and need no reference kept for
    // unbind.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    target.loadingbarFirst = Utils.findRequiredViewAsType(source, R.id.loadingbar_first, "field 'loadingbarFirst'", ProgressBar.class);
    target.loadingbarSecond = Utils.findRequiredViewAsType(source, R.id.loadingbar_second, "field 'loadingbarSecond'", ProgressBar.class);
    target.loadingbarThird = Utils.findRequiredViewAsType(source, R.id.loadingbar_third, "field 'loadingbarThird'", ProgressBar.class);
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnerLayout, "field 'spinnerLayout'", RelativeLayout.class);
    // The bug-report, feature and support icons are also routed to target.onClick.
    view = Utils.findRequiredView(source, R.id.bug_report, "field 'bugReport' and method 'onClick'");
    target.bugReport = Utils.castView(view, R.id.bug_report, "field 'bugReport'", ImageView.class);
    bugReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feature, "field 'feature' and method 'onClick'");
    target.feature = Utils.castView(view, R.id.feature, "field 'feature'", ImageView.class);
    featureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support, "field 'support' and method 'onClick'");
    target.support = Utils.castView(view, R.id.support, "field 'support'", ImageView.class);
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.errorImageFirst = Utils.findRequiredViewAsType(source, R.id.error_image_first, "field 'errorImageFirst'", RelativeLayout.class);
    target.errorImageSecond = Utils.findRequiredViewAsType(source, R.id.error_image_second, "field 'errorImageSecond'", RelativeLayout.class);
    target.errorImageThird = Utils.findRequiredViewAsType(source, R.id.error_image_third, "field 'errorImageThird'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Bug_Report_Fragment target = this.target;
    // The check comes before any clearing, so a repeated unbind fails without touching the
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is torn down.
    target.myRadioGroup = null;
    target.sceenNameEdt = null;
    target.subjectEdt = null;
    target.descriptionEdt = null;
    target.prioritiesSpinner = null;
    target.linearLayout = null;
    target.uploadImagesTxt = null;
    target.imageFirst = null;
    target.imageSecond = null;
    target.imageThird = null;
    target.imageLayout = null;
    target.submitBtn = null;
    target.imageFirstLayout = null;
    target.imageSecondLayout = null;
    target.imageThirdLayout = null;
    target.parentLayout = null;
    target.loadingbarFirst = null;
    target.loadingbarSecond = null;
    target.loadingbarThird = null;
    target.spinnerLayout = null;
    target.bugReport = null;
    target.feature = null;
    target.support = null;
    target.errorImageFirst = null;
    target.errorImageSecond = null;
    target.errorImageThird = null;

    // Each anonymous listener captures target, so detaching them drops the views' last links back
    // to the fragment.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    imageFirstLayoutView.setOnClickListener(null);
    imageFirstLayoutView = null;
    imageSecondLayoutView.setOnClickListener(null);
    imageSecondLayoutView = null;
    imageThirdLayoutView.setOnClickListener(null);
    imageThirdLayoutView = null;
    bugReportView.setOnClickListener(null);
    bugReportView = null;
    featureView.setOnClickListener(null);
    featureView = null;
    supportView.setOnClickListener(null);
    supportView = null;
  }
}
