/*
 * Binds TutorialActivity's pager, button and indicator fields to views in its layout and routes
 * clicks on gotItButton and skipButton to onViewClicked; unbind reverses this. A missing or
 * mistyped view fails its lookup during construction.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View view7f090139;

  private View view7f090294;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.tutorialViewPager = Utils.findRequiredViewAsType(source, R.id.tutorialViewPager, "field 'tutorialViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.gotItButton, "field 'gotItButton' and method 'onViewClicked'");
    target.gotItButton = Utils.castView(view, R.id.gotItButton, "field 'gotItButton'", TextView.class);
    view7f090139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    // skipButton has no field on the activity, so it is kept only here, for listener removal.
    view = Utils.findRequiredView(source, R.id.skipButton, "method 'onViewClicked'");
    view7f090294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialViewPager = null;
    target.gotItButton = null;
    target.indicator = null;

    view7f090139.setOnClickListener(null);
    view7f090139 = null;
    view7f090294.setOnClickListener(null);
    view7f090294 = null;
  }
}
